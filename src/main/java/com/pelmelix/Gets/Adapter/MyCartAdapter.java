/*
 * Shows cart entries as rows with book name, HTML description, review count and price, and opens
 * BooksDetailActivity when a row is tapped. The constructor reads the stored user ids and token
 * from the "MyMashPrefs" preferences once. It also builds an IResult callback that handles Volley
 * replies: on success it writes the server's item count into the passed-in cart count view and
 * shows the server message as a toast. The row count comes from the size passed to the
 * constructor, not from the list.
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
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.MyShopCart;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCartAdapter extends RecyclerView.Adapter<MyCartHolder> {
    private final Context context;
    /**
     * Returned by getItemCount, so it must not exceed the size of mArrayProductData, since binding
     * reads the list at every position up to mSize - 1.
     */
    private final int mSize;
    Typeface typeface,typefaceBold,typefaceOSansRegular;
    List<MyShopCart> mArrayProductData;
    /**
     * A view owned by the caller; the success callback writes the server's cart item count into
     * it.
     */
    TextView tvCartCount;
    IResult mResultCallback = null;
    /**
     * Overwritten on each bind and on each cart section tap, so it holds the position most
     * recently bound or tapped.
     */
    int pos;
    SharedPreferences sharedPreferences;
    String primaryInfoID, mStringUserId,mStringToken;
    public MyCartAdapter(int size, Typeface typeface, Context context, List<MyShopCart> mArratProductData
            , TextView tvCartCount) {
        mSize = size;
        this.typeface=typeface;
        this.context=context;
        this.mArrayProductData=mArratProductData;
        this.tvCartCount = tvCartCount;
        typefaceBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        sharedPreferences = this.context.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // Read only once, so later changes to these preferences are not seen by this adapter; each
        // value is null when its key has never been stored.
        primaryInfoID = sharedPreferences.getString("PrimaryInfoIDMash", null);
        mStringUserId = sharedPreferences.getString("useridOnotp",null);
        mStringToken = sharedPreferences.getString("TokenMash", null);
        initVolleyCallback();
    }

    @Override
    public MyCartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_item, parent, false);

        return new MyCartHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyCartHolder holder, final int position) {
        pos = position;
        holder.productName.setText(mArrayProductData.get(position).getmStringBookName());
        // Html.fromHtml turns the markup in the stored description into styled text.
        holder.productDesc.setText(Html.fromHtml(mArrayProductData.get(position).getmStringBookDesc()));
        holder.review.setText(""+mArrayProductData.get(position).getmStringReviewCount());
        holder.price.setText(""+mArrayProductData.get(position).getmStringBookPrice());
        holder.tv_DiscountPrice.setTypeface(typefaceOSansRegular);
        holder.productName.setTypeface(typefaceBold);
        holder.productDesc.setTypeface(typefaceOSansRegular);
        holder.price.setTypeface(typefaceOSansRegular);
        holder.rate.setTypeface(typefaceOSansRegular);
        holder.review.setTypeface(typefaceOSansRegular);
        // The cart label uses the typeface passed in by the caller; the other labels use fonts
        // loaded in the constructor.
        holder.cart.setTypeface(typeface);
        holder.tvRupeesMultiply.setTypeface(typefaceBold);
        holder.cartText.setTypeface(typefaceBold);
        holder.rateText.setTypeface(typefaceBold);
        holder.reviewText.setTypeface(typefaceBold);

        holder.layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.layoutReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.layoutCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = position;
            }
        });



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the detail screen with no extras attached to the intent.
                Intent i = new Intent(v.getContext(), BooksDetailActivity.class);
                v.getContext().startActivity(i);
            }
        });
    }

    void initVolleyCallback(){
        // Built once per adapter. The success handler expects the keys "success" and "message",
        // and also "noCartItem" when success is the string "true".
        mResultCallback = new IResult() {

            @Override
            public void notifySuccess(String requestType,JSONObject response) {
                Logger.d("Volly","Volley requester " + requestType);
                Logger.d("Volly","Volley JSON post" + response);
                 String success,message;
                try {
                     success = response.getString("success");
                     message  =  response.getString("message");

                    // getString also turns a JSON boolean true into "true", so both forms pass
                    // this check.
                    if ("true".equals(success)) {
                        String mStringCartItemCount = response.getString("noCartItem");
                        tvCartCount.setText(mStringCartItemCount);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A missing key throws JSONException, which is only printed, so no toast
                    // appears and the cart count stays unchanged.
                    e.printStackTrace();
                }
            }

        @Override
        public void notifyError(String requestType,VolleyError error) {
            Logger.d("Volly","Volley requester " + requestType);
            String message = "";
            // A null networkResponse means no server reply arrived and is shown as an internet
            // error; otherwise the error body is decoded as UTF-8 and its "message" field is
            // shown.
            if (error.networkResponse != null) {
                String json = null;
                if (error.networkResponse.data != null) {
                    try {
                        json = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json);

                    message = obj.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast toast = Toast.makeText(context, "Internet error !!  ", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    };}

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getItemCount() {
        return mSize;
    }

}
