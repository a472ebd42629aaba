// Stand-in for Firebase JobDispatcher's Lifetime values (not the real library).
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
