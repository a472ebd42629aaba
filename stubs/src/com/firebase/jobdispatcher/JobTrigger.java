// Stand-in for Firebase JobDispatcher's JobTrigger (not the real library): when a job may run (not honoured).
package com.firebase.jobdispatcher;

public class JobTrigger {
    JobTrigger() {
    }
}
