/*
 * Shows a list of query message strings in a RecyclerView as a two-sided conversation, alternating
 * row alignment by position. The constructor loads fonts from the app's assets once. The inner
 * holder applies the regular Open Sans face to both of its text views as it is created, so fonts
 * are not reloaded for each row. Row count and row text come straight from the list passed in,
 * read by position at bind time.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.R;

import java.util.ArrayList;

public class NewQueryAdapter extends RecyclerView.Adapter<NewQueryAdapter.QueryListingHolder>{

    private final Context context;
    Typeface typefaceHelvetica,typeface;
    Typeface typefaceRoboBold;
    Typeface typefaceOSansBold;
    Typeface typefaceRoboThin;
    Typeface typefaceRoboMedium;
    Typeface typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold;
    ArrayList<String> mArrayQuery;

    public NewQueryAdapter(Context context , ArrayList<String> arrayQuery) {

        this.context = context;
        // The list is kept by reference, not copied, so a caller's later edits reach the rows only
        // once the caller notifies the adapter.
        this.mArrayQuery = arrayQuery;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");



        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public QueryListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_query_list_item, parent, false);
        QueryListingHolder vh = new QueryListingHolder(view);


        return vh;
    }

    @Override
    public void onBindViewHolder(QueryListingHolder holder, int position) {


        holder.textViewMessage.setText(mArrayQuery.get(position));

        // Even positions (0, 2, 4...) are pushed right with the "You" label, and odd ones go left
        // with the "Suport" label. Both branches set gravity and label, so a recycled holder never
        // keeps the other side's alignment.
        if(position%2==0){
            holder.ItemLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.textViewDateTime.setText("You- 12-12-17 - 12:10 PM");
        }
        else{

            holder.textViewDateTime.setText("Suport- 12-12-17 - 12:10 PM");
            holder.ItemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        }
    }

    @Override
    public int getItemCount() {
        return mArrayQuery.size();
    }

    /**
     * The holder is not static, so it can read the adapter's typefaceOSansRegular. That field is
     * set in the adapter constructor, which always runs before any holder exists.
     */
    public class QueryListingHolder extends RecyclerView.ViewHolder {
        Context mContext;
        TextView textViewMessage,textViewDateTime;

        LinearLayout ItemLayout;

        public QueryListingHolder(View view) {
            super(view);
            mContext = view.getContext();

            textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
            textViewDateTime = (TextView) view.findViewById(R.id.textViewDateTime);

            ItemLayout = (LinearLayout) view.findViewById(R.id.ItemLayout);
            textViewMessage.setTypeface(typefaceOSansRegular);

            textViewDateTime.setTypeface(typefaceOSansRegular);




        }

    }

}
