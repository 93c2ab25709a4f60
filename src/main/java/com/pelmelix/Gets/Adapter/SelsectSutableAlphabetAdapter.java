/*
 * Shows a list of strings in rows of list_row_selectsuitable_alphabet. Each row has a question
 * line and an answer line with their own font and colour. The fonts are loaded once in the
 * constructor. onBindViewHolder applies them, sets both colours and puts the string at that
 * position into the question line. The answer line is styled but is given no text here.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.R;

import java.util.ArrayList;

public class SelsectSutableAlphabetAdapter extends RecyclerView.Adapter<SelsectSutableAlphabetAdapter.MyViewHolder> {

    private final Context context;
    ArrayList<String> mArrayQuery;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    Typeface typefaceRoboMedium, typefaceRoboBold, typefaceHelvetica, typefaceRoboThin;

    public SelsectSutableAlphabetAdapter(Context context, ArrayList<String> mArrayQuery) {
        this.context = context;
        this.mArrayQuery = mArrayQuery;

        // Font files are read from assets once per adapter, so every bind reuses the same Typeface
        // objects.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    /**
     * Each position becomes its own view type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_selectsuitable_alphabet, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.textViewQuestion.setTypeface(typefaceOSansRegular);
        holder.textViewAnswer.setTypeface(typefaceOSansSemibold);

        // Colours are set on every bind, so a reused row never keeps colours from an earlier use.
        holder.textViewQuestion.setTextColor(context.getResources().getColor(R.color.line_lightGray));
        holder.textViewAnswer.setTextColor(context.getResources().getColor(R.color.name_header_color));

        // Each string in mArrayQuery fills one row's question line, and getItemCount returns the
        // list's size.
        holder.textViewQuestion.setText(mArrayQuery.get(position));


    }

    @Override
    public int getItemCount() {
        return mArrayQuery.size();
    }


    /**
     * Inner, non-static holder that finds the two text lines and the row container once per
     * inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rowItemLayout;
        TextView textViewQuestion, textViewAnswer;

        public MyViewHolder(View view) {
            super(view);


            textViewQuestion = (TextView) view.findViewById(R.id.textViewQuestion);
            textViewAnswer = (TextView) view.findViewById(R.id.textViewAnswer);

            rowItemLayout = (LinearLayout) view.findViewById(R.id.rowItemLayout);
        }

    }

}
