package kdev.drabdulwahid.services;

import android.content.Intent;

import kdev.drabdulwahid.helper.PlaylistManager;

/**
 * Builds the intents that carry actions and their parameters.
 */
public class ServiceIntents {

    /**
     * Carries only a command code under the shared command extra.
     */
    public static Intent control(int command) {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.actions().playback);
        intent.putExtra(PlaylistManager.extras().command, command);
        return intent;
    }

    /**
     * Reads detail[1] and detail[2], so at least three strings are required; detail[0] is
     * ignored.
     */
    public static Intent buildDetailIntent(int command, int id, String... detail) {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.actions().skip);
        intent.putExtra(PlaylistManager.extras().command, command);
        intent.putExtra(PlaylistManager.extras().id, id);
        intent.putExtra(PlaylistManager.extras().title, detail[1]);
        intent.putExtra(PlaylistManager.extras().subtitle, detail[2]);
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
    public static Intent setUiVisible(boolean visible) {
        Intent intent = new Intent();
        intent.setAction(visible ? PlaylistManager.actions().progressOn : PlaylistManager.actions().progressOff);
        return intent;
    }

    public static Intent seekTo(int position) {
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.actions().seek);
        intent.putExtra(PlaylistManager.extras().data, position);
        return intent;
    }
}
