// Stand-in for Firebase JobDispatcher's GooglePlayDriver (not the real library): starts the job's service at once, with the tag as the intent's action and the job's extras as its extras.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public boolean schedule(Job job) {
        if (job.service == null)
            return false;
        Intent intent = new Intent(context, job.service).setAction(job.tag);
        if (job.extras != null)
            intent.putExtras(job.extras);
        return context.startService(intent) != null;
    }
}
