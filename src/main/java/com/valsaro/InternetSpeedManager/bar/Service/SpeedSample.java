package com.valsaro.InternetSpeedManager.bar.Service;

import com.valsaro.InternetSpeedManager.bar.utils.TodayInfo;

/**
 * One speed sample that CornerService's refresh thread hands to the main thread.
 */
class SpeedSample {
    float speed;
    TodayInfo info;
}
