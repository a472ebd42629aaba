/*
 * Imports a JSON response holding several lists in the background, then on the main thread flags
 * completion and calls a refresh listener. It follows the same flow as ContentSyncTask:
 * doInBackground calls importData, and onPostExecute calls finishSync.
 */
package kdev.drabdulwahid.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Calendar;

import kdev.drabdulwahid.helper.DatabaseHelper;
import kdev.drabdulwahid.helper.JsonHelper;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.helper.PreferenceStore;
import kdev.drabdulwahid.listener.RefreshListener;
import kdev.drabdulwahid.model.response.HomeResponse;

public class HomeDataTask extends AsyncTask<String, Void, Boolean> {

    private SharedPreferences prefs;
    private boolean finished;
    private RefreshListener callback;

    @Override
    protected Boolean doInBackground(String... strings) {
        return importData(strings);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishSync(result);
    }

    HomeDataTask(Context context, RefreshListener refresher) {
        PlaylistManager.init(context);
        prefs = PreferenceStore.getPreferences(context);
        finished = false;
        callback = refresher;
    }

    protected Boolean importData(String... data) {
        // Only the first string is read; a null response or a failed one returns false without
        // touching the database.
        HomeResponse response = (HomeResponse) JsonHelper.fromJson(data[0], HomeResponse.class);
        if (response == null) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();
        DatabaseHelper db = PlaylistManager.getDatabaseHelper(true);

        if (!response.isSuccess()) {
            return false;
        }

        // Each non-empty list replaces the stored rows under its own section code: 0 for top
        // articles, 1 for videos, 2 for chosen articles, 4 for chosen sounds and 3 for images. An
        // empty list leaves that section as it was.
        if(response.getTopArticles().size() > 0) {
            db.replaceHomeData(response.getTopArticles(), 0);
        }

        if(response.getVideos().size() > 0) {
            db.replaceHomeData(response.getVideos(), 1);
        }

        if(response.getChooseArticles().size() > 0) {
            db.replaceHomeData(response.getChooseArticles(), 2);
        }
        if(response.getChooseSounds().size() > 0) {
            db.replaceHomeData(response.getChooseSounds(), 4);
        }

        if(response.getImages().size() > 0) {
            db.replaceHomeData(response.getImages(), 3);
        }

        // Seconds since the epoch, written only when the import succeeds.
        editor.putLong("_13", Calendar.getInstance().getTimeInMillis() / 1000).apply();

        return true;
    }

    protected void finishSync(Boolean result) {
        super.onPostExecute(result);
        // Also runs after a false result, so the listener is told to refresh even when nothing was
        // imported.
        prefs.edit().putInt("_7", 0).apply();
        finished = true;
        if (callback != null) {
            callback.refresh();
        }
    }

    boolean isFinished() {
        return finished;
    }
}
