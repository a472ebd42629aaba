package kdev.drabdulwahid.services.analytics;

/**
 * Names of the extras put into intents.
 */
public class ParamKeys {
    /**
     * Each name is "p" plus its number; param7 is absent.
     */
    public String param1 = "p1";
    public String param2 = "p2";
    public String param3 = "p3";
    public String param4 = "p4";
    public String param5 = "p5";
    public String param6 = "p6";
    public String param8 = "p8";
    public String param9 = "p9";
    public String param10 = "p10";
    public String param11 = "p11";
}
