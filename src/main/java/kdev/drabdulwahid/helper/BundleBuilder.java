/*
 * Chained builder that fills one Android Bundle with string, boolean, int and long entries, each
 * put writing into the same Bundle and returning the builder.
 */
package kdev.drabdulwahid.helper;

import android.os.Bundle;

public class BundleBuilder {
    private Bundle bundle;

    public BundleBuilder(){
        bundle = new Bundle();
    }

    public BundleBuilder put(String key, String value){
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder put(String key, boolean value){
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder put(String key, int value){
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder put(String key, long value){
        bundle.putLong(key, value);
        return this;
    }

    /**
     * Returns the builder's own Bundle, not a copy, so later put calls on this builder still
     * change what was returned.
     */
    public Bundle build(){
        return bundle;
    }
}
