/*
 * Holds app-wide mutable state as public static fields, so any class can read or write a value
 * without passing objects between screens. For example, the token refresh listener stores the
 * messaging token in mStringNotificationToken. Values live only as long as the process and start
 * from the defaults written here.
 */
package com.pelmelix.Gets.Entity;

import android.graphics.Bitmap;

import com.pelmelix.Gets.Modal.FeedBackStoreData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppData {

    public static ArrayList<String> arraylistFillValue = new ArrayList<>();
    public static ArrayList<String> arraylistMultiSelect = new ArrayList<>();
    public static ArrayList<String> arraylistListeningTypedata = new ArrayList<>();

    /**
     * Each entry wraps one list of option strings, read back through ChildData.getOptionList.
     */
    public static ArrayList<ChildData> arraylistListeningdata = new ArrayList<>();


    public static ArrayList<String> arraylistFillAnsCheck = new ArrayList<>();

    public static boolean isActivityCompleted = false;
    public static String useractivityID = "", ActivityResume = "No", ActivityListening = "Lis", ActivityRed = "Red";
    public static ArrayList<String> mListImageString = new ArrayList<>();
    public static ArrayList<String> mListRetakeCount = new ArrayList<>();
    public static ArrayList<Bitmap> mListImageStringBitmap = new ArrayList<>();

    public static String ActivityImageSetID = "", exerciseName ="";
    public static int audioPlayTime = 0;
    /**
     * mStringNotificationToken has no initializer, so it stays null until a token refresh writes
     * it, while activityName and activityID start as empty strings.
     */
    public static String activityName = "", mStringNotificationToken, activityID = "";
    public static String placementDataIs = "false", activityCode = "0", examModule="5";
    public static String welcomecheck = "";
    public static int paymentCode = 1;

    public static String UniqueFileName ="";
    public static List<Bitmap> mListFeedbackImageBitmap = new ArrayList<>();
    public static List<String> mListFeedbackImageString = new ArrayList<>();
    public static int mStringFirst = 0;
    public static Bitmap mBitMapFeedbackImage, mBitMapImage;

    /**
     * Each list element maps a string key to a list of stored feedback entries.
     */
    public static ArrayList<HashMap<String, List<FeedBackStoreData>>> myFeedbackStoredMessageList = new ArrayList<>();


}
