/*
 * Formats a duration given in milliseconds as [h:]m:ss.
 */
package kdev.drabdulwahid.helper;

public class TimeFormatter {

    public static String formatDuration(long millis){
        int hours = (int) (millis / (1000 * 60 * 60));

        int minutes = (int) (millis % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((millis % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        String secondText = ( seconds < 10 ? "0"+ seconds : "" + seconds);
        String hourText = ( hours > 0 ? hours+":" : "") ;
        // Hours appear only when nonzero and minutes are not padded: 3725000 ms gives "1:2:05" and
        // 65000 ms gives "1:05".
        String duration = hourText + minutes +":"+  secondText;

        return duration;
    }
}
