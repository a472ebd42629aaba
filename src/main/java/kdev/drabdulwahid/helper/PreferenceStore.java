/*
 * Opens the app's private SharedPreferences store named sampleapp_pref, shared by every caller.
 */
package kdev.drabdulwahid.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public static SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences("sampleapp_pref", Context.MODE_PRIVATE);
    }
}
