package com.norbenix.medicinelibrary.entities;

/**
 * 浏览历史：疾病（通用处方）
 */
public class MyHistorySicknessBean extends MyListBean {
}
