package com.norbenix.medicinelibrary.entities;

/**
 * 我的收藏：疾病（通用处方）
 */
public class MyCollectionSicknessBean extends MyListBean {
}
