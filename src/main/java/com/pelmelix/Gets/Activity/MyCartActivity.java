/*
 * Shows a shopping-cart screen filled with sample data. onCreate loads three asset fonts, binds
 * the heading, count and checkout views, and builds a list of two MyShopCart entries. It hands
 * that list to a MyCartAdapter that a RecyclerView shows in one column, and the back arrow closes
 * the screen.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.Gets.Adapter.MyCartAdapter;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.MyShopCart;
import com.pelmelix.Gets.R;

import java.util.ArrayList;
import java.util.List;

public class MyCartActivity extends Activity {
    Context mContext;

    IResult mResultCallback = null;

    CardView cardView_shop;
    Typeface typefaceBold, typeface, typefaceOSansRegular;
    RecyclerView mRecyclerViewShop;

    TextView tvCheckOutButton, tvClientHeading, tvNoProduct, tvCartHeading;
    ImageView backarrow;

    String mStringUserID, mStringToken, mStringPrimaryInfoID;
    Dialog dialog;
    private boolean check;
    ArrayList<MyShopCart> mShopList;
    List<MyShopCart> mShopProduct;
    TextView tv_cartcount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        mContext = MyCartActivity.this;

        // Each font is read from the app's assets folder, so the file names must match files
        // bundled under assets/fonts.
        typefaceBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");

        tvCartHeading = (TextView) findViewById(R.id.cartViewHeading);
        tvNoProduct = (TextView) findViewById(R.id.cartViewCount);
        tvClientHeading = (TextView) findViewById(R.id.client_lable);
        tvCheckOutButton = (TextView) findViewById(R.id.tvCheckOutButton);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        tvClientHeading.setTypeface(typefaceBold);
        tvCartHeading.setTypeface(typefaceBold);
        tvNoProduct.setTypeface(typefaceOSansRegular);
        tvCheckOutButton.setTypeface(typefaceOSansRegular);
        cardView_shop = (CardView) findViewById(R.id.cardView_shop);

        mRecyclerViewShop = (RecyclerView) findViewById(R.id.myRecyclerCart);
        // With nested scrolling off, the list passes scroll gestures to its parent instead of
        // scrolling as its own nested child.
        mRecyclerViewShop.setNestedScrollingEnabled(false);

        mShopProduct = new ArrayList<>();
        // Builds two sample entries with IDs "1" and "2" and names "Book Name 1" and "Book Name
        // 2". Both are marked in stock and in the cart, with price "1000", rating "2" and review
        // count "5". Every value is stored as a string.
        for (int i = 0; i < 2; i++) {
            MyShopCart mList = new MyShopCart();
            mList.setmStringBookID("" + (i + 1));
            mList.setmStringBookName("Book Name " + (i + 1));
            mList.setInStock(true);
            mList.setCart(true);
            mList.setmStringBookPrice("1000");
            mList.setmStringRateValue("2");
            mList.setmStringBookDesc("This is test description for book and resources thanks, this is test description for book and resources thanks");
            mList.setmStringReviewCount("5");
            mShopProduct.add(mList);
        }

        // The adapter receives the item count first, which is mShopProduct.size() and so 2 here.
        // It also gets the condensed font, the list itself and the tv_cartcount field as it
        // stands.
        MyCartAdapter mShopCatAdapter = new MyCartAdapter(mShopProduct.size(), typeface, mContext, mShopProduct, tv_cartcount);
        mRecyclerViewShop.setAdapter(mShopCatAdapter);
        // A GridLayoutManager with a span count of 1 places one cart item per row.
        mRecyclerViewShop.setLayoutManager(new GridLayoutManager(mContext, 1));

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() closes this screen and returns to whatever activity started it.
                finish();
            }
        });

    }
}
