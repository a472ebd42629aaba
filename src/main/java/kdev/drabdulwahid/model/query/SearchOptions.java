package kdev.drabdulwahid.model.query;

/**
 * Immutable after construction; enabled and kind are stored but have no getters here.
 */
public class SearchOptions {
	private boolean enabled;
	private int kind;
	private int position;
	private String label;
	private String hint;

	/**
	 * Arguments are stored as given, without checks, so null label or hint pass through.
	 */
	public SearchOptions(boolean enabled, int kind, int position, String label, String hint) {
		this.enabled = enabled;
		this.kind = kind;
		this.position = position;
		this.label = label;
		this.hint = hint;
	}

	public int getPosition() {
		return position;
	}

	public String getLabel() {
		return label;
	}

	public String getHint() {
		return hint;
	}
}
