/*
 * Shows the specialist text from the playlist database, rendered as HTML under a back toolbar, and
 * slides it up into place once when the screen first resumes.
 */
package kdev.drabdulwahid.act;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.CustomTextView;
import kdev.drabdulwahid.UI.ToolbarHolder;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.listener.BackListener;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

public class SpecialistActivity extends AppCompatActivity {
    /**
     * Makes the slide-in run only on the first resume of this instance; later resumes skip it.
     */
    private boolean hasAnimated = false;
    private CustomTextView contentText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spiacalist);
        new ToolbarHolder(findViewById(R.id.back_tool), new BackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        }).setTitle(getString(R.string.specalist_doc));
        contentText = (CustomTextView) findViewById(R.id.text);
        // Starts 100 pixels below its layout position, and onResume animates it back to 0.
        contentText.setTranslationY(100f);
        // From API 24 the flags overload is used, and legacy mode gives the same block spacing as
        // the older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            contentText.setText(Html.fromHtml(PlaylistManager.getDatabase().getSpecialistText(), Html.FROM_HTML_MODE_LEGACY));
        else
            contentText.setText(Html.fromHtml(PlaylistManager.getDatabase().getSpecialistText()));
        AnalyticsLogger.logScreenView(getString(R.string.spec));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasAnimated){
            // Waits 700 ms after the first resume, then slides the text up over 500 ms.
            contentText.animate().translationY(0).setDuration(500).setStartDelay(700).start();
            hasAnimated = true;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
