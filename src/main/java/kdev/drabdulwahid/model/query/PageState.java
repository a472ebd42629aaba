package kdev.drabdulwahid.model.query;

/**
 * Tracks which page has been fetched; loaded stays false until setLoaded(true) is called.
 */
public class PageState {
	private int page;
	private int size;
	private boolean loaded;

	public <T> PageState setPage(int page) {
		this.page = page;
		return this;
	}

	public <T> PageState setSize(int size) {
		this.size = size;
		return this;
	}

	public <T> PageState setLoaded(boolean loaded) {
		this.loaded = loaded;
		return this;
	}

	public int getPage() {
		return page;
	}

	public int getSize() {
		return size;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
