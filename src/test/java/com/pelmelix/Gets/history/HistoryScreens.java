package com.pelmelix.Gets.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.TestSupport;
import com.pelmelix.Gets.exam.ExamScreens;

import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import gets.backend.Data;

/** Steps the history tests share: menu entries, list rows, and tests taken through the engine. */
final class HistoryScreens {
    /** MainActivity menu entries. */
    static final int PLACEMENT = 1, LIGHT = 2, HIGHER = 3, PERFORMANCE = 9;

    /** Answers (AnswerText per question, in order) to Light Reading Test 1 (7 points). */
    static final String[][] READING_ALL_RIGHT = {{"At 10 am"}, {"Food", "Pets"}, {"Mondays", "5"}, {"second", "sandwiches"}};
    static final String[][] READING_ONE_RIGHT = {{"At 10 am"}, {}, {"", ""}, {"", ""}};
    /** Light Listening Test 1 (9 points): the grouped question first, one JSON array per child. */
    static final String[][] LISTENING_SIX_RIGHT = {{"[\"Cambridge\"]", "[\"A return ticket\", \"A coffee\"]"},
            {"Tuesday", "Monday"}, {"seven", "park"}, {"tennis", ""}};
    /** The placement test (six questions of 11 points). */
    static final String[][] PLACEMENT_ALL_RIGHT = {{"since"}, {"would"}, {"quick"}, {"to"}, {"was written"}, {"He doesn't like coffee."}};
    static final String[][] PLACEMENT_TWO_RIGHT = {{"since"}, {"would"}, {"slow"}, {"at"}, {"wrote"}, {"He not like coffee."}};

    private HistoryScreens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(MainActivity main, int entry) {
        ((ListView) main.findViewById(com.pelmelix.Gets.R.id.listViewMenu)).performItemClick(null, entry, entry);
        idle();
    }

    /** The shown fragment of this class (also a child fragment), once its view exists. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        TestSupport.waitUntil(type.getSimpleName(), () -> (found[0] = find(activity.getSupportFragmentManager().getFragments(), type)) != null);
        return type.cast(found[0]);
    }

    private static Object find(List<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.isAdded()) {
                return fragment;
            }
            Object child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Waits until the list shows exactly this many rows. */
    static void rows(RecyclerView list, int count) {
        TestSupport.waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** The row view at a position, once the list has that many rows. */
    static View row(RecyclerView list, int position) {
        TestSupport.waitUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 400), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 1600), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        View view = id == 0 ? root : root.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        idle();
    }

    /** The next screen the activity starts, checked to be of this class. */
    static Intent started(Activity from, Class<?> expected) {
        Intent intent = TestSupport.waitForStart(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The token the app stored at login. */
    static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE)
                .getString("login_token", null);
    }

    /** "N% Completed" for this many tests done of the exam's tests in the data. */
    static String completed(String examId, int done) {
        Set<String> modules = new HashSet<>();
        for (JsonElement module : Data.array("examModules")) {
            if (module.getAsJsonObject().get("examID").getAsString().equals(examId)) {
                modules.add(module.getAsJsonObject().get("examModuleID").getAsString());
            }
        }
        int tests = 0;
        for (JsonElement activity : Data.array("activities")) {
            tests += modules.contains(activity.getAsJsonObject().get("examModuleID").getAsString()) ? 1 : 0;
        }
        return Math.round(100f * done / tests) + "% Completed";
    }

    /** Takes a whole test through the engine's endpoints with the app's login; its attempt id. */
    static String takeTest(String activityId, String[][] answers) {
        JsonObject start = new JsonObject();
        start.addProperty("ActivityID", activityId);
        String attempt = post("Activity/CreateUserActivity", start).get("userActivityID").getAsString();
        answer(attempt, answers);
        return attempt;
    }

    /** Answers the questions of a started attempt in order, 30 seconds each. */
    static void answer(String attempt, String[][] answers) {
        JsonObject reply = ExamScreens.answer(token(), attempt, answers);
        // An objective test ends on its result page (type 11), a speaking or writing one completed.
        if (!reply.get("isActivityCompleted").getAsBoolean()) {
            assertEquals("11", reply.getAsJsonObject("question").get("questionTypeID").getAsString());
        }
    }

    /** Sends a request as the logged-in app would; the reply, whether it succeeded or was refused. */
    static JsonObject call(String path, JsonObject body) {
        return ExamScreens.call(token(), path, body);
    }

    private static JsonObject post(String path, JsonObject body) {
        return ExamScreens.post(token(), path, body);
    }
}
