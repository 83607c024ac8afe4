/*
 * A page size and a page number, both fixed at construction; neither value is checked for range.
 */
package app.network.callback;

/**
 * One page of a paged request: the page size and the page number (from 1).
 */
public class Pagination {
    private final int mPageSize;
    private final int mPage;

    public Pagination(int pageSize, int page) {
        mPageSize = pageSize;
        mPage = page;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int getPage() {
        return mPage;
    }
}
