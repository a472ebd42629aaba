/*
 * Describes one track to load, built by chaining setters that each return this, as in new
 * Track().setId(5).setTitle(t).setAutoPlay(true). Fields that are never set keep Java's defaults:
 * false for autoPlay, 0 for the ints and null for the strings.
 */
package kdev.drabdulwahid.model.query;

public class Track {
	private boolean autoPlay;
	private int id;
	private String title;
	private String url;
	private String subtitle;
	private int limit;

	public Track setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public Track setId(int id) {
		this.id = id;
		return this;
	}

	public Track setTitle(String title) {
		this.title = title;
		return this;
	}

	public Track setUrl(String url) {
		this.url = url;
		return this;
	}

	public Track setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	public Track setIndex(int limit) {
		this.limit = limit;
		return this;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
