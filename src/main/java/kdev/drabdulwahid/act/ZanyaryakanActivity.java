/*
 * Shows a fixed information page. The toolbar title is the zanyaryakan string, the body is the
 * about text stored at index 0 in the local database, rendered as HTML, and the screen view is
 * logged under the same title. Everything is read synchronously in onCreate.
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

/**
 * Medicine information page: the settings' about_m HTML.
 */
public class ZanyaryakanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zanyaryakan);
        new ToolbarHolder(findViewById(R.id.back_tool), new BackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        }).setTitle(getString(R.string.zanyaryakan));
        CustomTextView contentText = (CustomTextView) findViewById(R.id.text);
        String about = PlaylistManager.getDatabase().getAboutText(0);
        // Same version split as the article screen: the flag form of fromHtml from API 24, the
        // deprecated one-argument form below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            contentText.setText(Html.fromHtml(about, Html.FROM_HTML_MODE_LEGACY));
        else
            contentText.setText(Html.fromHtml(about));
        AnalyticsLogger.logScreenView(getString(R.string.zanyaryakan));
    }
}
