/*
 * A RecyclerView adapter that lists sample practice activities. Each row shows the name, the last
 * listened date, the listen count and an action label, which is "Re-Listen" if the sample has been
 * listened to and "Listen" if not. Tapping a listened row starts SampleReDoActivity directly with
 * the sample's details. Tapping an unlistened row, or tapping the label on any row, calls the
 * listener with the row's label. The context must be an Activity, because the row click casts it
 * to one to start the screen.
 */
package com.pelmelix.Gets.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.SampleReDoActivity;
import com.pelmelix.Gets.Interface.OnItemClickListenerSampleTab;
import com.pelmelix.Gets.Modal.SamplePractice;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.util.ArrayList;

public class SamplePracticeAdapter extends RecyclerView.Adapter<SamplePracticeAdapter.PracticeListingHolder> {

    private final Context context;
    ArrayList<SamplePractice> practiclist;
    OnItemClickListenerSampleTab itemClickListener;
    Typeface typefaceHelvetica, typefaceRoboThin, typefaceRoboMedium, typefaceRoboBold;
    /**
     * This field is overwritten on every bind, so it holds only the last bound row's label; the
     * click handlers use a per-row copy instead.
     */
    String typeListingReListing;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    /**
     * Stored as given and only passed on as the "activityType" extra when the redo screen starts.
     */
    String mStringType;

    public SamplePracticeAdapter(Context context, ArrayList<SamplePractice> practiclist, OnItemClickListenerSampleTab itemClickListener, String pStringType) {
        this.context = context;
        this.practiclist = practiclist;
        this.itemClickListener = itemClickListener;
        this.mStringType = pStringType;
        // The fonts are loaded once here and reused by every holder created later, which is why
        // the holder constructor can rely on them being set.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public PracticeListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_practice_row, parent, false);
        return new PracticeListingHolder(view);
    }

    @Override
    public void onBindViewHolder(PracticeListingHolder holder, final int position) {
        holder.tvTestName.setText(practiclist.get(position).getActivityName());
        holder.tvLastAttempt.setText("Last Listened: " + practiclist.get(position).getLastActivityDate());

        // isListen drives both the label text here and which branch the row click takes below.
        if (practiclist.get(position).isListen()) {
            holder.tvTestType.setText("Re-Listen");
        } else {
            holder.tvTestType.setText("Listen");
        }
        // Reading the text back and trimming it yields exactly "Re-Listen" or "Listen", the value
        // that is passed to the listener.
        typeListingReListing = holder.tvTestType.getText().toString().trim();
        // The click handlers need a final per-row value; reading the shared field at click time
        // would give whichever row was bound last.
        final String rowTypeListing = typeListingReListing;

        // For example, a listen count of 4 gives "Listened: 4 Times".
        holder.tvTotalAttempt.setText("Listened: " + practiclist.get(position).getNoListen() + " Times");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (practiclist.get(position).isListen()) {
                    //Redo
                    Intent intent = new Intent(context, SampleReDoActivity.class);
                    // The started screen receives the sample's id, name and file path, plus the
                    // adapter's type string, under these keys.
                    intent.putExtra("activitySampleID", practiclist.get(position).getActivitySampleID());
                    intent.putExtra("activityName", practiclist.get(position).getActivityName());
                    intent.putExtra("activityFilePath", practiclist.get(position).getFilePath());
                    intent.putExtra("activityType", mStringType);
                    // This cast throws ClassCastException if the adapter was built with a context
                    // that is not an Activity.
                    Activity activity = (Activity) context;
                    activity.startActivity(intent);
                    // This is called right after startActivity, so the fade applies to this
                    // transition.
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // Rows that have not been listened to are handed to the host with the label
                    // "Listen".
                    itemClickListener.onItemClick(v, position, rowTypeListing);
                }
            }
        });

        // A tap on the label always goes to the host, even for listened rows, passing "Re-Listen"
        // so the host can choose what to do instead of opening the redo screen.
        holder.tvTestType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position, rowTypeListing);
            }
        });
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls getItemCount often, so this log line is written many times during
        // layout and scrolling.
        Logger.e("Size", "Adapter List Size====> " + practiclist.size());
        return practiclist.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The fonts do not depend on row data, so they are applied once per holder using the adapter's
     * fonts, which the constructor has already loaded.
     */
    public class PracticeListingHolder extends RecyclerView.ViewHolder {

        TextView tvTestName;
        TextView tvLastAttempt;
        TextView tvTotalAttempt;
        TextView tvTestType;
        Context mContext;

        public PracticeListingHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            tvTestName = (TextView) itemView.findViewById(R.id.textView_testnumber);
            tvLastAttempt = (TextView) itemView.findViewById(R.id.textview_last_attempt);
            tvTotalAttempt = (TextView) itemView.findViewById(R.id.textview_total_attempt);
            tvTestType = (TextView) itemView.findViewById(R.id.textview_test_type);


            tvTestName.setTypeface(typefaceOSansSemibold);
            tvLastAttempt.setTypeface(typefaceOSansRegular);
            tvTotalAttempt.setTypeface(typefaceOSansRegular);
            tvTestType.setTypeface(typefaceOSansSemibold);
        }
    }
}
