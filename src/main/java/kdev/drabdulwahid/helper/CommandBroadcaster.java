package kdev.drabdulwahid.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public class CommandBroadcaster extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is ignored rather than treated as an error.
        if(intent == null)
            return;

        if(intent.getAction() != null){
            String action = intent.getAction();

            if(action == null)
                return;

            // Actions match case-insensitively against the prefix plus each configured command
            // name. The first match wins, and an action that matches none is ignored.
            if(action.equalsIgnoreCase("com.sampledev.sampleapp.".concat(PlaylistManager.getConfig().firstCommand))){
                // The posted Intent carries only an action string, so receivers must tell events
                // apart by action.
                EventBus.getDefault().c(new Intent(PlaylistManager.getConfig().firstCommandEvent));
            }
            else if(action.equalsIgnoreCase("com.sampledev.sampleapp.".concat(PlaylistManager.getConfig().secondCommand))){
                EventBus.getDefault().c(new Intent(PlaylistManager.getConfig().secondCommandEvent));
            }
            else if(action.equalsIgnoreCase("com.sampledev.sampleapp.".concat(PlaylistManager.getConfig().thirdCommand))){
                EventBus.getDefault().c(new Intent(PlaylistManager.getConfig().thirdCommandEvent));
            }
            else if(action.equalsIgnoreCase("com.sampledev.sampleapp.".concat(PlaylistManager.getConfig().fourthCommand))){
                EventBus.getDefault().c(new Intent(PlaylistManager.getConfig().fourthCommand));
            }
            else if(action.equalsIgnoreCase("com.sampledev.sampleapp.".concat(PlaylistManager.getConfig().fifthCommand))){
                EventBus.getDefault().c(new Intent(PlaylistManager.getConfig().fifthCommand));
            }
            else if(action.equalsIgnoreCase("com.sampledev.sampleapp.".concat(PlaylistManager.getConfig().sixthCommand))){
                EventBus.getDefault().c(new Intent(PlaylistManager.getConfig().sixthCommand));
            }
        }
    }
}
