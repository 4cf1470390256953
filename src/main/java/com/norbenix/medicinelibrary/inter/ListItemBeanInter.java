/*
 * Read-only view of one list row: status, photo, target id, id, title, creation time and content.
 */
package com.norbenix.medicinelibrary.inter;

/**
 * 笔记、收藏、浏览记录列表的一项
 */
public interface ListItemBeanInter {
    int getStatus();

    String getPhoto();

    String getTargetId();

    String getId();

    String getTitle();

    String getCreateTime();

    String getContent();
}
