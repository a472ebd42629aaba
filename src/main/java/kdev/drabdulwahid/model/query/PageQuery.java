package kdev.drabdulwahid.model.query;

/**
 * Chainable paging request; page and size are not checked, so negative or zero values pass through
 * unchanged.
 */
public class PageQuery {
	private int page;
	private int size;
	private String sortBy;
	private String filter;

	public <T> PageQuery setPage(int page) {
		this.page = page;
		return this;
	}

	public <T> PageQuery setSize(int size) {
		this.size = size;
		return this;
	}

	public <T> PageQuery setSortBy(String sortBy) {
		this.sortBy = sortBy;
		return this;
	}

	public <T> PageQuery setFilter(String filter) {
		this.filter = filter;
		return this;
	}

	public int getPage() {
		return page;
	}

	public int getSize() {
		return size;
	}

	public String getSortBy() {
		return sortBy;
	}

	public String getFilter() {
		return filter;
	}
}
