/*
 * Shows an exam summary screen from layout activity_exam_summary. It binds three input fields, a
 * back arrow and several text labels, gives most of them an Open Sans typeface, and closes when
 * the back arrow is tapped. It sets no text, reads no input and starts no other screen.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.Gets.R;

public class ExamSummaryActivity extends Activity
{
    EditText                met_name;
    EditText                met_mobile;
    EditText                met_mail;
    ImageView               mivback_arrow;
    TextView                mtv_deatl;
    TextView                mtv_paper;
    TextView                mtv_centername;
    TextView                mtv_exam_date;
    TextView                mtv_location;
    TextView                mtv_time;
    TextView                mtv_book_exam;
    TextView                tv_alert;
    Typeface                typeface;
    Typeface                typefaceOSansBold;
    Typeface                typefaceOSansRegular;
    Typeface                typefaceOSansSemibold;
    Typeface                typefaceOSansLight;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, or each lookup returns null
        // and the first setTypeface call throws.
        setContentView(R.layout.activity_exam_summary);

        // Each cast relies on the id in activity_exam_summary naming a view of that type; a
        // mismatch throws ClassCastException here.
        met_name=(EditText)findViewById(R.id.et_name);
        met_mobile=(EditText)findViewById(R.id.et_mobile);
        met_mail=(EditText)findViewById(R.id.et_mail);
        mivback_arrow=(ImageView)findViewById(R.id.ivback_arrow);
        mtv_deatl=(TextView)findViewById(R.id.tv_deatl);
        mtv_paper=(TextView)findViewById(R.id.tv_paper);
        mtv_centername=(TextView)findViewById(R.id.tv_centername);
        mtv_exam_date=(TextView)findViewById(R.id.tv_exam_date);
        mtv_location=(TextView)findViewById(R.id.tv_location);
        mtv_time=(TextView)findViewById(R.id.tv_time);
        mtv_book_exam=(TextView)findViewById(R.id.tv_book_exam);
        tv_alert=(TextView)findViewById(R.id.tv_alert);

        // createFromAsset reads each font from the app's assets folder and throws if the file is
        // missing, which would end onCreate before the back listener is set.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");


        met_name.setTypeface(typefaceOSansRegular);
        met_mobile.setTypeface(typefaceOSansRegular);
        met_mail.setTypeface(typefaceOSansRegular);
        mtv_deatl.setTypeface(typefaceOSansRegular);
        mtv_paper.setTypeface(typefaceOSansRegular);
        // mtv_exam_date gets no setTypeface call, so it keeps the font given by the layout.
        mtv_centername.setTypeface(typefaceOSansRegular);
        mtv_location.setTypeface(typefaceOSansRegular);
        mtv_time.setTypeface(typefaceOSansRegular);
        // The booking label alone takes the bold face.
        mtv_book_exam.setTypeface(typefaceOSansBold);
        tv_alert.setTypeface(typefaceOSansRegular);

        mivback_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() closes this screen and returns to whatever started it; no result is
                // set.
                finish();
            }
        });

    }
}
