/*
 * Binds a list of TestPic items to selectable rows, each showing the item's advanced test type in
 * Open Sans Regular and either a checked or an unchecked icon according to its isImageChanged
 * flag. Row taps are not handled here: they go to the OnItemClickListener with the row position
 * and an empty string. The adapter never changes the flag itself, so a row shows a new state only
 * after the caller updates the TestPic and the row is bound again.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.TestPic;
import com.pelmelix.Gets.R;

import java.util.ArrayList;
import java.util.List;

public class AdvancedTestPicAdapter extends RecyclerView.Adapter<AdvancedTestPicAdapter.MyViewHolder> {

    /**
     * This is the caller's own list, held by reference, so changes to it need a notify call before
     * rows refresh.
     */
    private List<TestPic> testList;
    boolean isChecked = false;
    Context context;
    OnItemClickListener itemClickListener;
    ArrayList<String> selected;
    private Typeface typeface;
    private Typeface typefaceOSansLight;
    private Typeface typefaceOSansRegular;
    private Typeface typefaceOSansSemibold;
    private Typeface typefaceOSansBold;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textview_test_type;
        ImageView imageView_checked, imageView_Unchecked;

        public MyViewHolder(View view) {
            super(view);
            textview_test_type = view.findViewById(R.id.textview_test_type);
            imageView_checked = view.findViewById(R.id.imageView_checked);
            imageView_Unchecked = view.findViewById(R.id.imageView_Unchecked);
        }
    }

    public AdvancedTestPicAdapter(Context context, List<TestPic> testPics, OnItemClickListener itemClickListener) {
        this.testList = testPics;
        this.context = context;
        this.itemClickListener = itemClickListener;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.advanced_test_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final TestPic testPics = testList.get(position);
        holder.textview_test_type.setText(testPics.getAdvancedTestType());
        holder.textview_test_type.setTypeface(typefaceOSansRegular);

        // Visibility is always set in pairs, so exactly one of the two icons shows and a reused
        // row never keeps both or neither.
        if (testList.get(position).isImageChanged()) {
            holder.imageView_checked.setVisibility(View.VISIBLE);
            holder.imageView_Unchecked.setVisibility(View.GONE);
        } else {
            Log.e("cheked", "else Checked==>" + testList.get(position).isImageChanged());
            holder.imageView_checked.setVisibility(View.GONE);
            holder.imageView_Unchecked.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at this bind, with an empty string as the third
                // argument.
                itemClickListener.onItemClick(view, position, "");
            }
        });

    }

    @Override
    public int getItemCount() {
        return testList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position as the view type, so every row has its own type and a holder is
        // reused only for the same position; onCreateViewHolder ignores the type and always
        // inflates the same layout.
        return position;
    }
}
