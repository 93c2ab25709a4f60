/*
 * Renders each QuizQuestion's answer text as a fill-in-the-blanks row. The text is split on
 * spaces: each "@" token becomes an EditText and every other token a TextView, added in order to a
 * HorizontalFlowLayout. The tokens <b>, <i> and <u> and their closing forms switch style flags on
 * the adapter, and the words that follow are styled until the closing token. Each row's EditTexts
 * go into the static hashMapEditText, keyed by row position, so other code can read the typed
 * answers.
 */
package com.pelmelix.Gets.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.Modal.QuizQuestion;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.HorizontalFlowLayout;
import com.pelmelix.Gets.Util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlacmentAdapter extends RecyclerView.Adapter<PlacmentAdapter.MyViewHolder> {

    //HashMap coantiaing id of edit colunm with List<exitText> like for 0 position we have list of 4 edit_text so list of all edit text is stored by position
    public static HashMap<Integer, List<EditText>> hashMapEditText = new HashMap<>();
    List<QuizQuestion> moviesList;
    /**
     * Counter for EditText ids, raised on every blank created and never reset, so ids keep growing
     * across binds and rows.
     */
    private int id = 0;
    List<EditText> editTexts;
    int dpHeightInPx, dpHeightInPxText, dpWidthInPx, layHeight, layWidth;
    /**
     * Style state shared by every putText call. It is not reset between rows, so a tag left open
     * in one answer carries into the next row bound.
     */
    boolean flafBold, flafItalic, flafUnderLine;
    Context context;
    float scale;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowItemLayout;
        HorizontalFlowLayout layout;

        public MyViewHolder(View view) {
            super(view);
            layout = (HorizontalFlowLayout) view.findViewById(R.id.lay_edit_text1);

            // The holder writes these adapter fields before any bind, multiplying dp values by the
            // screen density. For example, at density 2.0 a blank is 200 by 40 px and a text view
            // is 60 px high.
            scale = context.getResources().getDisplayMetrics().density;
            dpWidthInPx = (int) (100 * scale);
            dpHeightInPx = (int) (20 * scale);
            dpHeightInPxText = (int) (30 * scale);
            layHeight = (int) (100 * scale);
            layWidth = (int) (10 * scale);

            rowItemLayout = (LinearLayout) view.findViewById(R.id.rowItemLayout);


        }
    }


    public PlacmentAdapter(Context context, List<QuizQuestion> moviesList) {
        this.moviesList = moviesList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowitem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A fresh list for each bind, so this row's map entry holds only blanks made now.
        // removeAllViews drops the views from the holder's previous bind.
        editTexts = new ArrayList<>();
        holder.layout.removeAllViews();

        // "@" marks a blank to be filled in, every other word is shown as text
        String[] arrayText = moviesList.get(position).getAnswerText().split(" ");
        // Example: "The <b> cat </b> sat @" gives "The" (bold and black as the first word), an
        // empty view for <b>, "cat" in bold, an empty view for </b>, plain "sat" and then one
        // EditText. Two spaces in a row yield an empty token and so an empty TextView.
        for (int i = 0; i < arrayText.length; i++) {
                if (arrayText[i].equalsIgnoreCase("@")) {
                holder.layout.addView(putEditText("Fill..", context, position));

            } else {
                holder.layout.addView(putText(arrayText[i] + " ", i, context));
            }
        }

        if (moviesList.get(position).isSelected()) {

        }
    }

    public List<QuizQuestion> getSQuestionList() {

        return moviesList;
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }


    public EditText putEditText(String hint, Context context, final int position) {

        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                5, context.getResources().getDisplayMetrics());
        final EditText myEditText = new EditText(context);

        myEditText.setHeight((int) (dpHeightInPx));
        myEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.textsize));
        myEditText.setWidth((int) (dpWidthInPx));
        myEditText.setHeight((int) (dpHeightInPx));

        myEditText.setSingleLine();
        myEditText.setGravity(Gravity.TOP);

        myEditText.setHint(hint);
        myEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        myEditText.setTextColor(Color.BLUE);
        myEditText.setHintTextColor(Color.BLUE);
        myEditText.getBackground().clearColorFilter();

        myEditText.setId(id++);
        myEditText.setTag(myEditText.getId());
        myEditText.setCursorVisible(true);
        myEditText.setFocusable(false);
        myEditText.setFocusableInTouchMode(true);
        myEditText.requestFocus();


        // The same list is stored again with each blank, under the row position. A row with no "@"
        // never writes an entry.
        editTexts.add(myEditText);
        hashMapEditText.put(position, editTexts);

        myEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("id_of_edit_text", "" + myEditText.getId());
            }
        });
        return myEditText;
    }

    public TextView putText(String text, int position, Context context) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                5, context.getResources().getDisplayMetrics());
        TextView myTextView = new TextView(context);
        myTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.textsize));
        // Here position is the word index within the answer, not the row, so only the first word
        // is bold and black.
        if (position == 0) {
            myTextView.setTypeface(null, Typeface.BOLD);
            myTextView.setTextColor(Color.parseColor("#000000"));

        }

        // <u>, <i> and <b> words toggle the style of the words that follow
        if (text.trim().equalsIgnoreCase("<u>")) {
            flafUnderLine = true;

        }
        if (text.trim().equalsIgnoreCase("</u>")) {
            flafUnderLine = false;

        }
        if (text.trim().equalsIgnoreCase("<i>")) {
            flafItalic = true;

        }
        if (text.trim().equalsIgnoreCase("</i>")) {
            flafItalic = false;

        }
        if (text.trim().equalsIgnoreCase("<b>")) {
            flafBold = true;

        }
        if (text.trim().equalsIgnoreCase("</b>")) {
            flafBold = false;

        }
        // The paint flag underlines the view even when a bold or italic branch below replaces the
        // spanned content with the plain string.
        if (flafUnderLine) {
            myTextView.setPaintFlags(myTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            SpannableString content = new SpannableString(text);
            content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            if (!checkString(text.trim()))
                myTextView.setText(content);
        }
        if (flafBold && flafItalic) {
            if (!checkString(text.trim())) {

                myTextView.setTypeface(null, Typeface.BOLD_ITALIC);
                myTextView.setText(text);
            }

        } else if (flafBold) {

            if (!checkString(text.trim())) {
                myTextView.setTypeface(null, Typeface.BOLD);
                myTextView.setText(text);
            }

        } else if (flafItalic) {
            if (!checkString(text.trim())) {
                myTextView.setTypeface(null, Typeface.ITALIC);
                myTextView.setText(text);
            }

        } else if (!checkString(text.trim()))
            myTextView.setText(text);

        // Tag tokens still return a TextView, empty but with this height, so each one takes a slot
        // in the flow layout.
        myTextView.setHeight((int) (dpHeightInPxText));

        myTextView.setGravity(Gravity.BOTTOM);
        return myTextView;

    }

    /**
     * True when the trimmed token is one of the six style tags, compared case-insensitively.
     * putText styles these tokens away instead of showing them.
     */
    public boolean checkString(String text) {
        return text.trim().equalsIgnoreCase("<u>") ||
                text.trim().equalsIgnoreCase("</u>") ||
                text.trim().equalsIgnoreCase("<b>") ||
                text.trim().equalsIgnoreCase("</b>") ||
                text.trim().equalsIgnoreCase("<i>") ||
                text.trim().equalsIgnoreCase("</i>");


    }


    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
