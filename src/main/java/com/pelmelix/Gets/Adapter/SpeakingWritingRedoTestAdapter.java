/*
 * Shows a list of past attempts in a RecyclerView, one text line for each SpeakingReadingRedoTest
 * entry. The constructor loads the fonts from assets first, so the inner holder can apply the
 * semibold face when onCreateViewHolder builds a row. onBindViewHolder then fills that row with a
 * prefix chosen by mSample, followed by the entry's getActivityNameTest value.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.Modal.SpeakingReadingRedoTest;
import com.pelmelix.Gets.R;

import java.util.ArrayList;

public class SpeakingWritingRedoTestAdapter extends RecyclerView.Adapter<SpeakingWritingRedoTestAdapter.AcWritingListingHolder> {

    ArrayList<SpeakingReadingRedoTest> SpeakingReadingRedoTestList;
    Typeface typefaceOSansRegular, typeface, typefaceHelvetica,
            typefaceOSansSemibold, typefaceOSansBold, typefaceOSansLight, typefaceRoboMedium, typefaceRoboThin, typefaceRoboBold;
    private final Context context;
    /**
     * Selects the row prefix: "simple", in any letter case, gives "Listened on: ", and any other
     * value gives "Attempted on: ".
     */
    String mSample;

    public SpeakingWritingRedoTestAdapter(Context context, ArrayList<SpeakingReadingRedoTest> SpeakingReadingRedoTestList, String mSample) {
        this.context = context;
        this.mSample = mSample;
        this.SpeakingReadingRedoTestList = SpeakingReadingRedoTestList;
        // get fonts
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");

    }

    /**
     * Gives each position its own view type, so RecyclerView only hands back a recycled holder for
     * the same position it showed before.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public SpeakingWritingRedoTestAdapter.AcWritingListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.readingwritingredo_list, parent, false);
        return new SpeakingWritingRedoTestAdapter.AcWritingListingHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SpeakingWritingRedoTestAdapter.AcWritingListingHolder holder, final int position) {
        if (mSample.equalsIgnoreCase("simple")) {
            holder.tvAttemptedDate.setText("Listened on: " + SpeakingReadingRedoTestList.get(position).getActivityNameTest());
        }else{
            holder.tvAttemptedDate.setText("Attempted on: " + SpeakingReadingRedoTestList.get(position).getActivityNameTest());
        }

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the row count follows whatever the caller later adds
        // to or removes from it.
        return SpeakingReadingRedoTestList.size();
    }

    /**
     * A non-static inner class, so it can read the adapter's typefaceOSansSemibold, which the
     * adapter constructor has already loaded.
     */
    public class AcWritingListingHolder extends RecyclerView.ViewHolder {
        TextView tvAttemptedDate;
        Context mContext;

        public AcWritingListingHolder(View view) {
            super(view);
            this.mContext = view.getContext();

            tvAttemptedDate = (TextView) view.findViewById(R.id.tvAttemptedDate);
            tvAttemptedDate.setTypeface(typefaceOSansSemibold);
        }
    }
}
