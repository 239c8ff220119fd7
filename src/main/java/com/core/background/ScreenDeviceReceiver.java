package com.core.background;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets ScreenManager turn the screen off (force-lock, res/xml/device_admin).
 */
public class ScreenDeviceReceiver extends DeviceAdminReceiver {
}
