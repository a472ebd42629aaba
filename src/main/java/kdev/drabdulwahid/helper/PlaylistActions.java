/*
 * Static helpers for acting on a playlist item, chosen by its index into the database from
 * PlaylistManager: downloading its sound file with the system DownloadManager, sharing its link or
 * free text through a chooser, and checking or requesting the storage and phone-state permissions
 * that the download needs. download first gates on permissions, then builds a path from the item's
 * category and title, skips files already present, and either enqueues the request or sends the
 * user to the download provider's settings. All intents created here carry FLAG_ACTIVITY_NEW_TASK.
 */
package kdev.drabdulwahid.helper;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import kdev.drabdulwahid.R;

public class PlaylistActions {

    /**
     * An empty or null title is replaced by the database title for index; any exception while
     * building or enqueuing ends in the not_downloaded toast.
     */
    public static void download(Activity context, int index, String title){
        if(!PlaylistActions.hasStoragePermissions(context)) {
            Toast.makeText(context, context.getString(R.string.alert_msg3), Toast.LENGTH_LONG).show();

            // App settings open only when requestPermissions reports that a rationale should be
            // shown; in either case this call returns without downloading.
            if (requestPermissions(context)) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
            return;
        }

        try{
            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SampleApp";

            // Spaces in the category title become hyphens for use as a folder name, so "Friday
            // Talks" becomes "Friday-Talks".
            String cat = PlaylistManager.getDatabase().getItemCategoryTitle(index).replace(" ", "-");

            if(TextUtils.isEmpty(title))
                title = PlaylistManager.getDatabase().getItemTitle(index);

            // Titles longer than 100 characters are cut to their first 99; a 150-character title
            // keeps characters 0 to 98.
            if(title.length() > 100){
                title = title.substring(0, 99);
            }

            String downloadUrl = PlaylistManager.getDatabase().getSoundUrl(index);

            // Spaces become underscores, slashes are removed and .mp3 is appended, so "Part 1/2"
            // becomes "Part_12.mp3".
            String fileName = title.replace(" ", "_").replace("/", "").concat(".mp3");

            // This is the same path the request targets below, so a file already on disk is not
            // fetched again.
            File file = new File(folder.concat("/").concat(cat).concat("/").concat(fileName));

            if(file.exists()){
                Toast.makeText(context, context.getString(R.string.previously_downloaded), Toast.LENGTH_LONG).show();
                return;
            }

            Uri downloadUri = Uri.parse(downloadUrl);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

            //Restrict the types of networks over which this download may proceed.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            //Set whether this download may proceed over a roaming connection.
            request.setAllowedOverRoaming(false);

            //Set the title of this download, to be displayed in notifications (if enabled).
            request.setTitle(fileName.replace(".mp3", ""));

            //Set a description of this download, to be displayed in notifications (if enabled)
            request.setDescription(context.getString(R.string.download_wtar));

            // Files go to Download/SampleApp/<category>/<fileName>; Android 10+ needs a standard folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "SampleApp/"+cat+"/"+fileName);

            assert downloadManager != null;

            // If the download provider is disabled, the user is told and sent to its app details
            // page; if that screen cannot be resolved, the general applications settings list
            // opens instead.
            if(isDownloadManagerEnabled(context)) {
                downloadManager.enqueue(request);
                Toast.makeText(context, context.getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(context, context.getString(R.string.enable_download_manager), Toast.LENGTH_LONG).show();

                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    e.printStackTrace();
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }catch (Exception e){
            Toast.makeText(context, context.getString(R.string.not_downloaded), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any state other than the three disabled ones counts as enabled, including the default state.
     * If the package is absent the call throws, and download's outer catch turns that into the
     * not_downloaded toast.
     */
    private static boolean isDownloadManagerEnabled(Context context){
        final String packageName = "com.android.providers.downloads";
        int state = context.getApplicationContext().getPackageManager().getApplicationEnabledSetting(packageName);

        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }


    /**
     * The shared text is the title, a newline, then a link: for video, the stored video code
     * appended to a YouTube watch URL; for sound, the stored sound URL with spaces encoded as %20.
     */
    public static void share(Context context, int index, String title, boolean isVideo){
        String type;

        if(isVideo){
            type = "https://www.youtube.com/watch?v=".concat(PlaylistManager.getDatabase().getVideoUrl(index));
        }
        else{
            type = PlaylistManager.getDatabase().getSoundUrl(index).replace(" ", "%20");
        }

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + "\n" + type);
        Intent toLaunch = Intent.createChooser(shareIntent, context.getResources().getString(R.string.share));
        toLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(toLaunch);
    }

    /**
     * Same chooser flow as share, with a blank line between title and description.
     */
    public static void shareText(Context context, String title, String description){
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + "\n\n" + description);
        Intent toLaunch = Intent.createChooser(shareIntent, context.getResources().getString(R.string.share));
        toLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(toLaunch);
    }

    /**
     * True from API 23 onward, the first level above LOLLIPOP_MR1 (22), where permissions are
     * granted at run time.
     */
    public static boolean needsRuntimePermissions(){
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE must be granted; below API 23 the check is
     * skipped and true is returned.
     */
    private static boolean hasStoragePermissions(Context context){
        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissions[1] = Manifest.permission.READ_PHONE_STATE;

        if( needsRuntimePermissions() ) {
            for (int i = 0; i < permissions.length; i++) {
                int per = android.support.v4.content.ContextCompat.checkSelfPermission(context, permissions[i]);
                if (per != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Walks the two permissions in order: for each one with no rationale to show, it requests both
     * with request code 100 and continues; it returns true at the first permission where a
     * rationale should be shown, and false after the loop.
     */
    private static boolean requestPermissions(Activity context){
        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissions[1] = Manifest.permission.READ_PHONE_STATE;

        for(int i=0; i<permissions.length; i++){
            if(!ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[i])){
                ActivityCompat.requestPermissions(context, permissions, 100);
            }
            else{
                return true;
            }
        }

        return false;
    }
}
