/*
 * Holds action strings, each the decimal text of its position from "0" to "20". The fields are not
 * static, so each instance carries its own copies.
 */
package kdev.drabdulwahid.services.analytics;

/**
 * Keys used as intent actions.
 */
public class ActionKeys {
    public String start = "0";
    public String close = "1";
    public String playback = "2";
    public String skip = "3";
    public String load = "4";
    public String playingMode = "5";
    public String currentTrack = "6";
    /**
     * These three are ints, unlike every other key here.
     */
    public int key7 = 7;
    public int key8 = 8;
    public int key9 = 9;
    public String info = "10";
    public String progressOn = "11";
    public String progressOff = "12";
    public String release = "13";
    public String seek = "14";
    public String toggle = "15";
    public String previous = "16";
    public String next = "17";
    public String favorite = "18";
    public String share = "19";
    public String skipBack = "20";
}
