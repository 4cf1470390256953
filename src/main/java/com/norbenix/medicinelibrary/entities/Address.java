/*
 * Serializable address record. The fixed serialVersionUID keeps serialized copies readable after
 * recompiling, as long as the fields stay compatible. Every value, including the phone number and
 * post code, is stored as unchecked text.
 */
package com.norbenix.medicinelibrary.entities;

import java.io.Serializable;

/**
 * 收货地址：收货人、电话、邮箱、所在地区、详细地址、邮编
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String phone;
    private String email;
    private String city;
    private String address;
    private String postCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
