/*
 * Gathers the input checks, the network test, the image conversions and the question-markup
 * rewriting that screens call. The static methods need only their arguments, while the instance
 * methods use the Context given to the constructor. The patterns are compiled once and shared, and
 * each check uses matches(), so the whole string must fit the pattern, not just a part of it.
 */
package com.pelmelix.Gets.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

/**
 * Input checks, the question-text tags and small conversions that the screens share.
 */
public class Utilities {
    /**
     * One or more ASCII digits; since the whole trimmed input must match, "12a" and "" both fail.
     */
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");
    private static final Pattern EMAIL = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    /**
     * Any Unicode letter plus space, dot, apostrophe and hyphen, at least one character.
     */
    private static final Pattern NAME = Pattern.compile("^[\\p{L} .'-]+$");

    /**
     * Read only by isConnectedtointernet; getImageUri and dpToPx take their own context.
     */
    private final Context mContext;

    public Utilities(Context context) {
        mContext = context;
    }

    /**
     * True only when an active network exists and reports connected; a missing ConnectivityManager
     * or no active network gives false.
     */
    public boolean isConnectedtointernet() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "number" for digits only, else "". */
    public String checkInputtype(String input) {
        // The trim happens in checkInputtypenew, so " 42 " also yields "number".
        return checkInputtypenew(input) ? "number" : "";
    }

    public boolean checkInputtypenew(String input) {
        // The input must not be null, since trim() is called on it.
        return NUMBER.matcher(input.trim()).matches();
    }

    public boolean validatePhoneNumber(String phoneNo) {
        // Checks the length alone: exactly 10 characters.
        return phoneNo.length() == 10;
    }

    public boolean validateEmailNumber(String email) {
        return EMAIL.matcher(email).matches();
    }

    public Uri getImageUri(Context context, Bitmap image) {
        // insertImage writes the bitmap to the shared media store with the title "Title" and
        // returns its URI as a string, or null when the insert fails; that null is passed on.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /** The bitmap as a Base64 JPEG. */
    public String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 of 100; Base64.DEFAULT puts line breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static boolean validatetName(String name) {
        // The name is trimmed first, so " Anne-Marie " passes while "R2" fails.
        return NAME.matcher(name.trim()).matches();
    }

    /** Turns the question markup into HTML: bold, italic, bold italic, underline, line breaks, blanks. */
    public static String replaceCustomTagNew(String text) {
        if (text == null) {
            return "";
        }
        // Each replace is literal and none of the produced HTML matches a later tag, so
        // "<SB>Hi<BE> <@>" becomes "<b>Hi</b> __________"; the SPI and SCT tags are dropped and
        // their text is kept.
        return text.replace("<SBI>", "<b><i>").replace("<BIE>", "</i></b>")
                .replace("<SB>", "<b>").replace("<BE>", "</b>")
                .replace("<SI>", "<i>").replace("<IE>", "</i>")
                .replace("<SU>", "<u>").replace("<UE>", "</u>")
                .replace("<SPI>", "").replace("<PIE>", "")
                .replace("<SCT>", "").replace("<CTE>", "")
                .replace("<@>", "__________")
                .replace("<N>", "<br>");
    }

    /** Speaking questions use the same markup; their line breaks become paragraphs. */
    public static String replaceCustomTagSpeaking(String text) {
        // Each <N> becomes two <br> before replaceCustomTagNew runs, so its own <N> rule finds
        // none left; "A<N>B" becomes "A<br><br>B".
        return replaceCustomTagNew(text == null ? "" : text.replace("<N>", "<br><br>"));
    }

    /** Collapses runs of spaces and puts a space around each "<N>", so a split on it gives clean words. */
    public static String manageSpaceInString(String text) {
        if (text == null) {
            return "";
        }
        // &nbsp; turns into a space first so it joins the collapsing: "a&nbsp; b<N>c" becomes "a
        // b <N> c", then "a b <N> c"; only spaces collapse, not tabs.
        return text.replace("&nbsp;", " ").replace("<N>", " <N> ").replaceAll(" {2,}", " ");
    }

    public static float dpToPx(Context context, float dp) {
        // At density 3 (xxhdpi), dpToPx(context, 8) gives 24.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
