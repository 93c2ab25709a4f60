/*
 * Holds the widgets of one cart row for a RecyclerView. Each widget is looked up by id once, when
 * the holder is built, so an adapter can fill the row on every bind without searching the view
 * tree again. The fields are package-private, so an adapter in this package reads and writes them
 * directly. The holder itself sets no text and no listeners.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.Gets.R;

public class MyCartHolder extends RecyclerView.ViewHolder {
    Context mContext;
    ImageView image;
    TextView productName;
    TextView productDesc;
    TextView review;
    TextView rate;
    TextView cart;
    TextView price;
    TextView tv_DiscountPrice;
    TextView tvRupeesMultiply;
    TextView rateText;
    TextView reviewText;
    TextView cartText;
    CardView cardView;
    RelativeLayout layoutRate,layoutReview,layoutCart;

    public MyCartHolder(View view) {
        super(view);
        mContext = view.getContext();

        // Each cast assumes the inflated layout declares that id with that widget type. A wrong
        // type throws ClassCastException here, and an id missing from the layout leaves the field
        // null.
        image = (ImageView) view.findViewById(R.id.imageView);
        productName = (TextView) view.findViewById(R.id.tv_centreName);
        productDesc = (TextView) view.findViewById(R.id.tv_centreDistance);
        review = (TextView) view.findViewById(R.id.tv_review);
        rate = (TextView) view.findViewById(R.id.tv_rate);
        cart = (TextView) view.findViewById(R.id.tvCartText);
        price = (TextView) view.findViewById(R.id.tv_price);
        tv_DiscountPrice = (TextView) view.findViewById(R.id.tv_DiscountPrice);
        tvRupeesMultiply = (TextView) view.findViewById(R.id.tvRupeesMultiply);
        rateText = (TextView) view.findViewById(R.id.tvRating);
        reviewText = (TextView) view.findViewById(R.id.tvReview);
        cartText = (TextView) view.findViewById(R.id.tvCartText);
        cardView = (CardView)view.findViewById(R.id.cardView);
        layoutRate = (RelativeLayout)view.findViewById(R.id.layoutRate);
        layoutReview = (RelativeLayout)view.findViewById(R.id.layoutReview);
        layoutCart = (RelativeLayout)view.findViewById(R.id.layoutCart);
    }

}
