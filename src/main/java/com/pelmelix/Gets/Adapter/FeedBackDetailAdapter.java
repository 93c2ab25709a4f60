/*
 * Renders a feedback conversation as chat-style rows from a list of Feedback items. Each item's
 * getReplyBy decides the side: "User" in any letter case gives a right-aligned row labelled "You"
 * that may show an attached image. Any other value gives a left-aligned row labelled "Support"
 * with the image hidden. Both kinds show the reply text and a "label - date - time" line, and
 * tapping the image opens PreviewImageActivity with the image string.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.PreviewImageActivity;
import com.pelmelix.Gets.Modal.Feedback;
import com.pelmelix.Gets.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FeedBackDetailAdapter extends RecyclerView.Adapter<FeedBackDetailAdapter.QueryListingHolder> {

    private final Context context;
    ArrayList<Feedback> massageList;
    Typeface typeface;
    Typeface typefaceOSansLight;
    Typeface typefaceOSansRegular;
    Typeface typefaceOSansSemibold;
    Typeface typefaceOSansBold;

    public FeedBackDetailAdapter(Context context,
                                 ArrayList<Feedback> feedbacks
    ) {
        this.context = context;
        this.massageList = feedbacks;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public FeedBackDetailAdapter.QueryListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_feedback_detail, parent, false);
        FeedBackDetailAdapter.QueryListingHolder holder = new QueryListingHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FeedBackDetailAdapter.QueryListingHolder holder, final int position) {

        holder.textViewMessage.setText(massageList.get(position).getReplyBy());

        // The check ignores case, so "user" and "USER" also count as the user's own messages.
        if (massageList.get(position).getReplyBy().equalsIgnoreCase("User")) {
            holder.textViewMessage.setText(massageList.get(position).getReplyText());
            // For example, a date D and reply time T give the line "You - D - T".
            holder.textViewDateTime.setText("You - " + massageList.get(position).getFeedbackDate() + " - " + massageList.get(position).getReplyTime());
            holder.ItemLayout.setGravity(Gravity.RIGHT);
            holder.textViewMessage.setGravity(Gravity.RIGHT);
            holder.textViewDateTime.setGravity(Gravity.RIGHT);
            // The uneven padding pushes the bubble to one side. User rows get 180 px on the left
            // and 70 px on the right, and support rows below use the mirror image, 70 and 180.
            holder.ItemLayout.setPadding(180, 10, 70, 50);
            // The image field holds the text "null", in any case, when there is no attachment. Any
            // other value is loaded by Picasso and resized to 100 by 120 pixels.
            if (!massageList.get(position).getImage().equalsIgnoreCase("null")) {
                Picasso.with(context).load(massageList.get(position).getImage()).resize(100, 120).into(holder.ivImageView);
            } else {
                holder.ivImageView.setVisibility(View.GONE);
            }

            // An empty reply text hides the message view, so an image-only user message shows just
            // the image and the date line.
            if (!massageList.get(position).getReplyText().equalsIgnoreCase("")) {
                holder.textViewMessage.setVisibility(View.VISIBLE);
            } else {
                holder.textViewMessage.setVisibility(View.GONE);
            }


        } else {

            holder.textViewMessage.setText(massageList.get(position).getReplyText());
            holder.textViewDateTime.setText("Support - " + massageList.get(position).getFeedbackDate() + " - " + massageList.get(position).getReplyTime());
            holder.ItemLayout.setGravity(Gravity.LEFT);
            holder.textViewMessage.setGravity(Gravity.LEFT);
            holder.textViewDateTime.setGravity(Gravity.LEFT);
            holder.ItemLayout.setPadding(70, 40, 180, 50);
            // Support rows never show their image, so only user images can receive the click set
            // below.
            holder.ivImageView.setVisibility(View.GONE);

        }

        holder.ivImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PreviewImageActivity.class);
                // Uses the position captured at bind time and passes the image string under the
                // extra key "ImageUrl".
                intent.putExtra("ImageUrl", massageList.get(position).getImage());
                view.getContext().startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return massageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class QueryListingHolder extends RecyclerView.ViewHolder {
        Context mContext;
        TextView textViewMessage, textViewDateTime;
        ImageView ivImageView;
        LinearLayout ItemLayout;

        public QueryListingHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            textViewMessage = itemView.findViewById(R.id.textViewMessage);
            textViewDateTime = itemView.findViewById(R.id.textViewDateTime);
            ivImageView = itemView.findViewById(R.id.ivImageView);
            ItemLayout = itemView.findViewById(R.id.ItemLayout);
            // Fonts are applied once per holder. The adapter constructor has already loaded them,
            // because holders are created only through onCreateViewHolder.
            textViewMessage.setTypeface(typefaceOSansRegular);
            textViewDateTime.setTypeface(typefaceOSansLight);

        }
    }

}
