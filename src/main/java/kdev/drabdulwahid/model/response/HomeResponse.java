/*
 * Gson mapping of a reply with a success flag and five HomeEntry lists under top_article, video,
 * choose_article, choose_sound and images. Each list shares the same entry shape of id, category
 * id, title and link. A list whose key is absent stays null, so each getter can return null.
 */
package kdev.drabdulwahid.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeResponse {

	@SerializedName("success")
	private boolean success;
	@SerializedName("top_article")
	private ArrayList<HomeEntry> topArticles;
	@SerializedName("video")
	private ArrayList<HomeEntry> videos;
	@SerializedName("choose_article")
	private ArrayList<HomeEntry> chooseArticles;
	@SerializedName("choose_sound")
	private ArrayList<HomeEntry> chooseSounds;
	@SerializedName("images")
	private ArrayList<HomeEntry> images;

	public boolean isSuccess() {
		return success;
	}

	public ArrayList<HomeEntry> getTopArticles() {
		return topArticles;
	}

	public ArrayList<HomeEntry> getVideos() {
		return videos;
	}

	public ArrayList<HomeEntry> getChooseArticles() {
		return chooseArticles;
	}

	public ArrayList<HomeEntry> getChooseSounds() {
		return chooseSounds;
	}

	public ArrayList<HomeEntry> getImages() {
		return images;
	}

	/**
	 * Non-static inner class, so code that creates one with new needs an enclosing HomeResponse
	 * instance; its fields come only from the JSON, since there are no setters.
	 */
	public class HomeEntry {
		@SerializedName("id")
		private int id;
		@SerializedName("cat_id")
		private int catId;
		@SerializedName("title")
		private String title;
		@SerializedName("link")
		private String link;

		public int getId() {
			return id;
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
	}
}
