/*
 * Lifecycle callbacks each right-menu panel implements: results, teardown and focus.
 */
package com.ui.menu;

import android.content.Intent;

public interface RightMenuFrameInterface {

    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData);

    public void finishActivity();

	public void onFocus();
}
