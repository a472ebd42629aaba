/*
 * Shows a fixed web page in a WebView with JavaScript enabled, and keeps link navigation inside
 * the view. The toolbar back arrow, the up button and the back key all close the activity.
 */
package kdev.drabdulwahid.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.ToolbarHolder;
import kdev.drabdulwahid.listener.BackListener;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

public class RegisterActivity extends AppCompatActivity {
    WebView webView;
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ToolbarHolder th=new ToolbarHolder(findViewById(R.id.back_tool), new BackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        th.setTitle(getString(R.string.ad));

        webView = (WebView) findViewById(R.id.web);

        webView.getSettings().setJavaScriptEnabled(true);
        // Returning false from both overloads lets the WebView load the link itself. The older
        // overload also calls loadUrl on the same view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
            // On API 24 and up, this request-based overload is called instead of the string one.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                return false;
            }
        });

        webView.loadUrl("https://clinic.example/Patient/");
        AnalyticsLogger.logScreenView(getString(R.string.register));

    }
    /**
     * Back closes the activity; it does not step back through the WebView's page history.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
