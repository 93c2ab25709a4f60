/*
 * Lists ExamCity entries, each row showing the exam city and the text from getExam_based. The
 * holder handles its own clicks. Tapping any row opens ExamSummaryActivity with no extras, the
 * same for every row.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.ExamSummaryActivity;
import com.pelmelix.Gets.Modal.ExamCity;
import com.pelmelix.Gets.R;

import java.util.List;

public class ExamCityAdapter extends RecyclerView.Adapter<ExamCityAdapter.MyViewHolder> {

    private List<ExamCity> examcitylist;

    /**
     * Used to start the summary activity. It needs to be an Activity, because on Android starting
     * an activity from another context without FLAG_ACTIVITY_NEW_TASK throws.
     */
    Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mtv_city;
        public TextView mtv_type_test;

        public MyViewHolder(View view) {
            super(view);
            // The holder listens on its own root view, so the listener is set once per holder
            // instead of on every bind.
            view.setOnClickListener(this);
            mtv_city = view.findViewById(R.id.tv_city);
            mtv_type_test = view.findViewById(R.id.tv_type_test);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ExamSummaryActivity.class);
            context.startActivity(intent);
        }
    }


    public ExamCityAdapter(Context context, List<ExamCity> examCityList) {

        this.examcitylist = examCityList;
        this.context = context;
    }

    @Override
    public ExamCityAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exam_city_row, parent, false);

        return new ExamCityAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ExamCityAdapter.MyViewHolder holder, final int position) {
        final ExamCity examCity = examcitylist.get(position);
        holder.mtv_city.setText(examCity.getExam_city());
        holder.mtv_type_test.setText(examCity.getExam_based());
    }

    @Override
    public int getItemCount() {
        return examcitylist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps one holder per row; the type does not change
        // which layout is inflated.
        return position;
    }
}
