package kdev.drabdulwahid.services.analytics;

/**
 * Names of the extras put into intents.
 */
public class ParamKeys {
    /**
     * Each name is "p" plus its number; p7 is absent.
     */
    public String id = "p1";
    public String url = "p2";
    public String subtitle = "p3";
    public String title = "p4";
    public String autoPlay = "p5";
    public String command = "p6";
    public String playing = "p8";
    public String bundle = "p9";
    public String data = "p10";
    public String param11 = "p11";
}
