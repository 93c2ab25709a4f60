/*
 * Lists eleven built-in test entries and lets the user toggle them into a selection that enables
 * the Buy button. onCreate fills testList and hands it to the adapter with this activity as the
 * click listener. onItemClick treats its viewType argument as the tapped position: it flips that
 * entry's isImageChanged flag, adds or removes the entry's test type in selected, updates the Buy
 * button's background and enabled state, and redraws that row. The Buy button only shows a toast
 * that lists the current selection.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmelix.Gets.Adapter.AdvancedTestPicAdapter;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.TestPic;
import com.pelmelix.Gets.R;

import java.util.ArrayList;
import java.util.List;

public class AdvancedTestPicActivity extends Activity implements OnItemClickListener {
    Typeface typeface, typefaceOSansBold, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold;
    TextView textViewselectionHeading, textview_Remaining_count, textview_Remaining, textViewAdvancedTestHeading, textViewBuy;
    OnItemClickListener itemClickListener;
    Context context;
    AdvancedTestPicAdapter adapter;
    /**
     * Holds the getAdvancedTestType values of the toggled-on entries in tap order; remove(Object)
     * deletes the first equal value.
     */
    ArrayList<String>selected;

    RecyclerView recycler_advancedtest_list;

    private List<TestPic> testList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testpic);
        context = AdvancedTestPicActivity.this;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

        textViewselectionHeading = (TextView) findViewById(R.id.textViewselectionHeading);
        textview_Remaining_count = (TextView) findViewById(R.id.textview_Remaining_count);
        textview_Remaining = (TextView) findViewById(R.id.textview_Remaining);
        textViewAdvancedTestHeading = (TextView) findViewById(R.id.textViewAdvancedTestHeading);
        textViewBuy = (TextView) findViewById(R.id.textViewBuy);

        recycler_advancedtest_list = (RecyclerView) findViewById(R.id.recycler_advancedtest_list);
        selected=new ArrayList<>();
        // Eleven fixed entries fill positions 0 to 10, which are the indexes onItemClick accepts.
        TestPic aItem = new TestPic("1", "Test001");
        testList.add(aItem);
         aItem = new TestPic("2", "Test002");
        testList.add(aItem);
        aItem = new TestPic("3", "Test003");
        testList.add(aItem);
        aItem = new TestPic("4", "Test004");
        testList.add(aItem);
        aItem = new TestPic("5", "Test005");
        testList.add(aItem);
        aItem = new TestPic("6", "Test006");
        testList.add(aItem);
        aItem = new TestPic("7", "Test007");
        testList.add(aItem);
        aItem = new TestPic("8", "Test008");
        testList.add(aItem);
        aItem = new TestPic("9", "Test009");
        testList.add(aItem);
        aItem = new TestPic("10", "Test010");
        testList.add(aItem);
        aItem = new TestPic("11", "Test011");
        testList.add(aItem);

        adapter = new AdvancedTestPicAdapter(context, testList, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_advancedtest_list.setLayoutManager(layoutManager);
        recycler_advancedtest_list.setItemAnimator(new DefaultItemAnimator());
        recycler_advancedtest_list.setAdapter(adapter);
        recycler_advancedtest_list.setNestedScrollingEnabled(false);

        textViewselectionHeading.setTypeface(typefaceOSansRegular);
        textview_Remaining_count.setTypeface(typefaceOSansRegular);
        textview_Remaining.setTypeface(typefaceOSansRegular);
        textViewAdvancedTestHeading.setTypeface(typefaceOSansRegular);
        textViewBuy.setTypeface(typefaceOSansRegular);
        // Buy starts disabled to match the empty selection; no background is set here, so its
        // first look comes from the layout.
        textViewBuy.setEnabled(false);
        textViewBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Selected Item===>"+selected.toString(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onItemClick(View view, int viewType, String id) {

        // Deselect path: the size check runs after the removal, so turning off the last chosen
        // entry (["X"] becomes []) disables Buy and sets the disabled background.
        if(testList.get(viewType).isImageChanged){
            testList.get(viewType).setImageChanged(false);
            selected.remove(testList.get(viewType).getAdvancedTestType());
            Log.e("TAg","Selected Item===>"+selected.toString());
            if(selected.size() > 0){
                textViewBuy.setBackgroundResource(R.drawable.buttonenabled);
                textViewBuy.setEnabled(true);
            }else {
                textViewBuy.setBackgroundResource(R.drawable.buttondiabled);
                textViewBuy.setEnabled(false);
            }
        }else {
            // Select path: the entry's type is appended, so after this add the selection has at
            // least one item and Buy is enabled.
            testList.get(viewType).setImageChanged(true);
            selected.add(testList.get(viewType).getAdvancedTestType());
            Log.e("TAg","Selected Item===>"+selected.toString());
            if(selected.size() > 0){
                textViewBuy.setBackgroundResource(R.drawable.buttonenabled);
                textViewBuy.setEnabled(true);
            }else {
                textViewBuy.setBackgroundResource(R.drawable.buttondiabled);
                textViewBuy.setEnabled(false);
            }
        }

        // Only the tapped row is rebound, so the adapter can redraw it from the flipped
        // isImageChanged value.
        adapter.notifyItemChanged(viewType);
    }
}
