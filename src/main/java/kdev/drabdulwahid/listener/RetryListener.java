package kdev.drabdulwahid.listener;

/**
 * Called when the user asks to repeat a failed operation.
 */
public interface RetryListener {
	void retry();
}
