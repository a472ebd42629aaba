/*
 * Shows one web page under a back-arrow toolbar. The "title" extra titles it, the "url" extra is
 * loaded with JavaScript enabled, and the URL is logged as a web screen view.
 */
package kdev.drabdulwahid.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.ToolbarHolder;
import kdev.drabdulwahid.listener.BackListener;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

/**
 * Web page given by the "url" extra, titled by "title"; links stay in this WebView.
 */
public class WebLoaderActivity extends AppCompatActivity {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_loader);
        new ToolbarHolder(findViewById(R.id.back_tool), new BackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        }).setTitle(getIntent().getStringExtra("title"));

        String url = getIntent().getStringExtra("url");
        WebView webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes this WebView load followed links itself instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        AnalyticsLogger.logWebScreen(url);
    }
}
