package kdev.drabdulwahid.services.analytics;

/**
 * Receives audio focus changes; canDuck tells whether playback may continue at lower volume.
 */
public interface AudioFocusCallback {
    void onFocusGained();
    void onFocusLostTransient();
    void onFocusLost(boolean canDuck);
}
