package kdev.drabdulwahid.model.query;

/**
 * Immutable after construction; autoPlay and kind are stored but have no getters here.
 */
public class TrackInfo {
	/**
	 * No setters exist, so the values passed to the constructor are the ones read back.
	 */
	private boolean autoPlay;
	private int kind;
	private int trackId;
	private String title;
	private String subtitle;

	/**
	 * Arguments are stored as given, without checks, so null title or subtitle pass through.
	 */
	public TrackInfo(boolean autoPlay, int kind, int trackId, String title, String subtitle) {
		this.autoPlay = autoPlay;
		this.kind = kind;
		this.trackId = trackId;
		this.title = title;
		this.subtitle = subtitle;
	}

	/**
	 * Only trackId, title and subtitle can be read back.
	 */
	public int getTrackId() {
		return trackId;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
