/*
 * Shows Download items as rows, each with a title in Open Sans Light and a status icon. The icon
 * is a green check mark when isDownload() is true and a red download icon otherwise. Row taps go
 * to the supplied OnItemClickListener with the row position and an empty string, so the caller
 * must update the item and rebind the row for the icon to change. Fonts are loaded in the
 * constructor and read by the holder constructor.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.Download;
import com.pelmelix.Gets.R;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.QueryListingHolder> {

    private final Context context;
    ArrayList<Download> downloadlist;
    OnItemClickListener onItemClickListener;
    Typeface typeface, typefaceRoboMedium, typefaceRoboBold, typefaceRoboThin, typefaceHelvetica;
    Typeface typefaceOSansLight;
    Typeface typefaceOSansRegular;
    Typeface typefaceOSansSemibold;
    Typeface typefaceOSansBold;
    SharedPreferences sharedPreferences;
    String loginToken;

    /**
     * Fonts must be ready before any holder exists. QueryListingHolder is an inner class that
     * reads typefaceOSansLight in its constructor, which runs from onCreateViewHolder only after
     * this constructor has finished.
     */
    public DownloadAdapter(Context context, ArrayList<Download> downloadArrayList, OnItemClickListener itemClickListener
    ) {
        this.context = context;
        this.onItemClickListener = itemClickListener;
        this.downloadlist = downloadArrayList;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }


    @Override
    public DownloadAdapter.QueryListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_download, parent, false);
        DownloadAdapter.QueryListingHolder holder = new QueryListingHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final DownloadAdapter.QueryListingHolder holder, final int position) {

        holder.textView_downloaded.setText(downloadlist.get(position).getTitle());
        // Each bind sets a new listener that replaces the previous one, so the reported position
        // is always the one from the latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position, "");
            }
        });

        // Both branches set an image, so a reused row never keeps a stale status icon.
        if (downloadlist.get(position).isDownload()) {
            holder.imageView_download.setImageResource(R.mipmap.check_mark_green);
        } else {
            holder.imageView_download.setImageResource(R.mipmap.download_red_icon);
        }
    }


    @Override
    public int getItemCount() {
        return downloadlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class QueryListingHolder extends RecyclerView.ViewHolder {
        Context mContext;
        TextView textView_downloaded;
        ImageView imageView_download;

        public QueryListingHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            textView_downloaded = itemView.findViewById(R.id.textView_downloaded);
            imageView_download = itemView.findViewById(R.id.imageView_download);
            // The font is set once per holder rather than on each bind, because it does not depend
            // on the item.
            textView_downloaded.setTypeface(typefaceOSansLight);


        }
    }

}
