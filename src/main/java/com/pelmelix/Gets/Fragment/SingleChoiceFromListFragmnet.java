/*
 * Shows the answer choices for one question as a single-choice list and records the chosen answer
 * text. The QuestionListModel comes in through the arguments. onCreateView copies its valid
 * answers into QuizQuestion rows for a QuizAdapter, which reports each choice back through
 * onAnswerSelectData. The parent fragment is cast to OnAnswerSelectionSetListener in onCreate and
 * notified once in each onCreateView.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmelix.Gets.Adapter.QuizAdapter;
import com.pelmelix.Gets.Interface.OnAnswerSelectionSetListener;
import com.pelmelix.Gets.Modal.GetActivityQuestion;
import com.pelmelix.Gets.Modal.QuestionListModel;
import com.pelmelix.Gets.Modal.QuizQuestion;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SingleChoiceFromListFragmnet#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SingleChoiceFromListFragmnet extends Fragment implements QuizAdapter.SelectAnswer {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView recyclerQuestion;
    private QuizAdapter mAdapter;
    /**
     * Static, so one value is shared by every instance and can be read by other classes without a
     * reference to this fragment. Showing a new view resets it.
     */
    public static String answerText;

    QuestionListModel questionListModel;
    private String mParam1;
    private String mParam2;
    Context mContext;
    private OnFragmentInteractionListener mListener;
    OnAnswerSelectionSetListener onAnswerSelectionSetListener;
    ArrayList<GetActivityQuestion> getActivityQuestion;
    List<QuizQuestion> qdata;
    Typeface typefaceOSansRegular;

    public SingleChoiceFromListFragmnet() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SingleChoiceFromListFragmnet.
     */
    public static SingleChoiceFromListFragmnet newInstance(QuestionListModel param1, String param2) {
        SingleChoiceFromListFragmnet fragment = new SingleChoiceFromListFragmnet();
        Bundle args = new Bundle();
        // Stored with putSerializable, so the model must be Serializable for the arguments to be
        // saved and restored.
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the arguments are read. For a fragment with no parent, getParentFragment
        // gives null, the cast of null succeeds, and the listener stays null.
        onAttachToParentFragment(getParentFragment());
        if (getArguments() != null) {
            questionListModel = (QuestionListModel) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        // Resetting here keeps a choice made on an earlier question from carrying over; a
        // preselected answer below may set it again.
        answerText = "";
        View view = inflater.inflate(R.layout.single_choice_from_list_fragmnet, container, false);
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        getActivityQuestion = questionListModel.getGetActivityQuestion();

        recyclerQuestion = (RecyclerView) view.findViewById(R.id.recycler_question);

        // Skipped when there is no parent listener. Otherwise the parent is told, with a fixed key
        // and true, that this answer view has been created.
        if (onAnswerSelectionSetListener != null) {
            onAnswerSelectionSetListener.onAnswerSelectData("answerText", true);
        }

        qdata = new ArrayList<>();
        if (getActivityQuestion != null) {

            for (int i = 0; i < getActivityQuestion.size(); i++) {
                QuizQuestion qd = new QuizQuestion();

                // An answer is kept only if its id, serial number and text are all non-null and
                // none is the literal text "null". Answers that fail are skipped, so qdata can be
                // shorter than the source list.
                if (getActivityQuestion.get(i).getAnswerID() != null && getActivityQuestion.get(i).getSerialNo() != null && getActivityQuestion.get(i).getAnswerText() != null) {

                    if (!getActivityQuestion.get(i).getAnswerID().equalsIgnoreCase("null") && !getActivityQuestion.get(i).getSerialNo().equalsIgnoreCase("null") && !getActivityQuestion.get(i).getAnswerText().equalsIgnoreCase("null")) {

                        qd.setAnswerID(getActivityQuestion.get(i).getAnswerID());
                        qd.setQuestionIndex(getActivityQuestion.get(i).getSerialNo());
                        qd.setAnswerText(getActivityQuestion.get(i).getAnswerText());
                        qd.setSelected(getActivityQuestion.get(i).isSelected());
                        qd.setRightWromg(getActivityQuestion.get(i).getRightWromg());

                        Logger.e("getActivityQuestionIsSelected", getActivityQuestion.get(i).getRightWromg() + "=== =555 ===>" + getActivityQuestion.get(i).isSelected());

                        // Restores a choice that was already made; if several answers are marked
                        // selected, the last one in the list sets answerText.
                        if (getActivityQuestion.get(i).isSelected()) {
                            answerText = getActivityQuestion.get(i).getAnswerText();
                        }

                        qdata.add(qd);
                    }
                }
            }
        }


        if (getActivityQuestion != null) {
            // After copying, only this field drops its reference. The model keeps its list, so a
            // later onCreateView on this instance rebuilds the same questions.
            getActivityQuestion = null;
        }

        // Passing this as SelectAnswer routes each tap in the list to onAnswerSelectData.
        mAdapter = new QuizAdapter(mContext, qdata, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerQuestion.setLayoutManager(layoutManager);
        recyclerQuestion.setItemAnimator(new DefaultItemAnimator());
        recyclerQuestion.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Casts the given fragment to the answer-selection listener. A non-null fragment of the wrong
     * type raises ClassCastException with the message below.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {

            onAnswerSelectionSetListener = (OnAnswerSelectionSetListener) fragment;

        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement OnPlayerSelectionSetListener");
        }
    }


    @Override
    public void onAnswerSelectData(String answerItem) {
        Logger.e("answerText", "====>" + answerItem);
        // Overwrites the shared static answer with the latest choice from the adapter.
        answerText = answerItem;
    }


    /**
     * Only writes a log line.
     */
    public void childData() {
        Logger.e("childData", "===childData");
    }
}
