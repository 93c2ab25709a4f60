/*
 * Renders one quiz question's answer options as selectable rows. It keeps three records of the
 * selection: each QuizQuestion's selected flag, the static AppData.arraylistMultiSelect list
 * shared with other code, and a position-to-text map. The constructor clears the shared list.
 * Binding refills it from flagged rows while selectedCount exceeds its size. A tap toggles a row,
 * rebuilds the shared list from the flags and redraws every row. selectedCount is compared with
 * the row's noOfSelection limit, and toggles made below that limit are reported through
 * SelectAnswer.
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

import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Modal.QuizQuestion;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.util.HashMap;
import java.util.List;

public class MultiQuizAdapter extends RecyclerView.Adapter<MultiQuizAdapter.MyViewHolder> {
    List<QuizQuestion> moviesList;
    private Typeface typefaceOSansSemibold,typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansBold;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tquestion,quest_index;
        private RadioButton radio;
        private LinearLayout rowItemLayout;

        public MyViewHolder(View view) {
            super(view);
            tquestion = (TextView) view.findViewById(R.id.quest);
            quest_index = (TextView) view.findViewById(R.id.quest_index);
            radio = (RadioButton) view.findViewById(R.id.radio);
            rowItemLayout = (LinearLayout) view.findViewById(R.id.rowItemLayout);

        }
    }

    Context context;
    private boolean firstTime = true;
    /**
     * Starts at the caller's value and moves up or down by one on each toggle; this is the count
     * compared with the question's selection limit.
     */
    int selectedCount;
    /**
     * Maps row position to answer text for rows selected during binding or by a tap; at the limit
     * it decides whether a tap may deselect a row.
     */
    HashMap<Integer,String> hashMap = new HashMap<>();

    /**
     * Lets the caller learn which answer text was just toggled.
     */
    public interface SelectAnswer {
        public void onAnswerSelectData(String answer);
    }
    MultiQuizAdapter.SelectAnswer selectAnswer;

    public MultiQuizAdapter(Context context, List<QuizQuestion> moviesList,int selectedCount, SelectAnswer selectAnswer) {
        this.moviesList = moviesList;
        this.context = context;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");
        this.selectedCount = selectedCount;
        this.selectAnswer = selectAnswer;
        // Clears the shared static list so that selections from an earlier adapter do not carry
        // into this question.
        AppData.arraylistMultiSelect.clear();

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowitem, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tquestion.setText(moviesList.get(position).getAnswerText());
        holder.quest_index.setText(moviesList.get(position).getQuestionIndex());

        holder.tquestion.setTypeface(typefaceOSansRegular);
        holder.quest_index.setTypeface(typefaceOSansRegular);

        // On binding, a flagged row's text is added to the shared list only while the list is
        // shorter than selectedCount; e.g. with selectedCount 2 and an empty list, the first two
        // flagged rows bound are added and later ones are not.
        if (moviesList.get(position).isSelected()) {
            holder.tquestion.setTextColor(context.getResources().getColor(R.color.colorAccent));
            if(selectedCount > AppData.arraylistMultiSelect.size()) {
                Logger.e("SelectedCountCheck12 ------- >      ", AppData.arraylistMultiSelect.size()+"    ----===----    "+selectedCount);
                AppData.arraylistMultiSelect.add(moviesList.get(position).getAnswerText());
                hashMap.put(position, moviesList.get(position).getAnswerText());
            }
        }else
        {
            holder.tquestion.setTextColor(context.getResources().getColor(R.color.name_header_color));
        }
        holder.rowItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noOfSelection is parsed on every tap, and a non-numeric value throws
                // NumberFormatException. Equality means the limit is reached, so this branch can
                // only deselect and never adds a row.
                if (selectedCount == Integer.parseInt(moviesList.get(position).getNoOfSelection())) {
                    // When the shared list does not hold exactly 2 entries, the tapped row, if
                    // selected, is deselected directly. When it does, the row is deselected only if
                    // its text is in hashMap.
                    if (AppData.arraylistMultiSelect.size() != 2) {
                        if (moviesList.get(position).isSelected()) {
                            selectedCount--;
                            moviesList.get(position).setSelected(false);
                        }
                        AppData.arraylistMultiSelect.clear();
                        for (int i = 0; i < moviesList.size(); i++) {
                            if (moviesList.get(i).isSelected()) {
                                AppData.arraylistMultiSelect.add(moviesList.get(i).getAnswerText());
                            }
                        }
                    } else {
                        // containsValue searches the texts of all entries, but remove uses this
                        // row's position; e.g. with two entries at a limit of 2, tapping an
                        // unselected row whose text is not in the map changes nothing.
                        if (hashMap.containsValue(moviesList.get(position).getAnswerText())) {
                            selectedCount--;
                            hashMap.remove(position);
                            moviesList.get(position).setSelected(false);
                            AppData.arraylistMultiSelect.clear();
                            for (int i = 0; i < moviesList.size(); i++) {
                                if (moviesList.get(i).isSelected()) {
                                    AppData.arraylistMultiSelect.add(moviesList.get(i).getAnswerText());
                                }
                            }
                        }
                    }

                } else {
                    // Below the limit a tap toggles the row: deselecting rebuilds the shared list
                    // from every flagged row in list order, while selecting appends only this
                    // row's text.
                    if (moviesList.get(position).isSelected()) {
                        selectedCount--;
                        moviesList.get(position).setSelected(false);
                        AppData.arraylistMultiSelect.clear();
                        hashMap.remove(position);
                        for (int i = 0; i < moviesList.size(); i++) {
                            if (moviesList.get(i).isSelected()) {
                                AppData.arraylistMultiSelect.add(moviesList.get(i).getAnswerText());
                            }
                        }
                    } else {
                        AppData.arraylistMultiSelect.add(moviesList.get(position).getAnswerText());
                        hashMap.put(position, moviesList.get(position).getAnswerText());
                        moviesList.get(position).setSelected(true);
                        selectedCount++;
                    }
                    // Runs for both selecting and deselecting, but only below the limit, so taps
                    // made at the limit never reach the caller.
                    selectAnswer.onAnswerSelectData(moviesList.get(position).getAnswerText());
                }
                // Redraws all rows, because a tap can change the highlight colour and the shared
                // list for any row.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns the same list the adapter edits, so its selected flags reflect every tap made so
     * far.
     */
    public List<QuizQuestion> getSQuestionList(){
        return  moviesList;
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
