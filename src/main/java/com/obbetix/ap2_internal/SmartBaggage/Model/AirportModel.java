/*
 * Plain holder of three Strings with getters and setters; each getter returns null until its
 * setter has run.
 */
package com.obbetix.ap2_internal.SmartBaggage.Model;

/**
 * One airport of the airport_list answer.
 */
public class AirportModel {
    private String code, name, imgUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
