/*
 * Gson mapping of a reply carrying only a success flag, which reads false when the key is absent.
 */
package kdev.drabdulwahid.model;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse {
	@SerializedName("success")
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
