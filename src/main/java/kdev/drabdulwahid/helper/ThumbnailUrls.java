/*
 * Builds the medium-quality YouTube thumbnail URL for a video code, without checking it.
 */
package kdev.drabdulwahid.helper;

public class ThumbnailUrls {
    public static String getThumbnailUrl(String videoCode){
        return "https://img.youtube.com/vi/" + videoCode + "/mqdefault.jpg";
    }
}
