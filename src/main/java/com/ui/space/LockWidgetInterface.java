/*
 * Contract for space items that carry item data and supply a placeholder view.
 */
package com.ui.space;

import android.view.View;

import com.zenmevan.SpaceItemData;

public interface LockWidgetInterface {
    void setSpaceData(SpaceItemData aMetaData);
    SpaceItemData getSpaceData();
    View getEmptyView();
}
