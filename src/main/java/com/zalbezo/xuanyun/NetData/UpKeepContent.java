/*
 * Holds one upkeep entry's car data exactly as delivered. There are only getters, so nothing is
 * computed or checked here.
 */
package com.zalbezo.xuanyun.NetData;

/** One upkeep entry of GET cms/upkeep/page (UpKeep.content): a car model with its engine, years and gearbox. */
public class UpKeepContent {
    private String id;
    private String brandName;
    private String modelName;
    private String engineModel;
    /**
     * yearStart and yearEnd are ints, so a missing value reads as 0 rather than null.
     */
    private int yearStart;
    private int yearEnd;
    private String gearBoxModel;
    /**
     * Text, not a number, so any unit or format arrives as sent.
     */
    private String displacement;
    private String type;

    public String getId() {
        return id;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getEngineModel() {
        return engineModel;
    }

    public int getYearStart() {
        return yearStart;
    }

    public int getYearEnd() {
        return yearEnd;
    }

    public String getGearBoxModel() {
        return gearBoxModel;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getType() {
        return type;
    }
}
