/*
 * Requests and releases music-stream audio focus and forwards the system's focus changes to an
 * AudioFocusCallback. requestFocus registers this instance as the listener, so abandonFocus has to
 * be called on the same helper to release it.
 */
package kdev.drabdulwahid.services.analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.FROYO)
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioFocusCallback callback;
    AudioManager audioManager;

    public AudioFocusHelper(Context context, AudioFocusCallback callback) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    public boolean requestFocus() {
        // Returns true only when focus is granted right away.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no callback, focus changes are dropped.
        if(callback == null) {return;}

        // Any other value, such as a transient gain, matches no case and is ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                callback.onFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                callback.onFocusLost(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                callback.onFocusLost(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                callback.onFocusLostTransient();
                break;
        }
    }
}
