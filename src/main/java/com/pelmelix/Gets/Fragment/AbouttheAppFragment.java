/*
 * Inflates the about-the-app layout, looks up its eight text views and gives them fonts: the
 * content header gets the semibold font and every other view gets the regular one. All text comes
 * from the layout resource.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.R;

public class AbouttheAppFragment extends Fragment {

    Context mContext;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    TextView tv_heading,tv_content_header,tv_first,tv_second,tv_third,tv_four,tv_five,tv_last_passage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_aboutthe_app, container, false);

        // getActivity is used as the context for asset access; it is non-null here because
        // onCreateView runs while the fragment is attached.
        mContext = getActivity();

        // All five fonts are loaded, but the assignments below use only the regular and semibold
        // ones.
        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");


        // Every id must exist in fragment_aboutthe_app; otherwise findViewById returns null and
        // the matching setTypeface call below throws NullPointerException.
        tv_heading = (TextView)v.findViewById(R.id.tv_heading);
        tv_content_header =(TextView)v.findViewById(R.id.tv_content_header);
        tv_first=(TextView)v.findViewById(R.id.tv_first);
        tv_second = (TextView)v.findViewById(R.id.tv_second);
        tv_third =(TextView)v.findViewById(R.id.tv_third);
        tv_four=(TextView)v.findViewById(R.id.tv_four);
        tv_five = (TextView)v.findViewById(R.id.tv_five);
        tv_last_passage = (TextView)v.findViewById(R.id.tv_last_passage);

        tv_heading.setTypeface(typefaceOSansRegular);
        // The content header is the only view given the semibold font, which sets it apart from
        // the surrounding paragraphs.
        tv_content_header.setTypeface(typefaceOSansSemibold);
        tv_first.setTypeface(typefaceOSansRegular);
        tv_second.setTypeface(typefaceOSansRegular);
        tv_third.setTypeface(typefaceOSansRegular);
        tv_four.setTypeface(typefaceOSansRegular);
        tv_five.setTypeface(typefaceOSansRegular);
        tv_last_passage.setTypeface(typefaceOSansRegular);

        return v;
    }
}
