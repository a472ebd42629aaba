package kdev.drabdulwahid.helper;

import android.os.Bundle;

/**
 * Fluent wrapper around one Bundle. Each put returns this, so calls chain, and a repeated key
 * overwrites the earlier value.
 */
public class BundleBuilder {
    private Bundle bundle;

    public BundleBuilder(){
        bundle = new Bundle();
    }

    public <T> BundleBuilder put(String AttributeName, String value){
        bundle.putString(AttributeName, value);
        return this;
    }

    public <T> BundleBuilder put(String AttributeName, boolean value){
        bundle.putBoolean(AttributeName, value);
        return this;
    }

    public <T> BundleBuilder put(String AttributeName, int value){
        bundle.putInt(AttributeName, value);
        return this;
    }

    public <T> BundleBuilder put(String AttributeName, long value){
        bundle.putLong(AttributeName, value);
        return this;
    }

    /**
     * Returns the live bundle, so any put after this call also changes it.
     */
    public Bundle build(){
        return bundle;
    }
}
