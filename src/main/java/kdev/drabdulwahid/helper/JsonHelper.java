/*
 * Wraps one shared Gson built from a default GsonBuilder. fromJson creates it on first use and
 * returns null for any parse failure; toJson needs init or an earlier fromJson to have run first.
 */
package kdev.drabdulwahid.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHelper {
    private static Gson gson;
    private static GsonBuilder gsonBuilder;

    /**
     * Each call builds a fresh Gson from the builder, replacing the shared instance.
     */
    public static void init(){
        if(gsonBuilder == null || gson == null){
            gsonBuilder = new GsonBuilder();
        }

        gson = gsonBuilder.create();
    }

    public static String toJson(Object o){
        return gson.toJson(o);
    }

    public static Object fromJson(String json, Class<?> typeOfT) {
        if(gson == null || gsonBuilder == null){
            init();
        }

        try{
            return gson.fromJson(json, typeOfT);
        }
        catch(Exception e){
            return null;
        }
    }
}
