/*
 * Opens social profiles and links from an activity, trying a native app first and falling back to
 * a web address. openUri lets any handler take a custom scheme, and openInPackage pins the intent
 * to one app package. Both fall back to openInBrowser, which records a breadcrumb instead of
 * throwing when nothing can open the link.
 */
package kdev.drabdulwahid.UI;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

public class SocialLauncher
{

    private Activity activity;

    public SocialLauncher(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Any failure to start the scheme intent, such as no installed app handling it, sends the
     * fallback address to the browser instead.
     */
    private void openUri(String uri, String fallbackUrl)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

        }
        catch (Exception e)
        {
            openInBrowser(fallbackUrl);
        }
    }

    /**
     * Starting an intent restricted to a package fails when that app is not installed, which leads
     * to the catch below.
     */
    private void openInPackage(String uri, String packageName, String fallback)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packageName);
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.ee, R.anim.h);

        }
        catch (Exception e)
        {
            Log.e("fd", e.getMessage());
            // A null or empty fallback reuses the original address, so a web-style uri still opens
            // in the browser.
            if (TextUtils.isEmpty(fallback))
            {
                openInBrowser(uri);
            }
            else
            {
                openInBrowser(fallback);
            }
        }
    }

    /**
     * Last step of every path. A failure here is only recorded as an analytics breadcrumb, so
     * callers never see an exception.
     */
    private void openInBrowser(String url)
    {
        try
        {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(browse);
        }
        catch (Exception e)
        {
            AnalyticsLogger.logBreadcrumb(e.getLocalizedMessage());
        }
    }

    public void openFacebookPage()
    {
        openUri("fb://page/100000000000001", "https://www.facebook.com/example.author/");
    }

    public void openYoutubeChannel()
    {
        openInPackage("https://www.youtube.com/user/10000001", "com.google.android.youtube", null);
    }

    public void openInstagram()
    {
        openInPackage("http://instagram.com/_u/example_author", "com.instagram.android", "http://instagram.com/example_author");
    }

    public void openTelegram()
    {
        openInPackage("https://telegram.me/exampleauthor", "org.telegram.messenger", null);
    }

    public void openTwitter()
    {
        openUri("twitter://user?user_id=1000000002", "https://twitter.com/exampleauthor");
    }

    public void openUrl(String url){
        openInBrowser(url);
    }

    /**
     * Passes no fallback, so if the app is missing the same url opens in the browser.
     */
    public void openYoutubeUrl(String url)
    {
        openInPackage(url, "com.google.android.youtube", null);
    }

    public void openDeveloperFacebookPage(){
        openUri("fb://page/100000000000002", "https://www.facebook.com/example.developer/");
    }
}
