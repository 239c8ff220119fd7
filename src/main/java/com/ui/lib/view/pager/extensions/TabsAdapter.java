/*
 * Supplies the view shown for the tab at a given index.
 */
package com.ui.lib.view.pager.extensions;

import android.view.View;

public interface TabsAdapter
{
    public View getView(final int aIndex); 
}
