package com.valsaro.InternetSpeedManager.bar.utils;

/**
 * todayInfo carries today's mobile and Wi-Fi usage as text.
 */
public interface OnSpeedChangeListener {
	/**
	 * Notifies a speed change.
	 */
	void onSpeedChanged(int unit, float delta, TodayInfo todayInfo);
}
