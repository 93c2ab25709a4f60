package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmelix.Gets.R;

/**
 * Detail page of a book in the resources shop, opened from a ShoppingAdapter or MyCartAdapter
 * row. The shop is a mock-up without a backend and the rows pass no extras, so the page shows
 * the fixed title, placeholder cover and description of its layout.
 */
public class BooksDetailActivity extends Activity {

    TextView tvBack, tvClientHeading, tvBookName, tvBookDesc;
    Typeface typefaceBold, typefaceOSansRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_detail);

        typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        tvBack = (TextView) findViewById(R.id.tv_back);
        tvClientHeading = (TextView) findViewById(R.id.client_lable);
        tvBookName = (TextView) findViewById(R.id.tv_book_name);
        tvBookDesc = (TextView) findViewById(R.id.tv_book_desc);
        tvBack.setTypeface(typefaceOSansRegular);
        tvClientHeading.setTypeface(typefaceBold);
        tvBookName.setTypeface(typefaceBold);
        tvBookDesc.setTypeface(typefaceOSansRegular);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
