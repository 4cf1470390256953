/*
 * Serializable pair of an int id and a String imga, so instances can be written with Java
 * serialization or passed where Serializable is required.
 */
package com.norbenix.medicinelibrary.entities;

import java.io.Serializable;

public class ImglistEntity implements Serializable {
    private int id;
    private String imga;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImga() {
        return imga;
    }

    public void setImga(String imga) {
        this.imga = imga;
    }
}
