/*
 * Shows premium support entries, one row per PremiumSupport item, with its question, day, support,
 * time and answer text. Fonts are loaded from assets once in the constructor and applied to each
 * row as it is bound.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.Modal.PremiumSupport;
import com.pelmelix.Gets.R;

import java.util.List;

public class PremiumSupportAdapter extends RecyclerView.Adapter<PremiumSupportAdapter.MyViewHolder> {

    /**
     * Kept by reference. getItemCount reads its current size, so changes made to it elsewhere
     * appear only after the adapter is notified.
     */
    private List<PremiumSupport> preSupport_list;
    private Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold,typefaceOSansBold;
    Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_tv_Question, textView_tv_day, textView_tv_support,textView_tv_time, textView_tv_Answer;

        public MyViewHolder(View view) {
            super(view);
            textView_tv_Question = (TextView) view.findViewById(R.id.tv_Question);
            textView_tv_day = (TextView) view.findViewById(R.id.tv_day);
            textView_tv_support = (TextView) view.findViewById(R.id.tv_support);
            textView_tv_time = (TextView) view.findViewById(R.id.tv_time);
            textView_tv_Answer = (TextView) view.findViewById(R.id.tv_Answer);
        }
    }

    /**
     * Builds five typefaces from assets once per adapter, so binding never reads font files. Each
     * asset path must exist, because createFromAsset is called with it directly.
     */
    public PremiumSupportAdapter(Context context,List<PremiumSupport> preSupport_list) {
        this.preSupport_list = preSupport_list;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every text view is set on each bind, so a recycled holder never shows text left over
        // from another entry.
        PremiumSupport support = preSupport_list.get(position);
            holder.textView_tv_Question.setText(support.getQuestion());
            holder.textView_tv_day.setText(support.getDay());
            holder.textView_tv_support.setText(support.getSupport());
            holder.textView_tv_time.setText(support.getTime());
            holder.textView_tv_Answer.setText(support.getAnswer());

        // Fonts are set here on every bind rather than once in the holder, so the question always
        // gets semibold and the other fields regular.
        holder.textView_tv_Question.setTypeface(typefaceOSansSemibold);
        holder.textView_tv_day.setTypeface(typefaceOSansRegular);
        holder.textView_tv_support.setTypeface(typefaceOSansRegular);
        holder.textView_tv_time.setTypeface(typefaceOSansRegular);
        holder.textView_tv_Answer.setTypeface(typefaceOSansRegular);
    }

    @Override
    public int getItemCount() {
        return preSupport_list.size();
    }


}
