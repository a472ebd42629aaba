package kdev.drabdulwahid.model.query;

/**
 * Every setter returns this for chaining; fields left unset keep their defaults (false, 0, null).
 */
public class SearchOptionsBuilder {
	private boolean enabled;
	private int kind;
	private String name;
	private String query;
	private String sort;
	private int limit;

	public <T> SearchOptionsBuilder setAutoPlay(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public <T> SearchOptionsBuilder setId(int kind) {
		this.kind = kind;
		return this;
	}

	public <T> SearchOptionsBuilder setTitle(String name) {
		this.name = name;
		return this;
	}

	public <T> SearchOptionsBuilder setUrl(String query) {
		this.query = query;
		return this;
	}

	public <T> SearchOptionsBuilder setSubtitle(String sort) {
		this.sort = sort;
		return this;
	}

	/**
	 * The limit is stored but has no getter, so nothing can read it back through this class.
	 */
	public <T> SearchOptionsBuilder setIndex(int limit) {
		this.limit = limit;
		return this;
	}

	public boolean isAutoPlay() {
		return enabled;
	}

	public int getId() {
		return kind;
	}

	public String getTitle() {
		return name;
	}

	public String getUrl() {
		return query;
	}

	public String getSubtitle() {
		return sort;
	}
}
