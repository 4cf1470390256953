package com.norbenix.medicinelibrary.entities;

/**
 * 浏览历史：药品
 */
public class MyHistoryDrugIntroBean extends MyListBean {
}
