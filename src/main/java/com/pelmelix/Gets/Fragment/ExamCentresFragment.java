/*
 * Shows a vertical list of the exam centres it is created with. newInstance stores the list as a
 * Serializable argument, and onCreate reads it back. onCreateView inflates the list and loads
 * fonts, and onViewCreated makes a GPSTracker and binds a SchoolListingAdapter with its latitude
 * and longitude. The tracker made with the view is stopped in onDestroyView.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelmelix.Gets.Adapter.SchoolListingAdapter;
import com.pelmelix.Gets.App.GPSTracker;
import com.pelmelix.Gets.Entity.School;
import com.pelmelix.Gets.Modal.CentreList;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ExamCentresFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExamCentresFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typefaceOSansBoldItalic, typefacecaptcha;
    LinearLayoutManager linearLayoutManager;
    private String city;
    private String country;
    ArrayList<CentreList> centreList;
    SchoolListingAdapter examCentresAdapter;
    Context mContext;
    ArrayList<School> mSchoolListItem;
    RecyclerView recyclerViewExamCentres;
    private LinearLayoutManager layoutManager;
    GPSTracker gps;

    private OnFragmentInteractionListener mListener;

    public ExamCentresFragment() {
        // Required empty public constructor
    }

    /**
     * The list goes into the arguments rather than a field because, when the system recreates a
     * fragment, it uses the empty constructor and restores only the arguments.
     */
    public static ExamCentresFragment newInstance(ArrayList<CentreList> city) {
        ExamCentresFragment fragment = new ExamCentresFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read here, before any view exists, so the adapter built in onViewCreated finds it
            // already set.
            centreList= (ArrayList<CentreList>) getArguments().getSerializable(ARG_PARAM1);
            Logger.e("countrycity", "============>" + centreList.size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_exam_centres, container, false);
        recyclerViewExamCentres = (RecyclerView) v.findViewById(R.id.menu_recyclerview);
        mContext = getActivity();
        // Keeps the soft keyboard hidden when this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewExamCentres.setLayoutManager(linearLayoutManager);

        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        typefacecaptcha = Typeface.createFromAsset(mContext.getAssets(), "fonts/Chalkduster.ttf");
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This vertical manager replaces the one set in onCreateView, and it is the one the list
        // lays out with.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The passed centres are listed with their distance from the position read now, as in
        // ActivityCentreList.
        gps = new GPSTracker(mContext);
        examCentresAdapter = new SchoolListingAdapter(mContext, centreList, gps.getLatitude(), gps.getLongitude());
        recyclerViewExamCentres.setAdapter(examCentresAdapter);
        // Tells the list that its own size does not change with its content, which lets it skip
        // relayout when items change.
        recyclerViewExamCentres.setHasFixedSize(true);
        recyclerViewExamCentres.setLayoutManager(layoutManager);
        recyclerViewExamCentres.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fresh fix asked for with the view is not waited for once the view is gone.
        gps.stopUsingGPS();
    }

    /**
     * Forwards the uri only when a listener is attached; with none attached, it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops calling the host it was attached to.
        mListener = null;
    }

    /**
     * Callback through which the host receives a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
