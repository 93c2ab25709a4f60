/*
 * Logs the user out: it deletes the contents of the app's data directory, empties the shared
 * preferences file, and opens LoginActivity in a fresh task.
 */
package com.pelmelix.Gets.Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelmelix.Gets.Activity.LoginActivity;

import java.io.File;

public class LogoutController {

    Context mContext;
    SharedPreferences sharedpreferences;

    public LogoutController(Context mContext) {
        this.mContext = mContext;
        sharedpreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);

    }

    public void LogOut() {
        SharedPreferences.Editor mEditor = sharedpreferences.edit();
        clearApplicationData();
        // Deleting the file does not reset a SharedPreferences instance already loaded in memory.
        // The editor is therefore cleared and committed synchronously before the login screen
        // starts, which writes the file back empty.
        mEditor.clear();
        mEditor.commit();
        Intent i = new Intent(mContext, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK finishes the activities already in the task, so back navigation
        // cannot return to them.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(i);
    }


    // Deletes everything in the app's data directory except the native "lib" folder.
    public void clearApplicationData() {
        File cache = mContext.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Deletes depth-first, removing every entry of a directory before the directory itself, and
     * returns false at the first entry that fails, leaving the rest in place. The result is
     * ignored by clearApplicationData.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
