/*
 * Keeps the latest battery readings in one lazily created shared instance: onBatteryChange copies
 * a battery-change intent's extras into public fields, and toString prints them one per line.
 */
package com.manager;

import android.content.Intent;

public class BatteryManager {
	private static BatteryManager sInstance = null;

	public static BatteryManager getInstance() {
		if (sInstance == null) {
			sInstance = new BatteryManager();
		}

		return sInstance;
	}

	public int mHealth = 0;
	public int mIconSmall = 0;
	/**
	 * Read against mScale, e.g. level 45 at scale 100 is 45%.
	 */
	public int mLevel = 0;
	public int mPlugged = 0;
	public boolean mPresent = false;
	public int mScale = 0;
	public int mStatus = 0;
	public String mTechnology = "";
	public int mTemperature = 0;
	public int mVoltage = 0;

	/**
	 * Int extras that are absent fall back to 0; present and technology come straight from the
	 * bundle, so absent keys give false and null.
	 */
	public void onBatteryChange(Intent intent) {
		mHealth = intent.getIntExtra("health", 0);
		mIconSmall = intent.getIntExtra("icon-small", 0);
		mLevel = intent.getIntExtra("level", 0);
		mPlugged = intent.getIntExtra("plugged", 0);
		mPresent = intent.getExtras().getBoolean("present");
		mScale = intent.getIntExtra("scale", 0);
		mStatus = intent.getIntExtra("status", 0);
		mTechnology = intent.getExtras().getString("technology");
		mTemperature = intent.getIntExtra("temperature", 0);
		mVoltage = intent.getIntExtra("voltage", 0);
	}

	@Override
	public String toString() {
		return "Health: " + mHealth + "\n" + "Icon Small:" + mIconSmall + "\n" + "Level: " + mLevel + "\n"
				+ "Plugged: " + mPlugged + "\n" + "Present: " + mPresent + "\n" + "Scale: " + mScale + "\n"
				+ "Status: " + mStatus + "\n" + "Technology: " + mTechnology + "\n" + "Temperature: " + mTemperature
				+ "\n" + "Voltage: " + mVoltage;
	}
}
