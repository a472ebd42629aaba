package kdev.drabdulwahid.listener;

/**
 * Called to ask the owner to reload its content.
 */
public interface RefreshListener {
	void refresh();
}
