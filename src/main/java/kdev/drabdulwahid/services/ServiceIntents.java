package kdev.drabdulwahid.services;

import android.content.Intent;

import kdev.drabdulwahid.helper.PlaylistManager;

/**
 * Builds the intents that carry actions and their parameters.
 */
public class ServiceIntents {

    /**
     * Carries only a type code under the shared type extra.
     */
    public static Intent buildSimpleIntent(int type) {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.getActionKeys().key2);
        intent.putExtra(PlaylistManager.getParamKeys().param6, type);
        return intent;
    }

    /**
     * Reads strings[1] and strings[2], so at least three strings are required; strings[0] is
     * ignored.
     */
    public static Intent buildDetailIntent(int type, int ID, String... strings) {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.getActionKeys().key3);
        intent.putExtra(PlaylistManager.getParamKeys().param6, type);
        intent.putExtra(PlaylistManager.getParamKeys().param1, ID);
        intent.putExtra(PlaylistManager.getParamKeys().param4, strings[1]);
        intent.putExtra(PlaylistManager.getParamKeys().param3, strings[2]);
        return intent;
    }

    public static Intent buildRefreshIntent() {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.getActionKeys().key10);
        return intent;
    }

    /**
     * The flag picks one of two actions instead of being sent as an extra.
     */
    public static Intent buildToggleIntent(boolean mList) {
        Intent intent = new Intent();
        intent.setAction(mList ? PlaylistManager.getActionKeys().key11 : PlaylistManager.getActionKeys().key12);
        return intent;
    }

    public static Intent buildCountIntent(int count) {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.getActionKeys().key14);
        intent.putExtra(PlaylistManager.getParamKeys().param10, count);
        return intent;
    }
}
