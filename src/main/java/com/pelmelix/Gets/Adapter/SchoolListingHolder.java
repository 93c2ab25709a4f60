/*
 * Caches the views of one centre row so the adapter can fill them without searching the layout on
 * each bind. Each field is looked up once in the constructor from the inflated row, and
 * SchoolListingAdapter then reads the fields directly.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.Gets.R;

public class SchoolListingHolder extends RecyclerView.ViewHolder {

    Context mContext;
    ImageView imageView_school, img_addSchool, img_number_rate, img_number_review, img_contact, img_number_futureReady, img_add;
    CardView cardView_school_;
    LinearLayout linear_addSchool, linear_share, linear_email, linear_call, linear_map,linear_rateSchool,linear_ReviewSchool,linear_callSchool,linear_futureReady;
    TextView tv_school_name, tv_school_address1, tv_school_address2, tv_school_location, tv_connect, tv_ratingText, tv_reviewText, tv_futureReadyText, tv_share_school;
    RelativeLayout relative_pin;

    /**
     * Only the views found below are assigned. The other declared fields, such as img_addSchool,
     * linear_rateSchool or tv_share_school, stay null until something sets them. The lookups
     * assume the row layout contains every listed id; a missing id leaves that field null.
     */
    public SchoolListingHolder(View v) {
        super(v);
        // The row's context is kept for code that needs resources or launches activities from this
        // holder.
        mContext = v.getContext();
        cardView_school_ = (CardView) v.findViewById(R.id.cardView_school_);
        imageView_school = (ImageView) v.findViewById(R.id.imageView_school);
        tv_school_name = (TextView) v.findViewById(R.id.tv_school_name);
        tv_school_address1 = (TextView) v.findViewById(R.id.tv_school_address1);
        tv_school_address2 = (TextView) v.findViewById(R.id.tv_school_address2);
        tv_school_location = (TextView) v.findViewById(R.id.tv_school_location);
        tv_connect = (TextView) v.findViewById(R.id.tv_connect);
        tv_ratingText = (TextView) v.findViewById(R.id.tv_ratingText);
        tv_reviewText = (TextView) v.findViewById(R.id.tv_reviewText);
        tv_futureReadyText = (TextView) v.findViewById(R.id.tv_futureReadyText);

        // The share, email, call and map layouts are the click targets the adapter wires to its
        // intents.
        linear_addSchool = (LinearLayout) v.findViewById(R.id.linear_addSchool);
        linear_share = (LinearLayout) v.findViewById(R.id.linear_share);
        linear_email = (LinearLayout) v.findViewById(R.id.linear_email);
        linear_call = (LinearLayout) v.findViewById(R.id.linear_call);
        linear_map = (LinearLayout) v.findViewById(R.id.linear_map);
        relative_pin = (RelativeLayout) v.findViewById(R.id.relative_pin);

        img_number_rate = (ImageView) v.findViewById(R.id.img_number_rate);
        img_number_review = (ImageView) v.findViewById(R.id.img_number_review);
        img_contact = (ImageView) v.findViewById(R.id.img_contact);
        img_number_futureReady = (ImageView) v.findViewById(R.id.img_number_futureReady);

    }

}
