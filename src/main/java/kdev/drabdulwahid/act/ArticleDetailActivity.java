/*
 * Shows one article's title, optional image and HTML body, using content already in the local
 * database and otherwise downloading it. onCreate copies the extras into fields that fetchArticle
 * and the share button read later, so they must be set before either runs. A fetched response is
 * stored with insertArticle, read back, and shown through showContent on the UI thread. An error
 * or missing connection replaces the body with a not-connected message. Each open is logged as a
 * content view typed "article" or "medicine".
 */
package kdev.drabdulwahid.act;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.CustomTextView;
import kdev.drabdulwahid.UI.MyImageView;
import kdev.drabdulwahid.UI.ToolbarHolder;
import kdev.drabdulwahid.helper.HttpRequest;
import kdev.drabdulwahid.helper.JsonHelper;
import kdev.drabdulwahid.helper.PlaylistActions;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.listener.LoadCallback;
import kdev.drabdulwahid.listener.BackListener;
import kdev.drabdulwahid.model.response.ArticleResponse;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

/**
 * One article: "_2" id, "_1" title, "_3" image, "_20" medicine table. Content that is not stored
 * yet (e.g. home items) is fetched once and saved.
 */
public class ArticleDetailActivity extends AppCompatActivity {
    private int id;
    private boolean isMedicine;
    private String title;
    private CustomTextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        id = getIntent().getIntExtra("_2", 0);
        title = getIntent().getStringExtra("_1");
        isMedicine = getIntent().getBooleanExtra("_20", false);
        new ToolbarHolder(findViewById(R.id.back_tool), new BackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        }).setTitle(title);
        ((CustomTextView) findViewById(R.id.article_title)).setText(title);

        String image = getIntent().getStringExtra("_3");
        MyImageView imageView = (MyImageView) findViewById(R.id.article_image);
        // With no image extra the image view is set to GONE, which removes it from layout instead
        // of leaving it blank.
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.loadImage(this, image);
        }

        contentText = (CustomTextView) findViewById(R.id.text);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the body's text as it is at tap time, so before a fetch completes it
                // sends whatever the view shows then.
                PlaylistActions.shareText(ArticleDetailActivity.this, title, contentText.getText().toString());
            }
        });

        String content = PlaylistManager.getDatabase().getArticleContent(id, isMedicine);
        // Both null and empty stored content lead to the network fetch.
        if (TextUtils.isEmpty(content)) {
            fetchArticle();
        } else {
            showContent(content);
        }
        AnalyticsLogger.logContentView(String.valueOf(id), isMedicine ? "medicine" : "article");
    }

    private void showContent(String content) {
        // Stored content uses plain newlines, which HTML would drop.
        String html = content.replace("\n", "<br>");
        // Html.fromHtml(String) is deprecated from API 24; the flag form with legacy mode parses
        // the same way there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            contentText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        else
            contentText.setText(Html.fromHtml(html));
    }

    private void fetchArticle() {
        // The type parameter is 1 for medicine and 0 for ordinary articles, matching the table
        // that isMedicine selects.
        String url = "https://content-host.example/mobileapp/get_article.php?id=" + id + "&type=" + (isMedicine ? 1 : 0);
        new HttpRequest(this, url, new LoadCallback() {
            @Override
            public void onStatusChanged(LoadStatus status) {
                // Only Error and NoINTERNET change the screen; other statuses are ignored.
                // runOnUiThread is used because the text view must be touched on the main thread.
                if (status == LoadStatus.Error || status == LoadStatus.NoINTERNET) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contentText.setText(R.string.not_connected);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String message) {
                ArticleResponse response = (ArticleResponse) JsonHelper.fromJson(message, ArticleResponse.class);
                // A body that fails to parse (null) or reports no success goes down the same error
                // path, so the user sees the not-connected text.
                if (response == null || !response.isSuccess()) {
                    onStatusChanged(LoadStatus.Error);
                    return;
                }
                PlaylistManager.getDatabase().insertArticle(response, isMedicine);
                // Read back so the text gets the same newline handling as stored content.
                final String content = PlaylistManager.getDatabase().getArticleContent(id, isMedicine);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContent(content);
                    }
                });
            }
        }, true).send();
    }
}
