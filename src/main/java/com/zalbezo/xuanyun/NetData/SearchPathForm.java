package com.zalbezo.xuanyun.NetData;

/** A message pushed over the SignalR hub; an expert's offer carries the request it answers in its content. */
public class SearchPathForm {
    private String type;
    private String target;
    private String action;
    private boolean result;
    private Content content;

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getAction() {
        return action;
    }

    public boolean isResult() {
        return result;
    }

    public Content getContent() {
        return content;
    }

    /** The offer: the request, the user it is for, the amount, the minutes it stands and the expert's explanation. */
    public static class Content {
        private String demandId;
        private String userId;
        private int amount;
        private int minute;
        private String explain;

        public String getDemandId() {
            return demandId;
        }

        public String getUserId() {
            return userId;
        }

        public int getAmount() {
            return amount;
        }

        public int getMinute() {
            return minute;
        }

        public String getExplain() {
            return explain;
        }
    }
}
