/*
 * Shows answer options as a single-choice list in which only one row at a time is highlighted. The
 * row count comes from mSize, not from the list's size. A tap stores its position in
 * selected_position and rebinds every row, which moves the highlight. The constructor also reads
 * two ids from shared preferences into fields.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.Question;
import com.pelmelix.Gets.R;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {

    /**
     * This is the row count returned by getItemCount. It must not exceed the size of
     * mArrayQuestionOption, because onBindViewHolder indexes the list with every position below
     * it.
     */
    private final int mSize;
    private  final Context context;
    ArrayList<Question> mArrayQuestionOption;
    private Typeface typefaceHelvetica,typefaceOSansLight, typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    /**
     * -1 means no option is chosen, so every row starts with red text on a white background.
     */
    int selected_position = -1;
    SharedPreferences sharedPreferences;
    String primaryInfoID, mStringUserID;
    IResult mResultCallback = null;
    int counter;


    public class QuestionHolder extends RecyclerView.ViewHolder {
        Context mContext;
        TextView tv_answerOption;
        CardView cardView_stuent_relative;
        LinearLayout linear_relative;

        public QuestionHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            cardView_stuent_relative=(CardView)itemView.findViewById(R.id.cardView_stuent_relative);
            tv_answerOption=(TextView)itemView.findViewById(R.id.tv_answerOption);
            linear_relative=(LinearLayout)itemView.findViewById(R.id.linear_relative);
        }

    }

    public QuestionAdapter(int mSize, Context context, ArrayList<Question> mArrayQuestionOption) {
        this.mSize = mSize;
        this.context = context;
        this.mArrayQuestionOption = mArrayQuestionOption;
        typefaceHelvetica = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
        // Mode 0 is Context.MODE_PRIVATE. Either string lookup gives null if its key was never
        // stored.
        sharedPreferences = context.getSharedPreferences("MyMashPrefs",0);
        primaryInfoID = sharedPreferences.getString("PPrimaryInfoID", null);
        mStringUserID = sharedPreferences.getString("useridOnotp", null);
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_option, parent, false);
        return new QuestionHolder(v);
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, final int pos) {
        holder.tv_answerOption.setText(mArrayQuestionOption.get(pos).getAnswerText());
        holder.tv_answerOption.setTypeface(typefaceOSansRegular);

        // For example, after row 2 is tapped, row 2 shows white text on red #D20001 and every
        // other row shows red text on white.
        if (selected_position == pos){
            holder.tv_answerOption.setTextColor(Color.parseColor("#ffffff"));
            holder.linear_relative.setBackgroundColor(Color.parseColor("#D20001"));

        } else {
            holder.tv_answerOption.setTextColor(Color.parseColor("#D20001"));
            holder.linear_relative.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_position = pos;
                // Rebinding every row is what clears the previous highlight; updating only the
                // tapped row would leave two rows red.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
            return mSize;
    }

    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
