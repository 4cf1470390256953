package com.norbenix.medicinelibrary.entities;

/**
 * 我的收藏：指南
 */
public class MyCollectionDrugDirectionBean extends MyListBean {
}
