package kdev.drabdulwahid.listener;

/**
 * Called when the user taps the toolbar's back button or title.
 */
public interface BackListener {
	/**
	 * One callback serves both the back button and the title tap; the caller cannot tell which was
	 * used.
	 */
	void onBack();
}
