/*
 * Lists ExamCitybyDate entries as rows. The tv_city view shows the paper type in Open Sans Bold
 * and tv_type_test shows the month in Open Sans Light. The location and tv_th views get only Open
 * Sans Regular and keep whatever text they already have, since binding sets none. Any row tap
 * opens ExamCityActivity with no extras, and fonts are loaded once in the constructor and applied
 * on every bind.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.ExamCityActivity;
import com.pelmelix.Gets.Modal.ExamCitybyDate;
import com.pelmelix.Gets.R;

import java.util.List;

public class ExamCityByDateAdapter extends RecyclerView.Adapter<ExamCityByDateAdapter.MyViewHolder> {

    private List<ExamCitybyDate> examcitylist;

    /**
     * Used by the holder to start ExamCityActivity, so it has to be an Activity context; otherwise
     * startActivity without FLAG_ACTIVITY_NEW_TASK throws.
     */
    Context context;
    private Typeface typeface;
    private Typeface typefaceOSansLight;
    private Typeface typefaceOSansRegular;
    private Typeface typefaceOSansSemibold;
    private Typeface typefaceOSansBold;

    /**
     * The holder handles its own clicks, registered once in its constructor, so a tap does the
     * same thing whatever item the row shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mtv_city;
        public TextView mtv_type_test, mtvlocation;
        public TextView mtv_th;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mtv_city = view.findViewById(R.id.tv_city);
            mtv_type_test = view.findViewById(R.id.tv_type_test);
            mtvlocation = view.findViewById(R.id.tvlocation);
            mtv_th = view.findViewById(R.id.tv_th);

        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ExamCityActivity.class);
            context.startActivity(intent);
        }
    }


    public ExamCityByDateAdapter(Context context, List<ExamCitybyDate> examCityList) {

        this.examcitylist = examCityList;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public ExamCityByDateAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_exambydate, parent, false);

        return new ExamCityByDateAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ExamCityByDateAdapter.MyViewHolder holder, final int position) {
        final ExamCitybyDate examCity = examcitylist.get(position);
        // Go by the code here, not the field names: mtv_city receives the paper type and
        // mtv_type_test receives the exam month.
        holder.mtv_city.setText(examCity.getPaper_type());
        holder.mtv_type_test.setText(examCity.getE_month());
        // None of these typefaces depends on the item, so every row gets the same four fonts on
        // each bind.
        holder.mtvlocation.setTypeface(typefaceOSansRegular);
        holder.mtv_th.setTypeface(typefaceOSansRegular);
        holder.mtv_city.setTypeface(typefaceOSansBold);
        holder.mtv_type_test.setTypeface(typefaceOSansLight);
    }

    @Override
    public int getItemCount() {
        return examcitylist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type means a holder is reused only for its own row; the layout is the
        // same for every type.
        return position;
    }
}
