/*
 * Presents a listening question: one or more question groups, each with its answer rows, in an
 * expandable list that stays open, plus a play button for one audio clip. The QuestionListModel
 * passed to newInstance is read back in onCreate, copied into listeningParent in onCreateView, and
 * shown by ExpandListAdapter. Tapping a row moves the selection flag among that group's children
 * and writes the chosen answer's key into the static slot list, which getListeningTypeData copies
 * into AppData. The parent fragment must implement OnAnswerSelectionSetListener. The MediaPlayer
 * is created per view, paused and resumed with the fragment, and released in onDestroyView.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnAnswerSelectionSetListener;
import com.pelmelix.Gets.Modal.ListeningChild;
import com.pelmelix.Gets.Modal.ListeningParent;
import com.pelmelix.Gets.Modal.QuestionListModel;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.NonScrollExpandableListView;

import java.io.IOException;
import java.util.ArrayList;

public class ListiningTypeEightFragment extends Fragment{
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Context mContext;
    String filePathAudio;
    OnAnswerSelectionSetListener onAnswerSelectionSetListener;
    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    Button play;
    NonScrollExpandableListView ExpandList;
    ExpandListAdapter ExpAdapter;
    QuestionListModel questionListModel;
    IResult mResultCallback = null;
    /**
     * Set by onPause only when pause succeeded, and cleared by onResume after restarting, so
     * playback resumes only if it was actually paused.
     */
    boolean isPause;
    MediaPlayer mediaplayer;
    private int lastExpandedPosition = -1;

    private String mParam1;
    private String mParam2;
     /**
      * Shared by every instance of this fragment. It holds one slot per question group, "0" while
      * nothing is chosen, otherwise the key of the chosen answer. getListeningTypeData reads it
      * and onDestroy clears it once no instance is left.
      */
     static ArrayList<String> mySelectedRelatrions=new ArrayList<>();
     /** The instances between onCreate and onDestroy, which may all still set the slots. */
     static int liveInstances;

    public ListiningTypeEightFragment() {
        // Required empty public constructor
    }


    /**
     * The adapter keeps a reference to this same list, not a copy, so clearing and refilling it in
     * onCreateView changes what the adapter shows.
     */
    ArrayList<ListeningParent> listeningParent=new ArrayList<ListeningParent>();

    /**
     * The model goes in as a Serializable under ARG_PARAM1, so the arguments, and with them the
     * questions, survive the fragment being recreated by the system.
     */
    public static ListiningTypeEightFragment newInstance( QuestionListModel questionListModel2, String param2) {
        ListiningTypeEightFragment fragment = new ListiningTypeEightFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, questionListModel2);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the decrement in onDestroy; the count decides when the shared static slots
        // may be cleared.
        liveInstances++;
        // A parent fragment that does not implement the listener makes this throw and the fragment
        // fails to create. With no parent fragment, null casts fine and the listener stays null,
        // which the null checks before each callback allow for.
        onAttachToParentFragment(getParentFragment());
        // Without arguments questionListModel stays null, and onCreateView then throws when it
        // reads the groups.
        if (getArguments() != null) {
            questionListModel = (QuestionListModel) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_listining_type, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The first parent supplies the audio path and the child list, so the model must hold at
        // least one parent or get(0) throws. A recreated view refills the list instead of adding
        // the groups again.
        listeningParent.clear();
        listeningParent.addAll(questionListModel.getGetActivityQuestionParent());

        // Only the first group's path is played; paths held by later groups are not read here.
        filePathAudio=listeningParent.get(0).getFilePath();

        Logger.e("filePathAudio","====="+">"+filePathAudio);
        listeningParent.get(0).getParentQuestion();

        // Empties the shared answer list that getListeningTypeData fills, so stale answers from an
        // earlier screen are not left in it.
        AppData.arraylistListeningTypedata.clear();
        ArrayList<ListeningChild> listeningChild=listeningParent.get(0).getListeningChild();
         for (int j=0;j<listeningChild.size();j++)
        {
            Logger.e("ChildSize","=====>"+listeningChild.get(j).getAnswerText()+" ====  "+listeningChild.size());
        }

        play=(Button)v.findViewById(R.id.btn_play);
        play.setBackgroundResource(R.drawable.buttonenabled);
        ExpandList = (NonScrollExpandableListView)v.findViewById(R.id.lvExp);
        ExpandList.setGroupIndicator(null);
        ExpandList.setChildIndicator(null);

        // A new player for each view; onDestroyView releases it, so each view owns exactly one.
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Playing to the end stops and releases the player, then signals the parent a second time
        // with the same "type4", true values the play tap already sent.
        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaplayer.stop();
                mediaplayer.release();
                if (onAnswerSelectionSetListener != null) {
                    onAnswerSelectionSetListener.onAnswerSelectData("type4", true);
                }
            }
        });

        // audioPlay needs this context for the connectivity service, so it is set before the play
        // listener can fire.
        mContext=getActivity();

        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight=Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular=Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold=Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold=Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/OpenSans-Bold.ttf");

        play.setTypeface(typefaceOSansRegular);
        // The tap swaps the drawable only; the button stays clickable. The parent is notified at
        // once, whether or not a network is present and before any audio has been prepared.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play.setBackgroundResource(R.drawable.buttondiabled);
                audioPlay(filePathAudio);
                if (onAnswerSelectionSetListener != null) {
                    onAnswerSelectionSetListener.onAnswerSelectData("type4", true);
                }
            }
        });


         ExpAdapter = new ExpandListAdapter(mContext, listeningParent);
         ExpandList.setAdapter(ExpAdapter);



        // Seeds one "0" slot per group before any row is drawn, dropping those of an earlier view.
        // The adapter only replaces slots with set(groupPosition, ...), which throws if that index
        // does not exist yet.
        mySelectedRelatrions.clear();
        for (int i = 0; i < listeningParent.size(); i++) {


            mySelectedRelatrions.add("0");


        }
        // getGroupCount equals listeningParent.size(), so every group is expanded once the adapter
        // is set.
        for (int groupPosition = 0; groupPosition < ExpAdapter.getGroupCount(); groupPosition++) {
            ExpandList.expandGroup(groupPosition);
        }
        // Groups always stay expanded; swallow header clicks
        ExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so the list never collapses the group it just
                // expanded.
                return true;
            }
        });

        return v;

    }

  @Override
    public void onResume() {
        super.onResume();
      try
      {
          // If onPause set isPause before play was ever tapped, start on the unprepared player
          // throws IllegalStateException, which the catch ignores.
          if(isPause && mediaplayer!=null)
          {
              mediaplayer.start();
              isPause=false;
              Logger. e("onResume Called  "," ===> onResume  FillingTheBlankThreeTypeAudioParagraphFraagment");
          }

      }catch (Exception e)
      {

      }


    }
    @Override
    public void onPause() {
        super.onPause();
        Logger. e("onPause Called  "," ===> onPause  FillingTheBlankThreeTypeAudioParagraphFraagment");

        try
        {
            if(mediaplayer!=null)
            {
                // When pause throws, for example on a released player, isPause is never set, so
                // onResume will not try to restart.
                mediaplayer.pause();
                isPause=true;

            }

        }catch (Exception e)
        {

        }
    }

    /**
     * The listener must come from the parent fragment, not the activity; a mismatch is rethrown
     * with a message rather than ignored.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {

            onAnswerSelectionSetListener = (OnAnswerSelectionSetListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement OnPlayerSelectionSetListener");
        }
    }
    /**
     * Groups are ListeningParent questions and children are their ListeningChild answers.
     * Selection state lives in each child's isSelected flag, and the adapter mirrors it into
     * mySelectedRelatrions.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter {
        private Context context;
        ArrayList<ListeningParent> groups;

        public ExpandListAdapter(Context context, ArrayList<ListeningParent> groups) {
            this.context = context;
            this.groups = groups;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getListeningChild().get(childPosition);
        }

        /**
         * Returns the whole answer list of the group; childPosition is ignored.
         */
        public ArrayList<ListeningChild> getChildList(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getListeningChild();
        }
        /**
         * Ids are positions, and hasStableIds reports true for them, so an id is tied to a row's
         * place rather than to a particular answer.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final ListeningChild child = (ListeningChild) getChild(groupPosition, childPosition);
            final ArrayList<ListeningChild> childList = (ArrayList<ListeningChild>) getChildList(groupPosition, childPosition);

            final ListeningParent listeningParent = (ListeningParent) getGroup(groupPosition);

            // Recycled rows are reused as they are, so every view below is set again on each bind,
            // both colour and text.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listening_child_row_item, parent, false);
            }

             final TextView tv_student_relation = (TextView) convertView
                    .findViewById(R.id.tv_student_relation);
            final TextView tv_serial_number=(TextView)convertView.findViewById(R.id.tvSerialNumber);
             final LinearLayout linear_relative=(LinearLayout)convertView.findViewById(R.id.linear_relative);

          // Drawing a selected child also rewrites its slot, which keeps the slots in step with
          // flags already set in the model. For question ID 12, type ID 3 and answer text "B" the
          // slot becomes "12##3##B".
          if(child.isSelected()) {
                tv_student_relation.setTextColor(context.getResources().getColor(R.color.colorAccent));

                String ids=listeningParent.getQuestionID()+"##"+listeningParent.getQuestionTypeID()+"##"+childList.get(childPosition).getAnswerText();
                // set needs the slot to exist; onCreateView seeds one per group before the list
                // can draw.
                mySelectedRelatrions.set(groupPosition,ids);

            }


            else
                tv_student_relation.setTextColor(context.getResources().getColor(R.color.text_color5e));

            tv_serial_number.setText(child.getSerialNo().toString());
            tv_student_relation.setText(child.getAnswerText().toString());

            // A new listener is attached on every bind so that a recycled row acts on the child it
            // now shows, not the one it showed before.
            linear_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chosen answer clears every answer in the group and its slot.
                    if(child.isSelected())
                    {
                        for(int i=0;i<childList.size();i++)
                        {
                            childList.get(i).setSelected(false);
                        }
                        mySelectedRelatrions.set(groupPosition,"0");
                    }
                    else {
                        // Single choice per group: all flags are cleared before the tapped answer
                        // is set.
                        for(int i=0;i<childList.size();i++)
                        {
                            childList.get(i).setSelected(false);
                        }

                        childList.get(childPosition).setSelected(true);

                        String ids=listeningParent.getQuestionID()+"##"+listeningParent.getQuestionTypeID()+"##"+childList.get(childPosition).getAnswerText();
                        mySelectedRelatrions.set(groupPosition,ids);

                    }

                    // Writes back the same list and group objects; the visible effect comes from
                    // notifyDataSetChanged, which redraws the rows so getChildView recolours them
                    // from the new flags.
                    listeningParent.setListeningChild(childList);
                    groups.set(groupPosition,listeningParent);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getListeningChild().size();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }
        public Object getPositiponGroup(int positiponGroup){
            return groups.get(positiponGroup);
        }
        public int getGroupCount() {
            return groups.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Headers show the group's question text; the position number built below is not set
            // on any view.
            ListeningParent group = (ListeningParent) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.question_header_screen, parent, false);
            }

            TextView tv_relative_name = (TextView) convertView
                    .findViewById(R.id.tv_relative_name);

            String questionTitle=group.getParentQuestion();

            group.getQuestionID();
            String questionNumber="<b>"+String.valueOf(groupPosition+1)+"</b>";
            // The question text is parsed as HTML, so tags in it format the header rather than
            // showing literally.
            tv_relative_name.setText(Html.fromHtml(questionTitle));
            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /**
     * Does nothing unless a network is connected. The source is prepared in the background and
     * plays once ready; a failure, or a player already released after playing to its end, is
     * printed and nothing plays.
     */
    public void audioPlay(String path_name) {

        // Without an active connected network the method returns at once and nothing plays; the
        // caller is not told.
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            try {
                // setDataSource is allowed only on an idle player, so a second tap after the
                // source was set throws IllegalStateException, which the catch below prints.
                mediaplayer.setDataSource(path_name);
                mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaplayer.start();
                    }
                });
                // prepareAsync returns at once; playback starts in onPrepared when the stream is
                // ready, so there is a delay after the tap.
                mediaplayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Copies the slots in group order, one entry per group, "0" for a group with no answer and the
     * "questionID##typeID##answerText" key otherwise.
     */
    public static void getListeningTypeData()
    {
        // Cleared first, so calling this more than once does not duplicate entries.
        AppData.arraylistListeningTypedata.clear();

        for(int i=0;i<mySelectedRelatrions.size();i++)
        {
            AppData.arraylistListeningTypedata.add(mySelectedRelatrions.get(i));
            Logger.e("IDS","===>"+String.valueOf(mySelectedRelatrions.get(i)));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Exceptions are swallowed because the player may already be released after playback
        // completed. stop throws while a stream is still preparing; the player is released all
        // the same.
        try
        {
            if(mediaplayer!=null)
            {

                try {
                    mediaplayer.stop();
                } catch (IllegalStateException e) {
                }
                mediaplayer.release();
            }

        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the shared slots once no other instance can still set them, so a later instance
        // starts from an empty list.
        if (--liveInstances == 0) {
            mySelectedRelatrions.clear();
        }
    }
}
