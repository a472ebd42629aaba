package kdev.drabdulwahid.listener;

/**
 * Reports the progress of a load and the body of its response.
 */
public interface LoadCallback {

	void onStatusChanged(LoadStatus loadStatus);

	void onResponse(String body);

	enum LoadStatus {
		/**
		 * The constant names are used as written elsewhere, so renaming one breaks its callers.
		 */
		Working, Error, Finished, Cancled, NoINTERNET
	}
}
