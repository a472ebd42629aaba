// Stand-in for Firebase JobDispatcher's JobParameters (not the real library): what a running job was given.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    Bundle getExtras();
}
