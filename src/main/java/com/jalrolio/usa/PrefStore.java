/*
 * Reads and writes string values in a private SharedPreferences file named "var_" plus the package
 * name, and reopens that file on every call. Failures are swallowed: getValue then returns an
 * empty string, and putValue drops the write.
 */
package com.jalrolio.usa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {

    public Activity activity;
    private Context context;
    public SharedPreferences prefs;
    private static String tag = "SFun";


    public PrefStore(Context ctx) {
        context = ctx;
        activity = (Activity) context;

    }

    public String getValue(String key) {

        String rtn = "";
        try {
            prefs = context.getSharedPreferences (
                    "var_" + activity.getPackageName(), Context.MODE_PRIVATE);
            rtn = prefs.getString(key, "");

        } catch (Exception e) {
        }
        return rtn;

    }

    public void putValue(String key, String val) {

        try {
            prefs = context.getSharedPreferences (
                    "var_" + activity.getPackageName(), Context.MODE_PRIVATE);

            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString(key, val);
            // commit writes to disk synchronously on the calling thread.
            prefsEditor.commit();

        } catch (Exception e) {
        }
    }
}
