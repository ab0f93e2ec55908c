package com.zalbezo.xuanyun.Model;

/** A calculated PIN (POST pin/calculate/{brandId}) with the car model and VIN it was calculated for. */
public class PinQueryOrder {
    private String pin;
    private String carModelName;
    private String vin;

    public String getPin() {
        return pin;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getVin() {
        return vin;
    }
}
