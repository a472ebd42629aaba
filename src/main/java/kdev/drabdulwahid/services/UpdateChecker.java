/*
 * Fetches home data over HTTP for the splash screen, imports the response with a HomeDataTask, and
 * opens the main activity once that task finishes. Connection failures are shown through the
 * splash screen on its UI thread. The latest task is kept so callers can poll or cancel it.
 */
package kdev.drabdulwahid.services;

import kdev.drabdulwahid.act.SplashScreen;
import kdev.drabdulwahid.helper.HttpRequest;
import kdev.drabdulwahid.listener.LoadCallback;
import kdev.drabdulwahid.listener.RefreshListener;

public class UpdateChecker {

    private HomeDataTask homeTask;

    private SplashScreen splash;

    public UpdateChecker(SplashScreen activity) {
        splash = activity;
    }

    public void loadHomeData() {
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onStatusChanged(LoadStatus status) {
                // Error and NoINTERNET both show the same connection error; any other status is
                // ignored.
                if (status == LoadStatus.Error) {
                    splash.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            splash.showConnectionError();
                        }
                    });
                } else if (status == LoadStatus.NoINTERNET) {
                    splash.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            splash.showConnectionError();
                        }
                    });
                }
            }

            @Override
            public void onResponse(String message) {
                // The response body arrives through onResponse and is imported by a new task each
                // time.
                homeTask = new HomeDataTask(splash.getApplicationContext(), new RefreshListener() {
                    @Override
                    public void refresh() {
                        // Reached through finishSync, so the main activity opens even when the
                        // import returned false.
                        splash.openMainActivity();
                    }
                });
                homeTask.execute(message);
            }
        };

        new HttpRequest(splash, "https://content-host.example/mobileapp/update_home.php", callback).send();
    }

    public boolean isDataReady() {
        // Before any response arrives no task exists, so data counts as ready.
        return homeTask != null ? homeTask.isFinished() : true;
    }

    public void cancelPending() {
        // Expects homeTask to be set, which happens only after a response arrives. cancel(true)
        // may interrupt the background thread.
        if (!homeTask.isFinished() && !homeTask.isCancelled()) {
            homeTask.cancel(true);
        }
    }
}
