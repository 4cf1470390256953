/*
 * Mutable holder reused for four kinds of points-mall rows, so each kind sets only its own fields
 * and leaves the rest at defaults: null Strings, 0 for price and score, false for order.
 */
package com.norbenix.medicinelibrary.entities;

/**
 * 积分商城的一项：礼品（名称、作者、定价、所需积分、图片），礼品车中的礼品（shopCarId），
 * 兑换记录（快递单号、状态，isOrder 为 true），或积分明细的一条（名称、积分、时间）
 */
public class Score {
    private String id;
    private String name;
    private String author;
    private String photo;
    /**
     * price is a double, so decimal amounts can carry binary rounding and should be formatted
     * before display.
     */
    private double price;
    private int score;
    private String shopCarId;
    private String trackNum;
    /**
     * state is free text, not an enum, so any status string is accepted.
     */
    private String state;
    /**
     * order is what marks an exchange record; it stays false unless setOrder(true) is called.
     */
    private boolean order;
    private String time;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getShopCarId() {
        return shopCarId;
    }

    public void setShopCarId(String shopCarId) {
        this.shopCarId = shopCarId;
    }

    public String getTrackNum() {
        return trackNum;
    }

    public void setTrackNum(String trackNum) {
        this.trackNum = trackNum;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
