/*
 * Gson mapping of one category: id, title, a main_id value, sort order and three integer fields
 * named article, video and medicine. Only getters exist, so absent keys read as 0, or null for the
 * title.
 */
package kdev.drabdulwahid.model.response;

import com.google.gson.annotations.SerializedName;

public class Category {
	@SerializedName("id")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("main_id")
	private int mainId;
	@SerializedName("sort")
	private int sort;
	@SerializedName("article")
	private int article;
	@SerializedName("video")
	private int video;
	@SerializedName("medicine")
	private int medicine;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getMainId() {
		return mainId;
	}

	public int getSort() {
		return sort;
	}

	public int getArticle() {
		return article;
	}

	public int getVideo() {
		return video;
	}

	public int getMedicine() {
		return medicine;
	}
}
