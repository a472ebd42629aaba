package kdev.drabdulwahid.services.analytics;

/**
 * Keys used as intent actions.
 */
public class ActionKeys {
    /**
     * Values are the decimal text of their index; key7 to key9 are ints instead of strings.
     */
    public String key0 = "0";
    public String key1 = "1";
    public String key2 = "2";
    public String key3 = "3";
    public String key4 = "4";
    public String key5 = "5";
    public String key6 = "6";
    public int key7 = 7;
    public int key8 = 8;
    public int key9 = 9;
    public String key10 = "10";
    public String key11 = "11";
    public String key12 = "12";
    public String key13 = "13";
    public String key14 = "14";
    public String key15 = "15";
    public String key16 = "16";
    public String key17 = "17";
    public String key18 = "18";
    public String key19 = "19";
    public String key20 = "20";
}
