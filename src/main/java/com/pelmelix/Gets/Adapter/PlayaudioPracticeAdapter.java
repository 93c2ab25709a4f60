/*
 * Lists practice audio samples as RecyclerView rows, each showing the sample's name, last played
 * date and play count. Taps go either to a replay screen or to the listener passed in. The
 * constructor loads the fonts before any holder exists, since PracticeListingHolder reads them
 * from the outer adapter when it is built. Binding shows or hides a row's detail area by whether
 * the sample has been listened to, and the item click branches on the same flag. Listened samples
 * start SamplePlayAudioReDoActivity with the sample's data, and the others are passed to
 * OnItemClickListenerSampleTab.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.SamplePlayAudioReDoActivity;
import com.pelmelix.Gets.Interface.OnItemClickListenerSampleTab;
import com.pelmelix.Gets.Modal.SamplePractice;
import com.pelmelix.Gets.R;

import java.util.ArrayList;

/**
 * Adapter Class For Practice Listing of Test Modules
 */

public class PlayaudioPracticeAdapter extends RecyclerView.Adapter<PlayaudioPracticeAdapter.PracticeListingHolder> {

    //Declaration and Initialization
    private final Context context;

    ArrayList<SamplePractice> practiclist;
    OnItemClickListenerSampleTab itemClickListener;
    /**
     * activityTypeName is rewritten on every bind and read when an item is clicked;
     * typeListingReListing is passed to the listener as it stands.
     */
    String typeListingReListing,activityTypeName;
    String mStringType,examModuleId;
    Typeface typeface,typefaceRoboThin,typefaceRoboBold,typefaceRoboMedium,typefaceHelvetica,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;

    /**
     * examModuleId must not be null, since binding calls equalsIgnoreCase on it; context must be
     * an Activity, because the item click casts it to one to start the replay screen.
     */
    public PlayaudioPracticeAdapter(Context context, ArrayList<SamplePractice> practiclist, OnItemClickListenerSampleTab itemClickListener, String mStringType, String examModuleId) {
        this.context = context;
        this.practiclist = practiclist;
        this.itemClickListener = itemClickListener;
        this.mStringType = mStringType;
        this.examModuleId = examModuleId;

        // Fonts are loaded once per adapter so that all holders share them.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public PlayaudioPracticeAdapter.PracticeListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sample_practice_row_new, parent, false);
        return new PracticeListingHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PracticeListingHolder holder, final int position) {

        holder.tvTestName.setText(practiclist.get(position).getActivityName());
        holder.tvLastAttempt.setText(practiclist.get(position).getLastActivityDate());

        // Listened samples show the detail block and forward arrow; the rest hide them with GONE
        // so they take no space.
        if(practiclist.get(position).isListen()==true)
        {
            holder.layoutDetail.setVisibility(View.VISIBLE);
            holder.imageViewForward.setVisibility(View.VISIBLE);
        }else {
            holder.layoutDetail.setVisibility(View.GONE);
            holder.imageViewForward.setVisibility(View.GONE);
        }

        holder.textview_total_attemptLevel.setText("Played");
        holder.textview_last_attemptLevel.setText("Last played");
        // Module id "5" labels the activity Listening and any other id Speaking; both branches set
        // the same images.
        if(examModuleId.equalsIgnoreCase("5")){
            holder.img_play.setBackgroundResource(R.mipmap.group_play_orange);
            holder.imageViewForward.setBackgroundResource(R.mipmap.arrow_right_listening);

            activityTypeName="Listening";
        }else{
            holder.img_play.setBackgroundResource(R.mipmap.group_play_orange);
            holder.imageViewForward.setBackgroundResource(R.mipmap.arrow_right_listening);

            activityTypeName="Speaking";
        }

        // A play count of 3, for example, shows as "3 Times".
        holder.tvTotalAttempt.setText(practiclist.get(position).getNoListen()+" Times");

        //Click Listener of Recyclerview item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click re-reads the sample at the position captured at bind time; a listened
                // sample opens the replay screen with its id, name, file path, type, type name and
                // module id as extras.
                if(practiclist.get(position).isListen()==true){
                    Intent intent = new Intent(context, SamplePlayAudioReDoActivity.class);
                    intent.putExtra("activitySampleID",practiclist.get(position).getActivitySampleID());
                    intent.putExtra("activityName",practiclist.get(position).getActivityName());
                    intent.putExtra("activityFilePath",practiclist.get(position).getFilePath());
                    intent.putExtra("activityType",mStringType);
                    intent.putExtra("activityTypeName",activityTypeName);
                    intent.putExtra("examModuleId",examModuleId);
                    ((Activity)context).startActivity(intent);
                }else {
                    itemClickListener.onItemClick(v, position, typeListingReListing);
                }
            }
        });

        //Click Listener of play button
        holder.img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button always goes to the listener, whether or not the sample has been
                // played.
                itemClickListener.onItemClick(v, position, typeListingReListing);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return practiclist.size();
    }

    public class PracticeListingHolder extends RecyclerView.ViewHolder {
        TextView tvTestName, tvLastAttempt, tvTotalAttempt,textview_total_attemptLevel,textview_last_attemptLevel;
        ImageView img_play,imageViewForward;
        LinearLayout layoutDetail;
        Context mContext;

        public PracticeListingHolder(View view) {
            super(view);
            mContext = view.getContext();

            //Initialization of Components / Widgets
            tvTestName = (TextView) view.findViewById(R.id.textView_testnumber);
            tvLastAttempt = (TextView) view.findViewById(R.id.textview_last_attempt);
            tvTotalAttempt = (TextView) view.findViewById(R.id.textview_total_attempt);
            layoutDetail = (LinearLayout) view.findViewById(R.id.layoutDetail);
            textview_total_attemptLevel = (TextView) view.findViewById(R.id.textview_total_attemptLevel);
            textview_last_attemptLevel = (TextView) view.findViewById(R.id.textview_last_attemptLevel);
            img_play = (ImageView) view.findViewById(R.id.img_play);
            imageViewForward = (ImageView) view.findViewById(R.id.imageViewForward);

            //Typeface of Components / Widgets
            tvTestName.setTypeface(typefaceOSansSemibold);
            tvLastAttempt.setTypeface(typefaceOSansSemibold);
            tvTotalAttempt.setTypeface(typefaceOSansSemibold);
            textview_total_attemptLevel.setTypeface(typefaceOSansRegular);
            textview_last_attemptLevel.setTypeface(typefaceOSansRegular);
        }
    }

}
