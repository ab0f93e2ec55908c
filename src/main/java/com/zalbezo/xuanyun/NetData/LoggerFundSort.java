package com.zalbezo.xuanyun.NetData;

/** Whether a LoggerFund page is sorted. */
public class LoggerFundSort {
    private boolean sorted;
    private boolean unsorted;

    public boolean isSorted() {
        return sorted;
    }

    public boolean isUnsorted() {
        return unsorted;
    }
}
