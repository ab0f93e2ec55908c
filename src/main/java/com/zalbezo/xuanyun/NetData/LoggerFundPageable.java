/*
 * Describes which slice of the fund log a LoggerFund holds: offset, page number and size, plus the
 * paged and unpaged flags. Every field is only read.
 */
package com.zalbezo.xuanyun.NetData;

/** Which page of the fund log a LoggerFund holds. */
public class LoggerFundPageable {
    private int offset;
    private int pageNumber;
    private int pageSize;
    private boolean paged;
    private boolean unpaged;

    public int getOffset() {
        return offset;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isPaged() {
        return paged;
    }

    public boolean isUnpaged() {
        return unpaged;
    }
}
