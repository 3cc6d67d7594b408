package app.crawler;

/**
 * Splits a number of rows into pages; pages are counted from 1.
 */
public class Pagination {

	private int total;
	private int currentPage;
	private int pageSize;

	public Pagination(int total, int currentPage, int pageSize) {
		this.total = total;
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return (total + pageSize - 1) / pageSize;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getStartIndex() {
		return (currentPage - 1) * pageSize;
	}

	/**
	 * @return the index after the last row of the current page
	 */
	public int getEndIndex() {
		return Math.min(getStartIndex() + pageSize, total);
	}
}
