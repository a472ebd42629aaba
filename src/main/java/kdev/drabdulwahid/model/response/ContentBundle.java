/*
 * Gson mapping of a combined content reply: a success flag, a ContentTimestamp under "settings",
 * the category list, and four ArticleDetail lists under articles, articles_med, videos and sounds.
 * Videos and sounds reuse ArticleDetail, so they share its fields. Any list whose key is absent
 * stays null rather than empty, so callers must check before iterating.
 */
package kdev.drabdulwahid.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContentBundle {
	@SerializedName("success")
	private boolean success;
	@SerializedName("settings")
	private ContentTimestamp settings;
	@SerializedName("category")
	private ArrayList<Category> categories;
	@SerializedName("articles")
	private ArrayList<ArticleDetail> articles;
	@SerializedName("articles_med")
	private ArrayList<ArticleDetail> articlesMed;
	@SerializedName("videos")
	private ArrayList<ArticleDetail> videos;
	@SerializedName("sounds")
	private ArrayList<ArticleDetail> sounds;

	public boolean isSuccess() {
		return success;
	}

	public ContentTimestamp getSettings() {
		return settings;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public ArrayList<ArticleDetail> getArticles() {
		return articles;
	}

	public ArrayList<ArticleDetail> getArticlesMed() {
		return articlesMed;
	}

	public ArrayList<ArticleDetail> getVideos() {
		return videos;
	}

	public ArrayList<ArticleDetail> getSounds() {
		return sounds;
	}
}
