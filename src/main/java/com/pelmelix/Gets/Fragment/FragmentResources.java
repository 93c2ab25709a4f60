/*
 * Shows a shop list of five sample books in a single-column RecyclerView through ShoppingAdapter.
 * Tapping the heading opens the cart screen with a fade. A Volley callback is also defined: for
 * "productSearch" replies it updates the cart count and rebuilds the adapter.
 */
package com.pelmelix.Gets.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MyCartActivity;
import com.pelmelix.Gets.Adapter.ShoppingAdapter;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.MyShopCart;
import com.pelmelix.Gets.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentResources extends Fragment {
    Context mContext;
    Typeface typeface, typefaceBold, typefaceOSansRegular;
    RecyclerView mRecyclerViewShop;
    List<MyShopCart> mShopProduct;
    CardView cardView_shop;
    ArrayList<MyShopCart> mShopList;
    /**
     * tv_cartcount is passed to every adapter this class builds, and the callback writes the cart
     * count into it only when it is non-null.
     */
    TextView imageViewFilter, tv_cartcount;
    TextView tvNoProduct, tvCartHeading;
    TextView tv_optio;
    Dialog d;
    private boolean check;
    String mStringToken, mStringPrimaryInfoID, mStringUserID;
    /**
     * Null until initVolleyCallback assigns the anonymous handler.
     */
    IResult mResultCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_resorces, container, false);
        mContext = this.getActivity();
        typefaceBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        tvCartHeading = (TextView) view.findViewById(R.id.cartViewHeading);
        tvNoProduct = (TextView) view.findViewById(R.id.cartViewCount);
        tvCartHeading.setTypeface(typefaceBold);
        tvNoProduct.setTypeface(typefaceOSansRegular);
        mContext = getActivity();
        cardView_shop = (CardView) view.findViewById(R.id.cardView_shop);
        mRecyclerViewShop = (RecyclerView) view.findViewById(R.id.my_recycler_shop);
        // Turning off nested scrolling lets the list move with an enclosing scroll container
        // instead of scrolling on its own.
        mRecyclerViewShop.setNestedScrollingEnabled(false);
        mShopProduct = new ArrayList<MyShopCart>();
        // Each sample item gets an ID from i + 1 + "". This is evaluated left to right, so i=0
        // adds the ints first and yields "1", not "01". The IDs run "1" to "5", with fixed price,
        // rating, review count and description.
        for (int i = 0; i < 5; i++) {
            MyShopCart mShopCart = new MyShopCart();
            mShopCart.setmStringBookID(i + 1 + "");
            mShopCart.setmStringBookName("Book Name " + (i + 1));
            mShopCart.setInStock(true);
            mShopCart.setCart(true);
            mShopCart.setmStringBookPrice("1000");
            mShopCart.setmStringRateValue("2");
            mShopCart.setmStringBookDesc("This is test description for book and resources thanks, this is test description for book and resources thanks");
            mShopCart.setmStringReviewCount("5");
            mShopProduct.add(mShopCart);
        }
        // The adapter is given the item count, the list, the cart count view and this fragment.
        mRecyclerViewShop.setAdapter(new ShoppingAdapter(mShopProduct.size(), typeface, mContext, mShopProduct, tv_cartcount, this));
        // A span count of 1 lays the grid out as one vertical column.
        mRecyclerViewShop.setLayoutManager(new GridLayoutManager(mContext,
                1));
        tvCartHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent s = new Intent(mContext, MyCartActivity.class);
                startActivity(s);
                // Called right after startActivity so that this transition uses the fade
                // animations instead of the default.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        return view;


    }
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds the reply handler. Success replies are acted on only for the "productSearch" tag, and
     * all other tags are ignored.
     */
    void initVolleyCallback() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, JSONObject response) {
                try {
                    if (tag.equalsIgnoreCase("productSearch")) {
                        tvNoProduct.setText("");
                        // The list is replaced by a new empty one before success is checked. The
                        // adapter built below takes its size and contents from this new list.
                        mShopProduct = new ArrayList<>();
                        if (response.getBoolean("success")) {
                            // A missing "noCartItem" throws JSONException, which skips the adapter
                            // rebuild and is only printed.
                            String noCartItem = response.getString("noCartItem");
                            if (tv_cartcount != null) {
                                tv_cartcount.setText(noCartItem);
                            }
                            // getJSONArray throws when "data" is absent or is not an array, which
                            // stops the handler before the adapter is replaced.
                            response.getJSONArray("data");
                            // The qualified FragmentResources.this is needed because a plain this
                            // inside the anonymous class would be the IResult.
                            mRecyclerViewShop.setAdapter(new ShoppingAdapter(mShopProduct.size(), typeface, mContext, mShopProduct, tv_cartcount, FragmentResources.this));
                            mRecyclerViewShop.setLayoutManager(new GridLayoutManager(mContext, 1));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void notifyError(String requestType, VolleyError volleyError) {
                // With no HTTP reply at all, the handler shows a connection toast instead of
                // trying to parse a body.
                if (volleyError.networkResponse != null) {
                    String err = null;
                    if (volleyError.networkResponse.data != null) {
                        try {
                            err = new String(volleyError.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                    try {
                        // A body that is not JSON or has no "message" falls to the catch, which
                        // shows the generic "Something went wrong" toast.
                        JSONObject json = new JSONObject(err);
                        Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }


}
