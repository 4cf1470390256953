package com.norbenix.medicinelibrary.entities;

/**
 * 浏览历史：新药
 */
public class MyHistoryDrugExp extends MyListBean {
}
