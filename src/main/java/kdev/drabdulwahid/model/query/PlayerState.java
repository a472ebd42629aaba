package kdev.drabdulwahid.model.query;

/**
 * A playback state posted by the player service; serviceReady stays false until
 * setServiceReady(true) is called.
 */
public class PlayerState {
	/**
	 * Both ints are 0 until set.
	 */
	private int state;
	private int trackId;
	/**
	 * Without a setServiceReady(true) call this stays false.
	 */
	private boolean serviceReady;

	public PlayerState setState(int state) {
		this.state = state;
		return this;
	}

	public PlayerState setTrackId(int trackId) {
		this.trackId = trackId;
		return this;
	}

	public PlayerState setServiceReady(boolean serviceReady) {
		this.serviceReady = serviceReady;
		return this;
	}

	public int getState() {
		return state;
	}

	public int getTrackId() {
		return trackId;
	}

	public boolean isServiceReady() {
		return serviceReady;
	}
}
