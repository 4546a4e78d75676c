package com.valsaro.InternetSpeedManager.bar.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The latest speeds and a fixed-length window of recent ones, shared by the speed notification
 * service and the home screen.
 */
public class NotificationStoredData {

    private static final int WINDOW_LENGTH = 16;

    public static boolean isSetData = false;
    public static long downloadSpeed, uploadSpeed;
    public static List<Long> downloadList = new ArrayList<>();
    public static List<Long> uploadList = new ArrayList<>();

    public static void setZero() {
        downloadList = new ArrayList<>(Collections.nCopies(WINDOW_LENGTH, 0L));
        uploadList = new ArrayList<>(Collections.nCopies(WINDOW_LENGTH, 0L));
        isSetData = true;
    }
}
