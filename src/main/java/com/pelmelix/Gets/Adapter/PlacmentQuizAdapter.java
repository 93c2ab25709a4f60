/*
 * Renders each quiz question's answer text as rows of word views and blank input fields inside a
 * RecyclerView. onBindViewHolder splits the text into lines and tokens and hands each token to
 * putText or putEditText. Pixel sizes are computed when a holder is created and are read by both
 * builders. Formatting flags are adapter fields, so a tag token changes the style of every later
 * word until its closing tag, even across lines and rows. Every input field built for a position
 * is also stored in the static hashMapEditText so other code can reach it.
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

import com.pelmelix.Gets.Modal.PlacementQuizQuestion;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.HorizontalFlowLayout;
import com.pelmelix.Gets.Util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlacmentQuizAdapter extends RecyclerView.Adapter<PlacmentQuizAdapter.MyViewHolder> {
    List<PlacementQuizQuestion> moviesList;
    /**
     * Maps an adapter position to the input fields built for that row on its latest bind; being
     * static, it is shared by every instance of this adapter and outlives it.
     */
    public static HashMap<Integer, List<EditText>> hashMapEditText=new HashMap<Integer, List<EditText>>();
    Context context;
    /**
     * Running counter for input field ids, starting at 0 and never reset, so ids keep rising
     * across rows and rebinds.
     */
    private int id = 0;
    /**
     * Formatting state toggled by tag tokens in putText; it persists between calls, so a tag
     * opened in one word stays in force until its closing tag is seen.
     */
    boolean flafUnderLine,flafItalic,flafBold,flagItalicBold;
    float scale ;
    int dpWidthInPx;
    int dpHeightInPx,dpHeightInPxText,layHeight,layWidth;
    List<EditText> editTexts;

    public PlacmentQuizAdapter(Context context,List<PlacementQuizQuestion> moviesList) {
        this.moviesList = moviesList;
        this.context=context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        private LinearLayout rowItemLayout;
        public MyViewHolder(View view) {
            super(view);
            layout =  (LinearLayout) view.findViewById(R.id.lay_edit_text1);
            // Sizes are derived from screen density before any bind uses them; at density 2.0 a
            // blank is 200 by 40 px and a word view is 60 px high.
            scale = context.getResources().getDisplayMetrics().density;
             dpWidthInPx = (int) (100 * scale);
             dpHeightInPx = (int) (20 * scale);
             dpHeightInPxText = (int) (30 * scale);
             layHeight = (int) (100 * scale);
             layWidth = (int) (10 * scale);
             rowItemLayout = (LinearLayout) view.findViewById(R.id.rowItemLayout);
        }

    }


    @Override
    public PlacmentQuizAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowitem_placment_quiz, parent, false);

        return new PlacmentQuizAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PlacmentQuizAdapter.MyViewHolder holder, final int position)
    {
         // A fresh list per bind; putEditText fills it and stores it under this position, so a row
         // with no blank leaves that position's previous map entry unchanged.
         editTexts=new ArrayList<>();
         // The holder may be recycled, so earlier words and fields are cleared before rebuilding.
         holder.layout.removeAllViews();
        String[] tempString = (moviesList.get(position).getAnswerText()).split("//N//");
          for(int i=0;i<tempString.length;i++){
            String[] strings=tempString[i].split(" ");

            HorizontalFlowLayout hoz = new HorizontalFlowLayout(context);

            // Each word becomes a text view, each "//@//" marker an input field
            for(int k=0;k<strings.length;k++) {
                if (strings[k].equalsIgnoreCase("//@//")) {
                    hoz.addView(putEditText("Fill..", context,position));
                }
                else {
                    // The line index is passed as id, so every token of the first line is drawn
                    // bold black; the trailing space keeps words apart in the flow layout.
                    hoz.addView(putText(strings[k] + " ",i,context));
                }
            }

            holder.layout.addView(hoz);
        }

        holder.rowItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        moviesList.get(position).isSelected();
    }

    public List<PlacementQuizQuestion> getSQuestionList(){
        return moviesList;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    /**
     * Builds one blank field sized from the holder's pixel values, gives it the next counter id
     * (also stored as its tag), and adds it to the current bind's list and to hashMapEditText
     * under postion; it relies on onBindViewHolder having reset editTexts first.
     */
    public EditText putEditText(String hint,Context mContext,int postion){
        float scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,5,mContext.getResources().getDisplayMetrics());
        final EditText myEditText = new EditText(mContext);
        myEditText.setHeight(dpHeightInPx);
        myEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.textsize));
        myEditText.setWidth(dpWidthInPx);
        myEditText.setHeight(dpHeightInPx);
        myEditText.setSingleLine();
        myEditText.setGravity(Gravity.TOP);
        myEditText.setHint(hint);
        myEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        myEditText.setTextColor(Color.parseColor("#D20001"));
        myEditText.setHintTextColor(Color.parseColor("#80D20001")); // 50% transparent
        myEditText.getBackground().clearColorFilter();
        myEditText.setId(id++);
        myEditText.setTag(myEditText.getId());
        myEditText.setCursorVisible(true);
        myEditText.setFocusable(false);
        myEditText.setFocusableInTouchMode(true);
        myEditText.requestFocus();
        editTexts.add(myEditText);
        hashMapEditText.put(postion,editTexts);

        myEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("id_of_edit_text", "" + myEditText.getId());
            }
        });

        return myEditText;
    }
    /**
     * Turns one token into a text view. Tags such as <b>, </b>, <i>, </i>, <u>, </u> and //SBE//
     * update the shared flags and leave the view with no text; other words take the style now in
     * force. For example, "<b> ", "yes ", "</b> " give an empty view, a bold "yes ", then another
     * empty view.
     */
    public TextView putText(String hint,int id,Context mContext){
        float scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,5,mContext.getResources().getDisplayMetrics());
        TextView myTextView = new TextView(mContext);
        myTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.textsize));

        if (id==0){
            myTextView.setTypeface(null, Typeface.BOLD);
            myTextView.setTextColor(Color.parseColor("#000000"));
        }
        if (hint.trim().equalsIgnoreCase("<u>")){
            flafUnderLine=true;
        }
        if (hint.trim().equalsIgnoreCase("</u>")){
            flafUnderLine=false;
        }
        if (hint.trim().equalsIgnoreCase("<i>")){
            flafItalic=true;
        }
        if (hint.trim().equalsIgnoreCase("</i>")){
            flafItalic =false;
        }
        if(hint.trim().equalsIgnoreCase("<b>")){
            flafBold =true;
        }
        if(hint.trim().equalsIgnoreCase("//SBE//")){
            flagItalicBold =false;
        }
        if(hint.trim().equalsIgnoreCase("//SBE//")){
            flagItalicBold =false;
        }
        if(hint.trim().equalsIgnoreCase("</b>")){
            flafBold =false;
        }

        // The underline paint flag stays on the view even when a later branch replaces the spanned
        // text with plain text.
        if(flafUnderLine){
            myTextView.setPaintFlags(myTextView.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

            SpannableString copySpannableString = new SpannableString(hint);
            copySpannableString.setSpan(new UnderlineSpan(), 0, hint.length(), 0);

            if(!checkString(hint.trim())) {
                myTextView.setText(copySpannableString);
            }
        }

        // Bold with italic is checked first, so it wins over bold or italic alone; the else-if
        // order decides the single style used.
        if(flafBold &&flafItalic){
            if(!checkString(hint.trim())) {
                myTextView.setTypeface(null, Typeface.BOLD_ITALIC);
                myTextView.setText(hint);
            }
        }else if(flafBold){
            if(!checkString(hint.trim())) {
                myTextView.setTypeface(null, Typeface.BOLD);

                myTextView.setText(hint);
            }
        }else if(flagItalicBold){
            if(!checkString(hint.trim())) {
                myTextView.setTypeface(null, Typeface.BOLD_ITALIC
                );

                myTextView.setText(hint);
            }
        }
        else if(flafItalic){
            if(!checkString(hint.trim())) {
                myTextView.setTypeface(null, Typeface.ITALIC);

                myTextView.setText(hint);
            }
        }else{
            if(!checkString(hint.trim())) {
                myTextView.setText(hint);
            }
        }

        myTextView.setHeight(dpHeightInPxText);
        myTextView.setGravity(Gravity.BOTTOM);

        return myTextView;
    }

    /**
     * True when the trimmed token matches one of the seven formatting tags, ignoring case; putText
     * uses it to keep tags from showing as text.
     */
    public boolean checkString(String line){
        if (line.trim().equalsIgnoreCase("<u>")||line.trim().equalsIgnoreCase("</u>")||line.trim().equalsIgnoreCase("<b>")||line.trim().equalsIgnoreCase("</b>")||line.trim().equalsIgnoreCase("<i>")||line.trim().equalsIgnoreCase("//SBE//")||line.trim().equalsIgnoreCase("</i>"))
        {
            return true ;
        }
        return false;
    }
}
