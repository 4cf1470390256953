package com.norbenix.medicinelibrary.entities;

/**
 * 浏览历史：笔记
 */
public class MyHistoryNoteBean extends MyListBean {
}
