/*
 * Static wrappers that send content views and custom events to Answers and breadcrumbs to
 * Crashlytics. Free-text values are trimmed before they are sent.
 */
package kdev.drabdulwahid.services.analytics;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;

public class AnalyticsLogger {

    private static String truncateId(String id) {
        if(TextUtils.isEmpty(id)) {
            return "";
        }
        // A null or empty id becomes ""; an id over 100 characters keeps its first 99, so a
        // 150-character id is sent as 99 characters.
        return id.length() > 100 ? id.substring(0, 99) : id;
    }

    public static void logContentViewWithCategory(int id, String type, String category) {
        // The int id is sent as its decimal string and is not trimmed.
        Answers.getInstance().logContentView(new ContentViewEvent().putContentId(String.valueOf(id)).putContentType(type).putCustomAttribute("category", category));
    }

    public static void logContentView(String id, String type) {
        Answers.getInstance().logContentView(new ContentViewEvent().putContentId(truncateId(id)).putContentType(type));
    }

    public static void logSearch(String term) {
        if(TextUtils.isEmpty(term)) {
            return;
        }
        // A null or empty term sends nothing; a longer term keeps its first 80 characters, so 120
        // characters become 80.
        term = term.length() > 80 ? term.substring(0, 80) : term;
        Answers.getInstance().logCustom(new CustomEvent("search").putCustomAttribute("string", term));
    }

    public static void logCategoryOpened(int id, String type) {
        Answers.getInstance().logCustom(new CustomEvent("category_opened").putCustomAttribute("type", type).putCustomAttribute("category_id", id));
    }

    public static void logNavigation(String type) {
        Answers.getInstance().logCustom(new CustomEvent("Navigation").putCustomAttribute("Type", type));
    }

    public static void logScreenView(String screen) {
        Answers.getInstance().logCustom(new CustomEvent("ScreenView").putCustomAttribute("Name", screen));
    }

    public static void logWebScreen(String screen) {
        Answers.getInstance().logCustom(new CustomEvent("WebScreen").putCustomAttribute("Url", screen));
    }

    public static void logObjectClicked(String type) {
        Answers.getInstance().logCustom(new CustomEvent("ObjectClicked").putCustomAttribute("Type", type));
    }

    public static void logUserUpdate(Context context) {
        // Sends the device id from getAndroidId together with a fixed version attribute of 12.
        Answers.getInstance().logCustom(new CustomEvent("user_update").putCustomAttribute("user_info", getAndroidId(context)).putCustomAttribute("version", 12));
    }

    public static void logBreadcrumb(String crumb) {
        Crashlytics.log(crumb);
    }

    private static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (!TextUtils.isEmpty(androidId)) {
            // Reads the "android_id" secure setting and keeps at most 100 characters; if it is
            // null or empty, "ANDROID" is sent instead.
            return androidId.length() > 100 ? androidId.substring(0, 100) : androidId;
        }
        return "ANDROID";
    }
}
