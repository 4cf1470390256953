package com.norbenix.medicinelibrary.entities;

/**
 * 我的收藏：药品
 */
public class MyCollectionDrugBean extends MyListBean {
}
