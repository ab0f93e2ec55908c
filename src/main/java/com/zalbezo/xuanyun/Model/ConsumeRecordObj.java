package com.zalbezo.xuanyun.Model;

import java.io.Serializable;

/**
 * One entry of the user's account: type 1 consume, 2 recharge, 3 freeze, 4 unfreeze; items 1 membership,
 * 2 tokens, 3 password look-up; status "0" a debit; priceStatus "1" free.
 */
@SuppressWarnings("serial")
public class ConsumeRecordObj implements Serializable {
    private String id;
    private String expenseDate;
    private String type;
    private String items;
    private String priceStatus;
    private String status;
    private String amount;
    private String remark;

    public String getId() {
        return id;
    }

    public String getExpenseDate() {
        return expenseDate;
    }

    public String getType() {
        return type;
    }

    public String getItems() {
        return items;
    }

    public String getPriceStatus() {
        return priceStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }
}
