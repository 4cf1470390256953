package com.norbenix.medicinelibrary.entities;

/**
 * 我的收藏：笔记
 */
public class MyCollectionNoteBean extends MyListBean {
}
