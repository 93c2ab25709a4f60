/*
 * Binds cart items into RecyclerView rows, each showing the item's name, HTML-rendered
 * description, review count and price, and opens BooksDetailActivity when a row is tapped. The
 * constructor loads the fonts, reads the stored IDs and token once from the MyMashPrefs
 * preferences, and builds mResultCallback. On a successful reply, that callback writes the
 * returned cart count into tvCartCount and toasts the server message. An error reply with no
 * network response shows an "Internet error" toast.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.BooksDetailActivity;
import com.pelmelix.Gets.Fragment.FragmentResources;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.MyShopCart;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingAdapter extends RecyclerView.Adapter<ShopViewHolder> {
    private final Context context;
    /**
     * Fixed row count given at construction. The list must hold at least this many entries,
     * because binding indexes it by position, so a larger mSize throws IndexOutOfBoundsException.
     */
    private final int mSize;
    List<MyShopCart> mArrayProductData;
    TextView tvCartCount;
    IResult mResultCallback = null;
    Typeface typeface;
    Typeface typefaceBold,typefaceOSansRegular;
    FragmentResources fragment;
    /**
     * Holds the last position bound, or the position whose cart area was tapped. Every bind
     * overwrites it, so it does not follow any single row.
     */
    int pos;

    SharedPreferences sharedPreferences;

    String primaryInfoID,mStringUserId,mStringToken;



    public ShoppingAdapter(int size,Typeface mGetsFont, Context mContext, List<MyShopCart> mArrayProductData, TextView tvCartCount, FragmentResources mActivity)
    {
        mSize=size;
        this.typeface=mGetsFont;
        this.context=mContext;
        this.mArrayProductData=mArrayProductData;
        this.tvCartCount = tvCartCount;
        this.fragment = mActivity;

        typefaceBold=Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansRegular=Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");

        // Mode 0 is Context.MODE_PRIVATE. The three values are read only here, with null defaults,
        // so values saved later are not seen by an adapter that already exists.
        sharedPreferences = context.getSharedPreferences("MyMashPrefs", 0);
        primaryInfoID = sharedPreferences.getString("PrimaryInfoIDMash", null);
        mStringUserId = sharedPreferences.getString("useridOnotp", null);
        mStringToken = sharedPreferences.getString("TokenMash",null);


        initVolleyCallback();

    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_new_item,parent,false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopViewHolder holder, final int position) {
        pos=position;
        holder.productName.setText(mArrayProductData.get(position).getmStringBookName());
        // Html.fromHtml renders markup in the description as styled text, so tags appear as
        // formatting instead of raw characters.
        holder.productDesc.setText(Html.fromHtml(mArrayProductData.get(position).getmStringBookDesc()));
        // Concatenating with an empty string always passes text. If the getter returns an int,
        // setText(int) would instead treat the value as a string resource ID.
        holder.review.setText(""+mArrayProductData.get(position).getmStringReviewCount());
        holder.price.setText(""+mArrayProductData.get(position).getmStringBookPrice());
        holder.tv_DiscountPrice.setTypeface(typefaceOSansRegular);
        holder.productName.setTypeface(typefaceBold);
        holder.productDesc.setTypeface(typefaceOSansRegular);
        holder.price.setTypeface(typefaceOSansRegular);
        holder.rate.setTypeface(typefaceOSansRegular);
        holder.review.setTypeface(typefaceOSansRegular);
        holder.cart.setTypeface(typeface);
        holder.cartText.setTypeface(typefaceBold);
        holder.rateText.setTypeface(typefaceBold);
        holder.reviewText.setTypeface(typefaceBold);

        holder.layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.layoutReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The position was captured as a final at bind time, so this stores the row's position as
        // it was when bound.
        holder.layoutCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos=position;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so nothing about the tapped row is passed to the
                // detail screen.
                Intent intent = new Intent(v.getContext(), BooksDetailActivity.class);
                v.getContext().startActivity(intent);


            }



        });

    }

    @Override
    public int getItemCount() {
        return mSize;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses one
     * position's view for another and inflates a holder per position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                Logger.d("Volly", "Volley JSON post" + response);

                try {
                    String success = response.getString("success");
                    String message = response.getString("message");

                    // "success" is read as a string and compared to "true". If "success" or
                    // "message" is missing, JSONException is thrown and only printed, so no toast
                    // appears.
                    if ("true".equals(success)) {

                       String noCartItem = response.getString("noCartItem");

                        // tvCartCount can be null when the adapter was built without a counter
                        // view; the toast still shows in that case.
                        if (tvCartCount != null)
                            tvCartCount.setText(noCartItem);

                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();


                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);

                // A null networkResponse means Volley got no HTTP reply at all, for example on no
                // connectivity or a timeout, so only the generic toast is possible.
                if (error.networkResponse != null) {

                    String responseBody = null;
                    if (error.networkResponse.data != null) {
                        try {
                            // The body is decoded as UTF-8. A body that is not JSON makes the
                            // JSONObject constructor throw JSONException, which is only printed.
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject response = new JSONObject(responseBody);
                        response.getString("message");


                    } catch (JSONException e) {
                        //Handle a malformed json response
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }

            }
        };
    }
}
