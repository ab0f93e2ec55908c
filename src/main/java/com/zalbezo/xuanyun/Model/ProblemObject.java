package com.zalbezo.xuanyun.Model;

/** A posted help request as the server answers it (POST demand). */
public class ProblemObject {
    private int id;
    private int status;
    private String statusName;
    private String carModelName;
    private String vin;
    private String remarks;

    @Override
    public String toString() {
        return "ProblemObject{id=" + id + ", status=" + status + ", statusName='" + statusName + "', carModelName='"
                + carModelName + "', vin='" + vin + "', remarks='" + remarks + "'}";
    }
}
