/*
 * Holds one drawer entry: the index NavigationAdapter switches on, an icon resource id and the
 * title to display.
 */
package kdev.drabdulwahid.model;

public class NavigationItem {
	private int index;
	private int iconRes;
	private String title;

	public NavigationItem(int index, int iconRes, String title) {
		this.index = index;
		this.iconRes = iconRes;
		this.title = title;
	}

	public int getIndex() {
		return index;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}
}
