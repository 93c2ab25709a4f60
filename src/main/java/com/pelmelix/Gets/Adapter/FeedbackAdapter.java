/*
 * Shows a list of Feedback items in a RecyclerView, one row per item, and hands row taps back to
 * the caller through OnItemClickListener with the row's position. onCreateViewHolder inflates the
 * row and loads the Open Sans typefaces into adapter fields. onBindViewHolder then fills the
 * holder's six text views from the Feedback at that position and applies those typefaces. The date
 * label becomes "Today" or "Yesterday" when the item's display date string matches the device's
 * current or previous day in dd/MM/yy form.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.Modal.Feedback;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.OnItemClickListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MyViewHolder> {



    /**
     * Held by reference, not copied: getItemCount reads its size on each call, and changes made by
     * the caller appear only after the adapter is notified.
     */
    private List<Feedback> mList;
    Context mContext;
    View itemView;
    OnItemClickListener itemClickListener;
    /**
     * Assigned in onCreateViewHolder, not in the constructor, so binding depends on a holder
     * having been created first, which RecyclerView always does before it binds.
     */
    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;



    public FeedbackAdapter( Context mContext, List<Feedback> mList, OnItemClickListener itemclicklistener) {
        this.mContext = mContext;
        this.mList = mList;
        this.itemClickListener = itemclicklistener;
    }

    @Override
    public FeedbackAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_adapter_view, parent, false);

        // Fonts are loaded from the app's assets on every call, so each new holder reassigns all
        // five fields.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");


        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Feedback data = mList.get(position);
        holder.textquestion.setText(data.getFeedbackTitle());
        holder.textdate.setText(data.getFeedbackDisplayDate());
        // equalsIgnoreCase means "user" or "USER" also shows "You"; any other sender, including an
        // empty string, shows "Support".
        if(data.getFeedbackBy().equalsIgnoreCase("User")){
            holder.textperson.setText("You");
        }else{
            holder.textperson.setText("Support");
        }
        // Read items hide the unread marker with INVISIBLE rather than GONE, so the row keeps the
        // marker's layout space.
        if(data.isRead()){
            holder.textImage.setVisibility(View.INVISIBLE);
        }else{
            holder.textImage.setVisibility(View.VISIBLE);
        }
        holder.texttime.setText(data.getFeedbackTime());
        holder.textdiscroption.setText(data.getFeedbackDesc());
        holder.textquestion.setTypeface(typefaceOSansSemibold);
        holder.textdate.setTypeface(typefaceOSansRegular);
        holder.textperson.setTypeface(typefaceOSansLight);
        holder.texttime.setTypeface(typefaceOSansRegular);
        holder.textdiscroption.setTypeface(typefaceOSansRegular);

        /*Check whether the date is today or yesterday*/
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy");
        Date date = new Date();
        String todayDate = formatter.format(date);

        // The date text set earlier from the display date is overwritten in every branch of this
        // check.
        if (todayDate.equals(data.getFeedbackDisplayDate())) {
            holder.textdate.setText("Today");
        } else {
            if (getYesterdayDateString().equalsIgnoreCase(data.getFeedbackDisplayDate())) {
                holder.textdate.setText("Yesterday");
            } else {
                    holder.textdate.setText(data.getFeedbackDisplayDate());
            }
        }

        //On item click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when the row was bound, and it matches the list
                // only while the list has not changed since that bind.
                itemClickListener.onItemClick(view,position);
            }
        });

    }

    /**
     * Uses the same pattern as the today check, so both comparisons are made against identically
     * formatted strings.
     */
    private String getYesterdayDateString() {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
        return dateFormat.format(yesterday());
    }

    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries; e.g. 01/03/24 becomes 29/02/24 and
        // 01/01/25 becomes 31/12/24.
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Looks up the six row views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textquestion, textdate,textperson,texttime,textdiscroption,textImage;


        public MyViewHolder(View itemview) {
            super(itemview);
            textquestion = (TextView) itemview.findViewById(R.id.textQuestion);
            textdate = (TextView) itemview.findViewById(R.id.textday);
            textperson = (TextView) itemview.findViewById(R.id.textperson);
            texttime = (TextView) itemview.findViewById(R.id.textTime);
            textdiscroption = (TextView) itemview.findViewById(R.id.textDiscription);
            textImage = (TextView) itemview.findViewById(R.id.textImage);

        }

    }


}
