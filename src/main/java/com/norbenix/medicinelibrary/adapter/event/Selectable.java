/*
 * Declares the operations a holder of chosen Photo items offers: toggle, membership test,
 * clearing, counting and listing.
 */
package com.norbenix.medicinelibrary.adapter.event;

import com.norbenix.medicinelibrary.adapter.entity.Photo;

import java.util.List;

public interface Selectable {

    void toggleSelection(Photo photo);

    boolean isSelected(Photo view);

    void clearSelection();

    int getSelectedItemCount();

    List<Photo> getSelectedPhotos();

}
