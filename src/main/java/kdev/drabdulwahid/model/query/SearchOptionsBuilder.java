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

	public <T> SearchOptionsBuilder setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public <T> SearchOptionsBuilder setKind(int kind) {
		this.kind = kind;
		return this;
	}

	public <T> SearchOptionsBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public <T> SearchOptionsBuilder setQuery(String query) {
		this.query = query;
		return this;
	}

	public <T> SearchOptionsBuilder setSort(String sort) {
		this.sort = sort;
		return this;
	}

	/**
	 * The limit is stored but has no getter, so nothing can read it back through this class.
	 */
	public <T> SearchOptionsBuilder setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	public String getQuery() {
		return query;
	}

	public String getSort() {
		return sort;
	}
}
