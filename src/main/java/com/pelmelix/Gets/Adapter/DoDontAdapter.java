/*
 * Lists FAQ entries as plain text rows, with no click handling. Each row shows only the entry's
 * name from getmStringFAQName, in Open Sans Regular. The list is the caller's own, so its size
 * gives the row count directly.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.Modal.FAQ;
import com.pelmelix.Gets.R;

import java.util.List;

public class DoDontAdapter extends RecyclerView.Adapter<DoDontAdapter.ViewHolder> {

    List<FAQ> mainlist;
    Context context;
    String mStringType;
    Typeface typefaceOSansRegular, typefaceSemiBold;

    /**
     * Keeps the caller's list by reference and loads both fonts from assets once per adapter
     * rather than on each bind.
     */
    public DoDontAdapter(List<FAQ> list, Context context, String mTitleText) {
        mainlist = list;
        this.context = context;
        this.mStringType = mTitleText;
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceSemiBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
    }

    @Override
    public DoDontAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.do_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DoDontAdapter.ViewHolder holder, final int position) {
        // The item is read by position on every bind, so shrinking the list without a notify call
        // can make this get throw IndexOutOfBoundsException.
        holder.tvFAQQuestion.setText(mainlist.get(position).getmStringFAQName());
        holder.tvFAQQuestion.setTypeface(typefaceOSansRegular);
    }

    @Override
    public int getItemCount() {
        return mainlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as the view type, so holders are reused only for the same row; every
        // type inflates do_items.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFAQQuestion;
        TextView ivLogo;

        public ViewHolder(View view) {
            super(view);
            tvFAQQuestion = view.findViewById(R.id.tvFAQQuestion);
            ivLogo = view.findViewById(R.id.ivTickIcon);

        }
    }
}
