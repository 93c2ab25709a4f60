/*
 * A RecyclerView adapter that shows a list of score records. Each row shows the attempt date, the
 * score as obtained/total, the percentage as text and as an animated circular progress bar, the
 * duration and the CEFR level. The constructor loads the fonts once, and onBindViewHolder applies
 * them to each row. The holder styles the progress bar from the adapter's context when the holder
 * is created, so the context given to the constructor must be non-null. Because getItemViewType
 * returns the position, each row is its own view type.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.Gets.Modal.RevisionModelScore;
import com.pelmelix.Gets.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class RevisionExerciseAction_scoreAdapter extends RecyclerView.Adapter<RevisionExerciseAction_scoreAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list reference, so changes the
     * caller makes show up after a notify call; a null list makes getItemCount throw.
     */
    ArrayList<RevisionModelScore> mainlist = new ArrayList<>();
    Context context;
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    /**
     * Passed to every row's progress bar on each bind, so the fill animation runs again whenever a
     * row is rebound.
     */
    int animationDuration = 2500;

    /**
     * Typeface.createFromAsset reads font files from the assets, so the fonts are loaded here once
     * and shared by all rows instead of being loaded on every bind.
     */
    public RevisionExerciseAction_scoreAdapter(ArrayList<RevisionModelScore> mainlist, Context context) {
        this.mainlist = mainlist;
        this.context = context;
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; attaching it here
        // as well would give the view two parents.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revision_scorelist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The shared row layout has a forward arrow, and this list hides it on every bind, so
        // score rows never show it.
        holder.fwArrow.setVisibility(View.GONE);

        holder.date.setText("Attempted on: " + mainlist.get(position).getTestDate());
        // For example, an obtained score of 18 out of a total of 25 gives "Score: 18/25".
        holder.score.setText("Score: " + mainlist.get(position).getObtainScore() + "/" + mainlist.get(position).getTotalScore());
        holder.percentage.setText(String.valueOf(mainlist.get(position).getTestPercentage()));

        holder.tvDuration.setText("Duration: " + mainlist.get(position).getDuration());
        holder.tvCEFRLevel.setText("CEFR Level: " + mainlist.get(position).getCEFRLevel());

        // The same percentage value fills the ring, so the text and the bar always agree for a
        // row.
        holder.circularProgressBar.setProgressWithAnimation(mainlist.get(position).getTestPercentage(), animationDuration);

        holder.date.setTypeface(typefaceOSansLight);
        holder.tvCEFRLevel.setTypeface(typefaceOSansSemibold);
        holder.tvDuration.setTypeface(typefaceOSansLight);
        holder.score.setTypeface(typefaceOSansSemibold);
        holder.percentage.setTypeface(typefaceOSansRegular);
        // tvParcent gets only a typeface here; its text comes from the layout.
        holder.tvParcent.setTypeface(typefaceOSansRegular);

    }

    @Override
    public int getItemCount() {
        return mainlist.size();
    }

    /**
     * Returning the position makes every position a distinct view type, so a holder is only reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * This is an inner class rather than a static one so it can read the adapter's context for
     * colors and dimensions.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date, percentage, score, tvParcent;
        TextView tvDuration, tvCEFRLevel;
        ImageView fwArrow;
        CircularProgressBar circularProgressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            score = (TextView) itemView.findViewById(R.id.score);
            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            tvCEFRLevel = (TextView) itemView.findViewById(R.id.tvCEFRLevel);
            tvParcent = (TextView) itemView.findViewById(R.id.tvParcent);
            percentage = (TextView) itemView.findViewById(R.id.growpercentage);
            fwArrow = (ImageView) itemView.findViewById(R.id.fw_Arrow);
            circularProgressBar = (CircularProgressBar) itemView.findViewById(R.id.progressBar);
            // The ring's colors and widths do not depend on row data, so they are set once when
            // the holder is created rather than on each bind.
            circularProgressBar.setColor(ContextCompat.getColor(context, R.color.enableTextColor));
            circularProgressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.circularProgressColor));
            circularProgressBar.setProgressBarWidth(context.getResources().getDimension(R.dimen.smallprogressbarwidth));
            circularProgressBar.setBackgroundProgressBarWidth(context.getResources().getDimension(R.dimen.smallprogressbarwidth));
        }
    }
}
