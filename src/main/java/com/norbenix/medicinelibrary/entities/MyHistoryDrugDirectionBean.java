package com.norbenix.medicinelibrary.entities;

/**
 * 浏览历史：指南
 */
public class MyHistoryDrugDirectionBean extends MyListBean {
}
