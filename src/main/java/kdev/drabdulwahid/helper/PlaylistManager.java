/*
 * Holds the single DatabaseHelper the playlist helpers read from, plus lazily created key holders
 * for actions and extras. It also answers two process questions: whether stop-on-exit is set in
 * the shared preferences, and whether PlayService is among the running services.
 */
package kdev.drabdulwahid.helper;

import android.app.ActivityManager;
import android.content.Context;


import kdev.drabdulwahid.services.PlayService;
import kdev.drabdulwahid.services.analytics.ActionKeys;
import kdev.drabdulwahid.services.analytics.ParamKeys;

/**
 * Process-wide singleton. init must run before any static accessor that touches instance,
 * or those throw NullPointerException.
 */
public class PlaylistManager {
    private static PlaylistManager instance;
    private DatabaseHelper database;
    private static ActionKeys actionKeys;
    private static ParamKeys extraKeys;

    public static PlaylistManager init(Context context){
        if(instance == null){
            // Later init calls return the existing instance and do not use their context.
            instance = new PlaylistManager(context);
        }

        return instance;
    }

    public static DatabaseHelper getDatabase(){
        return instance.database;
    }

    /**
     * On every call it opens the database and asks for a writable one, whatever isWriteable holds,
     * then returns the same helper as getDatabase.
     */
    public static DatabaseHelper getDatabaseHelper(boolean isWriteable){
        instance.database.openDatabase();
        instance.database.getWritableDatabase();

        return instance.database;
    }

    /**
     * A RuntimeException from prepare or open is printed and swallowed, so the instance and its
     * helper still exist when the database could not be opened.
     */
    private PlaylistManager(Context context){
        database = new DatabaseHelper(context);
        try {
            database.prepareDatabase();
            database.openDatabase();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static ActionKeys actions(){
        if(actionKeys == null)
            actionKeys = new ActionKeys();

        return actionKeys;
    }

    public static ParamKeys extras(){
        if(extraKeys == null)
            extraKeys = new ParamKeys();

        return extraKeys;
    }

    public static boolean isStopOnExitEnabled(Context context){
        // Reads boolean key "_18" from the shared preferences, defaulting to false when unset.
        return PreferenceStore.getPreferences(context).getBoolean("_18", false);
    }

    public static boolean isServiceRunning(Context context){
        try{
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            assert (manager != null);

            // Integer.MAX_VALUE puts no practical limit on the list; the first running service
            // whose class name equals PlayService's gives true, and any exception gives false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (PlayService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
