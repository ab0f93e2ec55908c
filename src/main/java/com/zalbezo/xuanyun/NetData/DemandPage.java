package com.zalbezo.xuanyun.NetData;

import java.util.List;

/** One page of the account's help requests (GET demand/page). */
public class DemandPage {
    private List<DemandPageContent> content;
    private int size;
    private int totalElements;

    public List<DemandPageContent> getContent() {
        return content;
    }

    public int getSize() {
        return size;
    }

    public int getTotalElements() {
        return totalElements;
    }
}
