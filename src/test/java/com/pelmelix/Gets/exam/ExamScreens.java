/*
 * Static helpers shared by the exam tests, of two kinds. UI helpers open products through the side
 * menu, select tabs, find shown fragments, dialogs and RecyclerView rows, read text and click;
 * those that act idle the main looper so posted work runs before the next assertion. Backend
 * helpers act as a client outside the app: takeTest logs in through Store, starts an attempt and
 * passes it to answer, which posts each answer in order. Both go through post and call, which send
 * JSON over HTTP to BackendServer with a bearer token.
 */
package com.pelmelix.Gets.exam;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import gets.backend.BackendServer;
import gets.backend.Store;

/** Steps through the product screens that the exam and practice tests share. */
public final class ExamScreens {
    /** MainActivity menu entries. */
    public static final int LIGHT = 2, HIGHER = 3, ELEMENTARY = 4, PRIMARY = 5, ADVANCED = 8;

    private ExamScreens() {
    }

    public static void idle() {
        // Runs every task on the main looper that is due now, such as fragment transactions and
        // posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user logged in through the app, on the menu entry of a product. */
    public static MainActivity openProduct(String mobile, String name, int entry) {
        MainActivity main = TestSupport.loginActivatedUser(mobile, name);
        // Logging in first is needed, since the menu belongs to the activity that the login
        // returns.
        menu(main, entry);
        return main;
    }

    public static void menu(MainActivity main, int entry) {
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, entry, entry);
        idle();
    }

    public static void tab(MainActivity main, int position) {
        // The TabLayout is looked up afresh in the whole window on each call, so a product that
        // has just changed its tabs is still found.
        tabs(main.getWindow().getDecorView()).getTabAt(position).select();
        idle();
    }

    private static TabLayout tabs(View view) {
        // Depth-first search that returns the first TabLayout met, or null when the tree has none.
        if (view instanceof TabLayout) {
            return (TabLayout) view;
        }
        // The loop condition also checks for ViewGroup, so leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TabLayout found = tabs(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown fragment of this class (also a child fragment), once its view exists. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The one-element array lets the lambda store the fragment it found, because a lambda can
        // only capture effectively final locals.
        Object[] found = new Object[1];
        TestSupport.waitUntil(type.getSimpleName(), () -> (found[0] = find(activity.getSupportFragmentManager().getFragments(), type)) != null);
        return type.cast(found[0]);
    }

    private static Object find(java.util.List<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) {
            // A match must be added and have a view, which skips instances that are detached or
            // not yet created.
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.isAdded()) {
                return fragment;
            }
            // The search descends only into added fragments, whose child managers it scans in list
            // order, depth first.
            Object child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The row view at a position, once the list has that many rows. */
    public static View row(RecyclerView list, int position) {
        // Waits until the adapter holds more than position items, so row 1 needs at least 2 items.
        TestSupport.waitUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // A list that was never laid out, such as one in a dialog, has width 0 and is given a
        // phone-sized frame of 1080 wide and at most 1920 high.
        if (list.getWidth() == 0) {
            // Not laid out (e.g. in a dialog): give it a phone's width.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        } else {
            // A list that is already sized is measured and laid out again at its current bounds,
            // so the scroll above creates view holders for the rows now in view.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The holder is null when the row was not bound in that layout pass, which gives a clear
        // failure.
        assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }

    public static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        // performClick returns true only when a click listener handled the click, so a view with
        // no listener fails here.
        assertTrue(view.performClick());
        idle();
    }

    /** The latest dialog of the app (not the MessageAlert), with a view of this id. */
    public static Dialog dialogWith(int id) {
        // Polls until the latest dialog is showing and contains the id, which skips dialogs that
        // have already closed or hold other views.
        TestSupport.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static Store.User user(String mobile) {
        return Store.userByMobile(mobile);
    }

    /**
     * Takes a whole test as a client of the backend would, outside the app: each entry of
     * answers is one question's AnswerText, in order (type 4: one array per child question).
     */
    public static String takeTest(Store.User user, String activityId, String[][] answers) {
        // Each call opens a new login for the user and sends the requests with its token.
        String token = Store.newLogin(user).token;
        JsonObject start = new JsonObject();
        start.addProperty("ActivityID", activityId);
        // The reply's userActivityID identifies the attempt for every later request.
        String attempt = post(token, "Activity/CreateUserActivity", start).get("userActivityID").getAsString();
        answer(token, attempt, answers);
        return attempt;
    }

    /**
     * Answers the questions of a started attempt in order, 30 seconds each, the audio heard; the
     * last reply.
     */
    public static JsonObject answer(String token, String attempt, String[][] answers) {
        JsonObject query = new JsonObject();
        query.addProperty("userActivityID", attempt);
        // The first question comes from GetActivityQuestion, and each save reply carries the next
        // question, so that reply is read for the following answer.
        JsonObject reply = post(token, "Activity/GetActivityQuestion", query);
        for (String[] answer : answers) {
            JsonObject question = reply.getAsJsonObject("question");
            JsonObject save = new JsonObject();
            save.addProperty("UserActivityID", attempt);
            save.addProperty("QuestionID", question.get("questionID").getAsString());
            save.addProperty("QuestionTypeID", question.get("questionTypeID").getAsString());
            // The payload sends nextPreviousType "1", timeTaken "30" and AudioPlayedTime "99",
            // whatever the question.
            save.addProperty("nextPreviousType", "1");
            save.addProperty("timeTaken", "30");
            save.addProperty("AudioPlayedTime", "99");
            // For a question with child questions, answer[i] goes to the i-th child, so answer
            // must not have more entries than there are children.
            if (question.has("childQuestion")) {
                JsonArray children = new JsonArray();
                for (int i = 0; i < answer.length; i++) {
                    JsonObject child = new JsonObject();
                    child.addProperty("QuestionID", question.getAsJsonArray("childQuestion").get(i).getAsJsonObject().get("questionID").getAsString());
                    // Child answers are parsed as JSON text, so each string must be valid JSON,
                    // such as a quoted string or an array.
                    child.add("AnswerText", new JsonParser().parse(answer[i]));
                    children.add(child);
                }
                save.add("ChildQuestionAnswer", children);
            } else {
                // Other questions take their answer as a JSON array of plain strings.
                JsonArray text = new JsonArray();
                for (String each : answer) {
                    text.add(each);
                }
                save.add("AnswerText", text);
            }
            reply = post(token, "Activity/SaveUserActivityAnswer", save);
        }
        return reply;
    }

    /** Sends a request as a logged-in client would; the reply, which must be a success. */
    public static JsonObject post(String token, String path, JsonObject body) {
        JsonObject reply = call(token, path, body);
        // The assertion message holds the path and the whole reply, so a refused request shows the
        // server's reason.
        assertTrue(path + ": " + reply, reply.get("success").getAsBoolean());
        return reply;
    }

    /** Sends a request as a logged-in client would; the reply, whether it succeeded or was refused. */
    public static JsonObject call(String token, String path, JsonObject body) {
        try {
            // ensureRunning starts the backend when needed and supplies its base URL, to which the
            // path is appended.
            HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.ensureRunning().baseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Status codes of 400 and above are read from the error stream, so the body of a
            // refused request is still returned as JSON.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                in.transferTo(bytes);
            }
            // The reply must be a JSON object, otherwise getAsJsonObject throws.
            return new JsonParser().parse(bytes.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            // IO errors are rethrown as AssertionError, which fails the test with the cause and
            // spares callers a checked exception.
            throw new AssertionError(e);
        }
    }
}
