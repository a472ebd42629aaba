/*
 * Gson mapping of a single-article reply: a success flag, then the article's ids, title, image,
 * content, sort and count. Only getters exist, so all values come from the JSON, and missing
 * strings read as null.
 */
package kdev.drabdulwahid.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The key "data" holds the publishing date; an absent key reads as 0, which looks the same
 * as a real zero.
 */
public class ArticleResponse {
	@SerializedName("success")
	private boolean success;
	@SerializedName("id")
	private int id;
	@SerializedName("cat_id")
	private int catId;
	@SerializedName("title")
	private String title;
	@SerializedName("image")
	private String image;
	@SerializedName("data")
	private int datePublished;
	@SerializedName("content")
	private String content;
	@SerializedName("sort")
	private int sort;
	/**
	 * The key is "count", unlike "counter" in ArticleDetail.
	 */
	@SerializedName("count")
	private int count;

	public boolean isSuccess() {
		return success;
	}

	public int getId() {
		return id;
	}

	public int getCatId() {
		return catId;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public int getDatePublished() {
		return datePublished;
	}

	public String getContent() {
		return content;
	}

	public int getSort() {
		return sort;
	}

	public int getCount() {
		return count;
	}
}
