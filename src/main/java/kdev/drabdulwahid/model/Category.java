package kdev.drabdulwahid.model;

/**
 * countText is a ready label, e.g. the item count in Persian digits.
 */
public class Category {
	private int id;
	private String title;
	/**
	 * Shown as given; no count is derived from this text here.
	 */
	private String countText;

	public Category(int id, String title, String countText) {
		this.id = id;
		this.title = title;
		this.countText = countText;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCountText() {
		return countText;
	}
}
