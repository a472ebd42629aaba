/*
 * Gson mapping of one content entry: ids, action and category codes, title, link, body text, and
 * integer date, counter and sort values. It has only getters, so every field comes from the parsed
 * JSON; missing numeric keys read as 0 and missing strings as null.
 */
package kdev.drabdulwahid.model.response;

import com.google.gson.annotations.SerializedName;

public class ArticleDetail {
	@SerializedName("id")
	private int id;
	@SerializedName("action")
	private int action;
	@SerializedName("cat_id")
	private int catId;
	@SerializedName("title")
	private String title;
	@SerializedName("link")
	private String link;
	@SerializedName("date")
	private int date;
	@SerializedName("content")
	private String content;
	@SerializedName("counter")
	private int counter;
	@SerializedName("sort")
	private int sort;

	public int getId() {
		return id;
	}

	public int getAction() {
		return action;
	}

	public int getCatId() {
		return catId;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public int getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public int getCounter() {
		return counter;
	}

	public int getSort() {
		return sort;
	}
}
