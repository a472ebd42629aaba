/*
 * Receives broadcast intents whose action is a fixed prefix joined to a key from
 * PlaylistManager.actions(), and reposts each one on the default EventBus as a new Intent carrying
 * a playback command. The playback key becomes toggle, skipBack becomes previous and skip becomes
 * next, while close, favorite and share are reposted under the same key. Matching ignores case,
 * and a null intent, a missing action or an unknown action is dropped without posting anything.
 */
package kdev.drabdulwahid.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public class CommandBroadcaster extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null)
            return;

        if(intent.getAction() != null){
            String action = intent.getAction();

            if(action == null)
                return;

            // Each branch rebuilds prefix plus key before comparing; for example, a received
            // action equal to the prefix followed by the skip key posts an Intent whose action is
            // the next key, for bus subscribers to act on.
            if(action.equalsIgnoreCase("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().playback))){
                EventBus.getDefault().post(new Intent(PlaylistManager.actions().toggle));
            }
            else if(action.equalsIgnoreCase("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().skipBack))){
                EventBus.getDefault().post(new Intent(PlaylistManager.actions().previous));
            }
            else if(action.equalsIgnoreCase("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().skip))){
                EventBus.getDefault().post(new Intent(PlaylistManager.actions().next));
            }
            else if(action.equalsIgnoreCase("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().close))){
                EventBus.getDefault().post(new Intent(PlaylistManager.actions().close));
            }
            else if(action.equalsIgnoreCase("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().favorite))){
                EventBus.getDefault().post(new Intent(PlaylistManager.actions().favorite));
            }
            else if(action.equalsIgnoreCase("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().share))){
                EventBus.getDefault().post(new Intent(PlaylistManager.actions().share));
            }
        }
    }
}
