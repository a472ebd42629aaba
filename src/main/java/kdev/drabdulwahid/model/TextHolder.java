/*
 * Wrapper around one String, set in the constructor and only read afterwards.
 */
package kdev.drabdulwahid.model;

public class TextHolder {
	private String text;

	public TextHolder(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}
}
