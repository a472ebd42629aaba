// Stand-in for Firebase JobDispatcher's Trigger (not the real library): every trigger runs the job at once.
package com.firebase.jobdispatcher;

public final class Trigger {
    public static final JobTrigger NOW = new JobTrigger();

    private Trigger() {
    }

    /**
     * The window is ignored here; the library waits for it.
     */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        return new JobTrigger();
    }
}
