/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with a typed save/get pair
 * for each stored value: login flags, tokens, user identity, step markers, location strings and
 * video positions. Every accessor reopens the file by Shared_Preference_name on each call. Every
 * save uses apply, so a following get sees the new value at once while the disk write finishes in
 * the background. When a key is absent, getters return false for flags, 0 for positions, null for
 * the upload date and role set, and an empty string for the other strings.
 */
package com.pelmelix.Gets.Util;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Set;

public class App_sharedPref {
    /**
     * Name of the preferences file. LogoutController clears a file named by the same literal, so
     * changing this value alone would leave logout clearing a different file. It is public, static
     * and not final, so reassigning it redirects every later call of this class.
     */
    public static String Shared_Preference_name="MyMashPrefs";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static App_sharedPref instance;
    private Context context;
    private App_sharedPref(Context ctx){
        this.context = ctx;
    }
    /**
     * Returns the one shared instance and builds it from ctx only when none exists yet. The ctx of
     * every later call is not kept, so all callers share the first caller's context.
     */
    public static App_sharedPref getInstance(Context ctx){
        if(instance == null){
            synchronized (App_sharedPref.class){
                instance = new App_sharedPref(ctx);
            }
        }
        return instance;
    }
    public void savePushToken(boolean status) {
        // apply updates the in-memory copy immediately and writes to disk asynchronously,
        // reporting no success result; every save method here follows the same pattern.
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putBoolean("pushToken", status)
                .apply();
    }
    public boolean getPushToken() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getBoolean("pushToken", false);
    }
    public void saveISLoggedIN(boolean logIN) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putBoolean("IS_LOGIN", logIN)
                .apply();
    }
    public boolean getISLoggedIN() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getBoolean("IS_LOGIN", false);
    }
    public void setBankDetailUpdated(boolean updated) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putBoolean("BankDetailUpdated", updated)
                .apply();
    }
    public boolean isBankDetailUpdated() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getBoolean("BankDetailUpdated", false);
    }
    /**
     * Passing null removes the key, so getDateResponse then returns null again.
     */
    public void saveDateResponse(String dateResp) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("uploadDate", dateResp)
                .apply();
    }
    /**
     * Unlike most string getters here, the default is null rather than an empty string, so callers
     * must check for null.
     */
    public String getDateResponse() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("uploadDate",null);
    }
    public void saveUserRole(Set<String> userRole) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putStringSet("RoleName", userRole )
                .apply();
    }

    /**
     * Returns null when no roles were saved. The set comes from the preferences cache and must not
     * be changed in place; write a new set through saveUserRole instead.
     */
    public Set<String> getUserRole() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getStringSet("RoleName", null);
    }

    public void saveDeviceID(String deviceID) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("DeviceID", deviceID)
                .apply();
    }
    public String getDeviceID() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("DeviceID", "");
    }

    public void saveOtp(String otp) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("OTP", otp)
                .apply();
    }
    public String getOtp() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("OTP", "");
    }

    public void saveUserName(String userName) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("UserName", userName)
                .apply();
    }
    public String getUserName() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("UserName", "");
    }

    /**
     * The PIN and the password are kept only as this SHA-256 digest in hex, never as plain text,
     * so getMPin and getPassword return the digest.
     */
    public static String digest(String secret) {
        // Hashes the UTF-8 bytes of secret with SHA-256 and renders each of the 32 digest bytes as
        // two lowercase hex digits, giving 64 characters. The same input always gives the same
        // string, so a later entry matches a stored value only when its digest is equal.
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8"))) {
                // %02x keeps the leading zero and treats the byte as 0 to 255, so 0x0a becomes
                // "0a" and the byte -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, including the NullPointerException for a null
            // secret. So saveMPin(null) or savePassword(null) throws IllegalStateException and
            // writes nothing.
            throw new IllegalStateException(e);
        }
    }

    public void saveMPin(String pin) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("mPin", digest(pin))
                .apply();
    }
    /**
     * Returns the stored digest, or an empty string if no PIN was saved; that default can never
     * equal a 64-character digest.
     */
    public String getMPin() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("mPin", "");
    }
    public void saveUserID(String userID) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("UserID", userID)
                .apply();
    }

    public String getUserID() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("UserID", "");
    }

    public void saveToken(String Token) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("Token", Token)
                .apply();
    }

    public String getToken() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("Token", "");
    }
    public void saveStep(String Step) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("Step", Step)
                .apply();
    }

    public String getStep() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("Step", "");
    }
    public void savePassword(String Password) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("Password", digest(Password))
                .apply();
    }

    public String getPassword() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("Password", "");
    }
    public void savecomingFrom(String From) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("FROM", From)
                .apply();
    }

    public String getComingFrom() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("FROM", "");
    }

    /**
     * Keeps one position per video by appending position to a fixed prefix: position "7" with
     * player_position 42000 is written under "REVISION_VIDEO_7".
     */
    public void saveCurrentposition(String position , int player_position) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putInt("REVISION_VIDEO_"+position, player_position)
                .apply();
    }

    /**
     * Returns 0 for a position string never saved. The key is built exactly as in
     * saveCurrentposition, so both calls must pass the same string.
     */
    public int getCurrentPosition(String position ) {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getInt("REVISION_VIDEO_"+position , 0);
    }

    /**
     * Latitude and longitude are kept as separate strings, not numbers, and each getter returns an
     * empty string until its value is saved.
     */
    public void saveCurrentlattitude(String lattitude) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("CURRENT_LATTITUDE", lattitude)
                .apply();
    }

    public String getCurrentlattitude() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("CURRENT_LATTITUDE", "");
    }

    public void saveCurrentlongitude(String longitude) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("CURRENT_LONGITUDE", longitude)
                .apply();
    }

    public String getCurrentlongitude() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("CURRENT_LONGITUDE", "");
    }
    public void saveLastSearchCity(String city) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("SEARCH_CITY", city)
                .apply();
    }

    public String getSearchcity() {
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("SEARCH_CITY", "");
    }

    /**
     * Step1 is a key separate from Step, so saving one leaves the other unchanged.
     */
    public void saveStep1(String Step1) {
        context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .edit()
                .putString("Step1", Step1)
                .apply();
    }

    public String getStep1(){
        return context.getSharedPreferences(Shared_Preference_name,Context.MODE_PRIVATE)
                .getString("Step1", "");
    }
}
