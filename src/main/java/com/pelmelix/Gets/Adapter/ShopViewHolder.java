/*
 * Caches the views of one product or centre card so an adapter can fill them without searching the
 * layout on each bind. The constructor looks up each field once from the inflated view.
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

public class ShopViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView productName, productDesc, rate, review, cart, price, tv_DiscountPrice, rateText, reviewText, cartText;
    CardView cardView;
    RelativeLayout layoutRate, layoutReview, layoutCart;
    Context mContext;

    public ShopViewHolder(View v) {
        super(v);
        mContext = v.getContext();
        image = (ImageView) v.findViewById(R.id.imageView);
        // The field names differ from the layout ids: productName reads tv_centreName and
        // productDesc reads tv_centreDistance.
        productName = (TextView) v.findViewById(R.id.tv_centreName);
        productDesc = (TextView) v.findViewById(R.id.tv_centreDistance);
        review = (TextView) v.findViewById(R.id.tv_review);
        rate = (TextView) v.findViewById(R.id.tv_rate);
        // cart and cartText both look up R.id.tvCartText, so they refer to the same TextView;
        // setting either changes that one view.
        cart = (TextView) v.findViewById(R.id.tvCartText);
        price = (TextView) v.findViewById(R.id.tv_price);
        tv_DiscountPrice = (TextView) v.findViewById(R.id.tv_DiscountPrice);
        rateText = (TextView) v.findViewById(R.id.tvRating);
        reviewText = (TextView) v.findViewById(R.id.tvReview);
        cartText = (TextView) v.findViewById(R.id.tvCartText);
        cardView = (CardView) v.findViewById(R.id.cardView);
        layoutRate = (RelativeLayout) v.findViewById(R.id.layoutRate);
        layoutReview = (RelativeLayout) v.findViewById(R.id.layoutReview);
        layoutCart = (RelativeLayout) v.findViewById(R.id.layoutCart);
    }

}
