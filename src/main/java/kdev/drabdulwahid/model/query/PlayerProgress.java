/*
 * Carries the player's position and duration as numbers, together with ready-made display texts.
 * Setters return this so a caller can chain them.
 */
package kdev.drabdulwahid.model.query;

/**
 * Chainable playback progress; position and duration are not checked, so negative or zero values
 * pass through unchanged.
 */
public class PlayerProgress {
	private int position;
	private int duration;
	/**
	 * The texts are stored separately from the numbers. Setting position does not change
	 * positionText, so a caller must set both for them to agree.
	 */
	private String positionText;
	private String durationText;

	public PlayerProgress setPosition(int position) {
		this.position = position;
		return this;
	}

	public PlayerProgress setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public PlayerProgress setPositionText(String positionText) {
		this.positionText = positionText;
		return this;
	}

	public PlayerProgress setDurationText(String durationText) {
		this.durationText = durationText;
		return this;
	}

	public int getPosition() {
		return position;
	}

	public int getDuration() {
		return duration;
	}

	public String getPositionText() {
		return positionText;
	}

	public String getDurationText() {
		return durationText;
	}
}
