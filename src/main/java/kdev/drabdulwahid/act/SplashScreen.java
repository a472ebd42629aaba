/*
 * Launch screen that initialises PlaylistManager and JsonHelper before anything uses them. It then
 * has an UpdateChecker refresh the home data while the Loading spinner runs. The two public
 * methods react to the outcome: openMainActivity starts MainActivity and finishes this screen, and
 * showConnectionError falls back to stored data or shows a retry button. The retry button repeats
 * the same load.
 */
package kdev.drabdulwahid.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.Loading;
import kdev.drabdulwahid.helper.JsonHelper;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.services.UpdateChecker;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

/**
 * Launcher: sets up the singletons, refreshes the home data and then opens the main screen.
 */
public class SplashScreen extends AppCompatActivity {
    private UpdateChecker checker;
    private Loading loading;
    private View errorLayout;
    private boolean mainOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must come before the checker and any database access, since both go through
        // PlaylistManager.getDatabase().
        PlaylistManager.init(getApplicationContext());
        JsonHelper.init();
        AnalyticsLogger.logUserUpdate(this);

        loading = (Loading) findViewById(R.id.splash_loading);
        errorLayout = findViewById(R.id.error_layout);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHomeData();
            }
        });
        checker = new UpdateChecker(this);
        loadHomeData();
    }

    private void loadHomeData() {
        // The error panel is hidden on each attempt, so a retry shows only the spinner until a new
        // outcome arrives.
        errorLayout.setVisibility(View.GONE);
        loading.start();
        checker.loadHomeData();
    }

    /**
     * With enough home data stored the app opens offline; otherwise the retry button is shown.
     */
    public void showConnectionError() {
        if (PlaylistManager.getDatabase().hasEnoughHomeData()) {
            openMainActivity();
            return;
        }
        loading.stop();
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void openMainActivity() {
        // A second call, or one made after the activity began finishing, does nothing, so
        // MainActivity is started at most once.
        if (mainOpened || isFinishing()) {
            return;
        }
        mainOpened = true;
        Intent intent = new Intent(this, MainActivity.class);
        // Forwards push extras when a notification tap reaches the launcher.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending work is cancelled only while data is not ready, so a finished refresh is left
        // alone when finish() destroys this screen after opening the main one.
        if (!checker.isDataReady()) {
            checker.cancelPending();
        }
        super.onDestroy();
    }
}
