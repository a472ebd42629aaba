// Stand-in for Firebase JobDispatcher's RetryStrategy (not the real library): jobs are not retried.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
