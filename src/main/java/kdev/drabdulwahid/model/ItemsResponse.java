/*
 * Gson payload whose "data" array lists ItemUsage entries, each pairing an id with a times count
 * and a type code. Neither class has getters, so the values are set only through the constructors
 * or Gson.
 */
package kdev.drabdulwahid.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemsResponse {
	@SerializedName("data")
	private ArrayList<ItemUsage> items;

	public ItemsResponse(ArrayList<ItemUsage> items) {
		this.items = items;
	}

	public static class ItemUsage {
		@SerializedName("id")
		private int id;
		@SerializedName("times")
		private int times;
		@SerializedName("type")
		private int type;

		public ItemUsage(int id, int times, int type) {
			this.id = id;
			this.times = times;
			this.type = type;
		}
	}
}
