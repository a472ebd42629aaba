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
    public static Intent control(int type) {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.actions().playback);
        intent.putExtra(PlaylistManager.extras().command, type);
        return intent;
    }

    /**
     * Reads strings[1] and strings[2], so at least three strings are required; strings[0] is
     * ignored.
     */
    public static Intent buildDetailIntent(int type, int ID, String... strings) {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.actions().skip);
        intent.putExtra(PlaylistManager.extras().command, type);
        intent.putExtra(PlaylistManager.extras().id, ID);
        intent.putExtra(PlaylistManager.extras().title, strings[1]);
        intent.putExtra(PlaylistManager.extras().subtitle, strings[2]);
        return intent;
    }

    public static Intent requestState() {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.actions().info);
        return intent;
    }

    /**
     * The flag picks one of two actions instead of being sent as an extra.
     */
    public static Intent setUiVisible(boolean mList) {
        Intent intent = new Intent();
        intent.setAction(mList ? PlaylistManager.actions().progressOn : PlaylistManager.actions().progressOff);
        return intent;
    }

    public static Intent seekTo(int count) {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.actions().seek);
        intent.putExtra(PlaylistManager.extras().data, count);
        return intent;
    }
}
