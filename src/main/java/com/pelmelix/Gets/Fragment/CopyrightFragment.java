package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.R;

public class CopyrightFragment extends Fragment {
    Context mContext;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;

    TextView tv_Copyrights_header, tv_content,tv_Acknowledgements_header,tv_acknowledgements_content,
            tv_disclaimer_header, tv_disclaimer_content, tv_acknowledgements_1,
            tv_acknowledgements_2, tv_acknowledgements_3, tv_acknowledgements_4;
    Spanned Text, newText;

    public CopyrightFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_copyright, container, false);
        // The fragment must be attached here, because the activity's assets are needed to load the
        // fonts.
        mContext = this.getActivity();
        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        // Typeface.createFromAsset throws a RuntimeException if a font file is missing from
        // assets, and the view would then fail to inflate.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");

        tv_Copyrights_header = view.findViewById(R.id.tv_Copyrights_header);
        tv_content = view.findViewById(R.id.tv_content);
        tv_Acknowledgements_header = view.findViewById(R.id.tv_Acknowledgements_header);
        tv_acknowledgements_content = view.findViewById(R.id.tv_acknowledgements_content);
        tv_disclaimer_header = view.findViewById(R.id.tv_disclaimer_header);
        tv_disclaimer_content = view.findViewById(R.id.tv_disclaimer_content);
        tv_acknowledgements_1 = view.findViewById(R.id.tv_acknowledgements_1);
        tv_acknowledgements_2 = view.findViewById(R.id.tv_acknowledgements_2);
        tv_acknowledgements_3 = view.findViewById(R.id.tv_acknowledgements_3);
        tv_acknowledgements_4 = view.findViewById(R.id.tv_acknowledgements_4);

        // The three section headers use the semibold face; their content and the four
        // acknowledgement lines below use the regular face.
        tv_Copyrights_header.setTypeface(typefaceOSansSemibold);
        tv_content.setTypeface(typefaceOSansRegular);
        tv_Acknowledgements_header.setTypeface(typefaceOSansSemibold);
        tv_acknowledgements_content.setTypeface(typefaceOSansRegular);
        tv_disclaimer_header.setTypeface(typefaceOSansSemibold);
        tv_disclaimer_content.setTypeface(typefaceOSansRegular);

        tv_acknowledgements_1.setTypeface(typefaceOSansRegular);
        tv_acknowledgements_2.setTypeface(typefaceOSansRegular);
        tv_acknowledgements_3.setTypeface(typefaceOSansRegular);
        tv_acknowledgements_4.setTypeface(typefaceOSansRegular);

        return view;
    }
}
