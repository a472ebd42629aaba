package kdev.drabdulwahid.model;

import java.io.Serializable;

/**
 * Serializable so SliderFragment can keep it in its saved state. extra is always "" in the
 * current callers.
 */
public class Article implements Serializable {
	private int id;
	private String title;
	private String image;
	/**
	 * Stored for serialization only; no getter reads it back.
	 */
	private String extra;

	public Article(int id, String title, String image, String extra) {
		this.id = id;
		this.title = title;
		this.image = image;
		this.extra = extra;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}
