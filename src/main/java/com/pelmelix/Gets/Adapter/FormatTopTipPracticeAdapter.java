/*
 * Lists test modules, each row showing a module description and three tappable sections. A tap
 * reports the row position plus a tag string, "Reading", "Format" or "TopTips", through
 * OnItemClickListener, so the caller decides what to open. Typefaces are loaded once in the
 * constructor and read by each holder as it is built. This works because holders are inner classes
 * that are created only after the adapter exists.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.RowData;
import com.pelmelix.Gets.R;

import java.util.List;

public class FormatTopTipPracticeAdapter extends RecyclerView.Adapter<FormatTopTipPracticeAdapter.FormatTopTipPracticeHolder> {

    private Context context;
    /**
     * Used by reference; getItemCount and binding both read it live.
     */
    List<RowData> practiclist;
    OnItemClickListener itemClickListener;
    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    public FormatTopTipPracticeAdapter(Context context, List<RowData> practiclist,OnItemClickListener itemClickListener) {
        this.context = context;
        this.practiclist = practiclist;
        this.itemClickListener = itemClickListener;
        // Loading the fonts here, before any holder exists, lets the holder constructor read these
        // fields.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public FormatTopTipPracticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.toptips_practice_layoutitem, parent, false);
        return new FormatTopTipPracticeHolder(view);
    }

    @Override
    public void onBindViewHolder(final FormatTopTipPracticeHolder holder, final int position) {
       // Only the module description comes from the data; the three section labels keep whatever
       // text the layout gives them.
       holder.getTvTestName.setText(practiclist.get(position).getModuleDesc());

        // The practice section reports the tag "Reading", not "Practice", so the caller must
        // switch on that exact string.
        holder.practice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               itemClickListener.onItemClick(view, position,"Reading");
            }
        });
        holder.format_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position,"Format");
            }
        });
        holder.topTips_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              itemClickListener.onItemClick(view, position,"TopTips");
            }
        });

    }
    @Override
    public int getItemCount() {
        return practiclist.size();
    }


    /**
     * A non-static inner class, so its constructor can read the adapter's typeface fields.
     */
    public class FormatTopTipPracticeHolder extends RecyclerView.ViewHolder {
        /**
         * Context of the inflated row, taken from the row view itself.
         */
        Context mContext;
        TextView getTvTestName,tvFormate,tvTopTips,tvPractice;
        ImageView imageViewPractice,imageViewFormate,imageViewTopTips;
        LinearLayout format_layout,topTips_layout,practice_layout;

        public FormatTopTipPracticeHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();

            // findViewById here relies on generic type inference, so no cast is needed.
            getTvTestName = itemView.findViewById(R.id.textViewTestType);

            tvFormate = itemView.findViewById(R.id.textViewFormate);
            tvTopTips = itemView.findViewById(R.id.textViewTopTipts);
            tvPractice = itemView.findViewById(R.id.textViewPractice);

            imageViewPractice = itemView.findViewById(R.id.imageViewPractice);
            imageViewFormate = itemView.findViewById(R.id.imageViewFormate);
            imageViewTopTips = itemView.findViewById(R.id.imageViewTopTips);

            format_layout = itemView.findViewById(R.id.format_layout);
            topTips_layout = itemView.findViewById(R.id.topTips_layout);
            practice_layout = itemView.findViewById(R.id.practice_layout);

            // setting fonts
            getTvTestName.setTypeface(typefaceOSansRegular);
            tvFormate.setTypeface(typefaceOSansRegular);
            tvTopTips.setTypeface(typefaceOSansRegular);
            tvPractice.setTypeface(typefaceOSansRegular);
        }
    }
}
