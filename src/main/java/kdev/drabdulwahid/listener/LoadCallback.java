package kdev.drabdulwahid.listener;

/**
 * Reports the progress of a load and any message the user should see.
 */
public interface LoadCallback {

	void onStatusChanged(LoadStatus loadStatus);

	void showMessage(String message);

	enum LoadStatus {
		/**
		 * The constant names are used as written elsewhere, so renaming one breaks its callers.
		 */
		Working, Error, Finished, Cancled, NoINTERNET
	}
}
