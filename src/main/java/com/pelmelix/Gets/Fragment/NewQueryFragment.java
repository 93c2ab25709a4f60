/*
 * Lists query strings in a RecyclerView through NewQueryAdapter and appends whatever the user
 * posts from a text box. The list starts each time the view is created with two fixed sample
 * lines, and the strings exist only in the fragment's fields. A TextWatcher keeps a counter at 200
 * minus the current text length. The post button appends the trimmed text unless it is empty,
 * tells the adapter its data changed, scrolls to the new last row and clears the box, which sets
 * the counter back to 200.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmelix.Gets.Adapter.NewQueryAdapter;
import com.pelmelix.Gets.R;

import java.util.ArrayList;

public class NewQueryFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recycleViewNewQuery;
    LinearLayoutManager linearLayoutManager;
    EditText editTextQuery;
    Button buttonPost;
    Context mContext;
    TextView textViewCount, textView2;
    Typeface typefaceOSansSemibold, typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansBold;
    ArrayList<String> mQueryListing;
    NewQueryAdapter newQueryAdapter;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Runs after every edit, so 37 typed characters show "163".
            textViewCount.setText(String.valueOf(200 - s.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public NewQueryFragment() {
    }

    /**
     * The Bundle keeps both strings if the system re-creates the fragment; onCreate reads them
     * back.
     */
    public static NewQueryFragment newInstance(String param1, String param2) {
        NewQueryFragment fragment = new NewQueryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        View frview = inflater.inflate(R.layout.fragment_new_query, container,
                false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        recycleViewNewQuery = (RecyclerView) frview.findViewById(R.id.recycleViewNewQuery);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recycleViewNewQuery.setLayoutManager(linearLayoutManager);
        editTextQuery = (EditText) frview.findViewById(R.id.editTextQuery);
        buttonPost = (Button) frview.findViewById(R.id.btn_post);
        textViewCount = (TextView) frview.findViewById(R.id.textViewCount);
        textView2 = (TextView) frview.findViewById(R.id.textView2);
        // Set by hand because the watcher fires only on a change, not for the initial empty box.
        textViewCount.setText("200");
        editTextQuery.addTextChangedListener(mTextEditorWatcher);

        textView2.setTypeface(typefaceOSansRegular);

        // Rebuilt on each onCreateView, so entries posted earlier are lost when the view is
        // re-created.
        mQueryListing = new ArrayList<>();
        mQueryListing.add("I see you would like to get more mark in Writing");
        mQueryListing.add("I see you would like to get more mark in Writing");
        newQueryAdapter = new NewQueryAdapter(mContext, mQueryListing);
        recycleViewNewQuery.setAdapter(newQueryAdapter);

        buttonPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String aString = editTextQuery.getText().toString().trim();

                // Because the text is trimmed, input of only spaces becomes empty and posts
                // nothing.
                if (aString != null && !aString.isEmpty()) {
                    mQueryListing.add(aString);
                    newQueryAdapter.notifyDataSetChanged();
                    // size minus one is the index of the row just added: two samples plus one post
                    // scroll to position 2.
                    recycleViewNewQuery.smoothScrollToPosition(mQueryListing.size() - 1);
                    // Clearing the box fires the watcher, which resets the counter to "200".
                    editTextQuery.setText("");
                }
            }
        });

        return frview;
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

}
