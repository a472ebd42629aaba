/*
 * Serializable holder for an article's id, title and link, with Gson mapping the JSON keys id,
 * title and link onto the fields. The link has a getter but no setter, so only the constructor
 * sets it.
 */
package kdev.drabdulwahid.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleLink implements Serializable {
	@SerializedName("id")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("link")
	private String link;

	public ArticleLink(int id, String title, String link) {
		this.id = id;
		this.title = title;
		this.link = link;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}
}
