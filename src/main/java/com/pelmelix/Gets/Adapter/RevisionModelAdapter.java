/*
 * A RecyclerView adapter that lists revision content items. Each row shows the content name, a
 * completed count, and a growth value as text and as an animated circular progress bar. When the
 * caller passes "TestTypeActivity" as the origin, speaking and writing rows hide their percentage
 * views. Taps on a row's action layout go to the OnItemClick callback with the bound position, and
 * the host looks up the item in its own list.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.Gets.Modal.RevisionModel;
import com.pelmelix.Gets.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class RevisionModelAdapter extends RecyclerView.Adapter<RevisionModelAdapter.MyViewHolder> {

    ArrayList<RevisionModel> mainlist = new ArrayList<>();

    Context context;
    /**
     * This is the origin label; only "TestTypeActivity", compared without regard to case, changes
     * how rows are bound.
     */
    String from;
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    /**
     * The click handler calls this without a null check, so it must be non-null whenever rows can
     * be tapped.
     */
    OnItemClick onItemClick;
    int animationDuration = 2500;

    /**
     * The font and list setup work as in the score adapter: the fonts are loaded once here and
     * reused on every bind.
     */
    public RevisionModelAdapter(ArrayList<RevisionModel> mainlist, Context context, OnItemClick onItemClick, String from) {
        this.mainlist = mainlist;
        this.from = from;
        this.context = context;
        this.onItemClick = onItemClick;
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revision_listitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // INVISIBLE keeps the space these views take up, so speaking and writing rows keep the
        // same alignment as other rows. Both branches set visibility explicitly, so a reused
        // holder never keeps a stale state. For any other origin, visibility is left as the layout
        // declares it. The content name must be non-null, or the comparison throws.
        if (from != null && !from.isEmpty() && from.equalsIgnoreCase("TestTypeActivity")) {
            if (mainlist.get(position).getRevision_ContentName().equalsIgnoreCase("speaking") || mainlist.get(position).getRevision_ContentName().equalsIgnoreCase("writing")) {
                holder.tvParcent.setVisibility(View.INVISIBLE);
                holder.growthtext.setVisibility(View.INVISIBLE);
            } else {
                holder.tvParcent.setVisibility(View.VISIBLE);
                holder.growthtext.setVisibility(View.VISIBLE);
            }
        }
        holder.mainheadingText.setText(mainlist.get(position).getRevision_ContentName());
        // For example, a status of 3 gives "3 Completed".
        holder.status.setText(mainlist.get(position).getRevision_status() + " Completed");
        holder.growthtext.setText(String.valueOf(mainlist.get(position).getGrowth()));
        holder.growthtext.setTextColor(context.getResources().getColor(R.color.zamielts_color));

        // The growth value fills the ring and is also shown as text, so both show the same number.
        holder.circularProgressBar.setProgressWithAnimation(mainlist.get(position).getGrowth(), animationDuration);
        holder.mainheadingText.setTypeface(typefaceOSansRegular);
        holder.status.setTypeface(typefaceOSansLight);
        holder.growthtext.setTypeface(typefaceOSansLight);
        holder.tvParcent.setTypeface(typefaceOSansLight);

        // A new listener is set on each bind and reports the position captured at bind time. If
        // the list changes without a rebind, the reported index can differ from the item now
        // shown.
        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onItemClick.onClickItem(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mainlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The callback receives an index into the list the adapter was built with, and the host reads
     * the item from there.
     */
    public interface OnItemClick {
        void onClickItem(int position);
    }

    /**
     * This is an inner class so it can use the adapter's context to style the ring once per
     * holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mainheadingText, status, growthtext, tvParcent;
        RelativeLayout actionLayout;
        CircularProgressBar circularProgressBar;


        public MyViewHolder(View itemView) {
            super(itemView);

            mainheadingText = (TextView) itemView.findViewById(R.id.mainheading);
            status = (TextView) itemView.findViewById(R.id.status);
            growthtext = (TextView) itemView.findViewById(R.id.growpercentage);
            tvParcent = (TextView) itemView.findViewById(R.id.tvParcent);
            actionLayout = (RelativeLayout) itemView.findViewById(R.id.revisionaction_layout);
            circularProgressBar = (CircularProgressBar) itemView.findViewById(R.id.progressBar);
            circularProgressBar.setColor(ContextCompat.getColor(context, R.color.enableTextColor));
            circularProgressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.circularProgressColor));
            circularProgressBar.setProgressBarWidth(context.getResources().getDimension(R.dimen.smallprogressbarwidth));
            circularProgressBar.setBackgroundProgressBarWidth(context.getResources().getDimension(R.dimen.smallprogressbarwidth));

        }
    }
}
