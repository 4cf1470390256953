package com.norbenix.medicinelibrary.entities;

/**
 * 我的收藏：新药
 */
public class MyCollectionDrugProcessBean extends MyListBean {
}
