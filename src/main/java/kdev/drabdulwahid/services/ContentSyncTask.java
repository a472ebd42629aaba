/*
 * Turns a JSON content response into database rows on a background thread, then on the main thread
 * marks the sync finished and notifies a listener. doInBackground hands the raw strings to
 * importData, and AsyncTask passes its Boolean result to onPostExecute and on to finishSync. The
 * constructor initialises PlaylistManager and loads the preferences, so it must run before
 * importData asks for the database helper.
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
import kdev.drabdulwahid.model.response.ContentBundle;

/**
 * This task parses the JSON result of a content request, rebuilds the
 * database and inserts the received content into it.
 */
public class ContentSyncTask extends AsyncTask<String, Void, Boolean> {

    private SharedPreferences prefs;
    /**
     * Set only in finishSync, so it stays false while the task runs and when it is cancelled
     * before onPostExecute.
     */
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

    ContentSyncTask(Context context, RefreshListener refresher) {
        PlaylistManager.init(context);
        prefs = PreferenceStore.getPreferences(context);
        finished = false;
        callback = refresher;
    }

    /**
     * Import a response from the server.
     *
     * @param data    the JSON response
     * @return whether the import was successful
     */
    protected Boolean importData(String... data) {
        int rows = 0;

        // Only the first string is read. A null bundle returns false before any database or
        // preference change.
        ContentBundle bundle = (ContentBundle) JsonHelper.fromJson(data[0], ContentBundle.class);
        if (bundle == null) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();
        DatabaseHelper db = PlaylistManager.getDatabaseHelper(true);

        if (!bundle.isSuccess()) {
            return false;
        }

        // Called before any insert, so nothing it removes can include the rows added below.
        db.clearIfFullUpdate(bundle.getSettings());

        if(bundle.getCategories() != null && bundle.getCategories().size() > 0) {
            db.replaceCategories(bundle.getCategories());
        }

        if(bundle.getArticles() != null && bundle.getArticles().size() > 0) {
            // rows sums the counts returned by each insert; for example 3 articles, 2 from the
            // second article list, 4 videos and 1 sound store 10 under "_11". The boolean tells
            // the two article lists apart.
            rows += db.insertArticles(bundle.getArticles(), false);
        }
        if(bundle.getArticlesMed() != null && bundle.getArticlesMed().size() > 0) {
            rows += db.insertArticles(bundle.getArticlesMed(), true);
        }

        if(bundle.getVideos().size() > 0) {
            rows += db.insertVideos(bundle.getVideos());
        }

        if(bundle.getSounds().size() > 0) {
            rows += db.insertSounds(bundle.getSounds());
        }

        // Recorded only after all inserts have run.
        db.updateLastUpdateTime(bundle.getSettings());

        // Each value is applied on its own; the timestamp is seconds since the epoch, from
        // milliseconds divided by 1000.
        editor.putInt("_11", rows).apply();
        editor.putBoolean("_12", true).apply();
        editor.putLong("_14", Calendar.getInstance().getTimeInMillis() / 1000).apply();

        return true;
    }

    protected void finishSync(Boolean result) {
        super.onPostExecute(result);
        // Runs whether the import returned true or false, so "_7" is reset and the listener is
        // called either way.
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
