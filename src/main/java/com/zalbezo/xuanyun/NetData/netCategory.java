/*
 * Holds one category with its initial, its logo index and its car models. Only name can be changed
 * after the object is read; every other field has only a getter.
 */
package com.zalbezo.xuanyun.NetData;

import java.util.List;

/** A menu category (a brand or platform) of GET cms/menu/category/{n}, with its car models. */
public class netCategory {
    private String id;
    private String name;
    private String initial;
    private int logoIndex;
    /**
     * No default is set, so this is null when the answer leaves the field out.
     */
    private List<carModel> carModels;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInitial() {
        return initial;
    }

    public int getLogoIndex() {
        return logoIndex;
    }

    public List<carModel> getCarModels() {
        return carModels;
    }

    @Override
    public String toString() {
        // The model list is printed too, each entry as its name alone through carModel.toString.
        return "netCategory{id='" + id + "', name='" + name + "', initial='" + initial + "', logoIndex=" + logoIndex
                + ", carModels=" + carModels + "}";
    }
}
