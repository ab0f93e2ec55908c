/*
 * Mirrors one page of the fund log: the entries in content, the page position in pageable and
 * number, and totals for the whole log in totalPages and totalElements. Every field has only a
 * getter.
 */
package com.zalbezo.xuanyun.NetData;

import java.util.List;

/** One page of the account's fund log (GET logger/fund). */
public class LoggerFund {
    /**
     * No default is set, so content is null rather than an empty list when the answer leaves it
     * out.
     */
    private List<LoggerFundContent> content;
    private LoggerFundPageable pageable;
    private LoggerFundSort sort;
    private int size;
    private int number;
    private int numberOfElements;
    private boolean last;
    private int totalPages;
    /**
     * An int, so an absent total reads as 0.
     */
    private int totalElements;
    private boolean first;

    public List<LoggerFundContent> getContent() {
        return content;
    }

    public LoggerFundPageable getPageable() {
        return pageable;
    }

    public LoggerFundSort getSort() {
        return sort;
    }

    public int getSize() {
        return size;
    }

    public int getNumber() {
        return number;
    }

    public int getNumberOfElements() {
        return numberOfElements;
    }

    public boolean isLast() {
        return last;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public boolean isFirst() {
        return first;
    }
}
