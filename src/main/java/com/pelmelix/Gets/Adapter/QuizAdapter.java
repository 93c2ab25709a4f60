/*
 * Shows a quiz's answer options as a single-choice list of rows, each with an index label and
 * answer text. A tap reports the row's answer text to the SelectAnswer callback, marks that row
 * selected, clears every other row, then redraws the whole list. Row color comes from the item's
 * state: the selected row uses gets_color, other rows use text_color5e, and any item whose
 * getRightWromg() is "true" is drawn green instead. Selection is stored in the QuizQuestion
 * objects themselves, so the list passed in is the shared state that callers read back.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmelix.Gets.Modal.QuizQuestion;
import com.pelmelix.Gets.R;

import java.util.List;

public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.MyViewHolder>{

    Context context;
    List<QuizQuestion> moviesList;
    SelectAnswer selectAnswer;
    private Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold,typefaceOSansBold;

    /**
     * The caller's list is kept by reference, not copied, so selection changes made here are
     * visible through the caller's list and getSQuestionList(). Fonts are loaded from assets once
     * here rather than on each bind.
     */
    public QuizAdapter(Context context, List<QuizQuestion> moviesList, SelectAnswer onQuestionClick) {
        this.moviesList = moviesList;
        this.context = context;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
        this.selectAnswer = onQuestionClick;
    }

    @Override
    public QuizAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowitem, parent, false);

        return new QuizAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final QuizAdapter.MyViewHolder holder, final int position) {

        holder.tquestion.setText(moviesList.get(position).getAnswerText());
        holder.quest_index.setText(moviesList.get(position).getQuestionIndex());

        holder.tquestion.setTypeface(typefaceOSansRegular);
        holder.quest_index.setTypeface(typefaceOSansRegular);

        // The selected or unselected color is applied first, and the correct-answer check after
        // it, so green wins. For example, an item that is selected and has getRightWromg() "TRUE"
        // ends up green.
        if(moviesList.get(position).isSelected()){
            holder.tquestion.setTextColor(context.getResources().getColor(R.color.gets_color));

        }
        else {
            holder.tquestion.setTextColor(context.getResources().getColor(R.color.text_color5e));
        }

        // getRightWromg() must not be null or this throws. The comparison ignores case, so "true"
        // and "True" both match.
        if(moviesList.get(position).getRightWromg().equalsIgnoreCase("true")){
            holder.tquestion.setTextColor(context.getResources().getColor(R.color.green));
        }
        holder.rowItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback fires before the selection changes, and it fires again when the
                // already-selected row is tapped.
                selectAnswer.onAnswerSelectData(moviesList.get(position).getAnswerText());
               // Tapping a row that is already selected leaves the list unchanged, so a selection
               // cannot be turned off by a second tap.
               if(!moviesList.get(position).isSelected())
               {
                   moviesList.get(position).setSelected(true);
                   // Keeps exactly one item selected. With 4 rows and a tap on position 2, item 2
                   // becomes true and items 0, 1 and 3 become false.
                   for(int i=0;i<moviesList.size();i++)
                   {
                       if(i!=position) {
                           moviesList.get(i).setSelected(false);
                       }
                   }
               }
                // All rows are rebound, not just the tapped one, so the row that was selected
                // before loses its highlight color.
                notifyDataSetChanged();

            }
        });
    }

    public List<QuizQuestion> getSQuestionList() {
        return moviesList;
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tquestion;
        private TextView quest_index;
        private LinearLayout rowItemLayout;
        private RadioButton radio;

        public MyViewHolder(View view) {
            super(view);

            tquestion = (TextView) view.findViewById(R.id.quest);
            quest_index = (TextView) view.findViewById(R.id.quest_index);
            radio = (RadioButton) view.findViewById(R.id.radio);
            rowItemLayout = (LinearLayout) view.findViewById(R.id.rowItemLayout);
        }
    }

    /**
     * Receives the answer text of the tapped row, once per tap.
     */
    public interface SelectAnswer {
        void onAnswerSelectData(String selectAnswer);
    }
}
