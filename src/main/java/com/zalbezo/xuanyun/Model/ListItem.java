/*
 * Carries the texts of one car row plus an optional image. Every field is a plain property with a
 * getter and setter, and none is checked, converted or derived from another. Java serialization
 * moves the texts between screens and leaves the image out.
 */
package com.zalbezo.xuanyun.Model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One row of the car lists (QixiuAdapter, ProgramAdapter): the texts are shown as they are, labels included.
 * It travels to QixiuResultActivity as a Serializable extra under ExtraStr; the image stays behind.
 */
public class ListItem implements Serializable {
    /**
     * Both the sender and the receiver read this same field as the extra key, so changing its
     * value changes both sides at once.
     */
    public static String ExtraStr = "listitem";

    private String id;
    private String title;
    private String cartype;
    private String engineModel;
    private String year;
    private String gearBoxModel;
    private String displacement;
    private String type;
    /**
     * transient, so serialization skips it: Drawable is not Serializable and would fail the write,
     * and after the trip getImage returns null.
     */
    private transient Drawable image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getEngineModel() {
        return engineModel;
    }

    public void setEngineModel(String engineModel) {
        this.engineModel = engineModel;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getGearBoxModel() {
        return gearBoxModel;
    }

    public void setGearBoxModel(String gearBoxModel) {
        this.gearBoxModel = gearBoxModel;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Drawable getImage() {
        return image;
    }

    /**
     * The image does not survive serialization; a screen that receives the item has to set it
     * again if it needs one.
     */
    public void setImage(Drawable image) {
        this.image = image;
    }
}
