/*
 * Declares start and finish callbacks plus a finish method.
 */
package com.ui.view;

public interface BaseInterface {
	public void onStartActivity();
	public void onFinishActivity();
	public void finish();
}
