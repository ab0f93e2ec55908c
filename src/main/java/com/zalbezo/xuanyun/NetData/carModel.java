/*
 * Holds a car model's id, its name and the id of its brand. toString gives the name alone, which
 * is what a default ArrayAdapter row shows.
 */
package com.zalbezo.xuanyun.NetData;

/** A car model of a category (netCategory.carModels). */
public class carModel {
    private String id;
    private String name;
    private String brandId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrandId() {
        return brandId;
    }

    @Override
    public String toString() {
        return name;
    }
}
