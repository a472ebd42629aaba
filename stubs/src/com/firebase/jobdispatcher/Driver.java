// Stand-in for Firebase JobDispatcher's Driver (not the real library): something that runs a job.
package com.firebase.jobdispatcher;

public interface Driver {
    /**
     * A boolean here; the library's schedule returns an int result code.
     */
    boolean schedule(Job job);
}
