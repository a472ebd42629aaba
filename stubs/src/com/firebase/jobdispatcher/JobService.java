// Stand-in for Firebase JobDispatcher's JobService (not the real library): a started Service that runs onStartJob with the intent's extras and stops when the job is finished.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle extras = intent == null ? null : intent.getExtras();
        boolean running = onStartJob(new JobParameters() {
            @Override
            public Bundle getExtras() {
                return extras;
            }
        });
        if (!running)
            stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * needsReschedule is ignored here; the library reschedules the job when true.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
