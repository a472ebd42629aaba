/*
 * Gson mapping of the "settings" object: a type string and a time string, both kept unparsed.
 */
package kdev.drabdulwahid.model.response;

import com.google.gson.annotations.SerializedName;

public class ContentTimestamp {
	@SerializedName("type")
	private String type;
	@SerializedName("time")
	private String time;

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}
}
