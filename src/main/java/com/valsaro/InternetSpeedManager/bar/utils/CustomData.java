/*
 * Reads per-uid TCP byte counters from /proc/uid_stat/<uid>/tcp_rcv and tcp_snd. Each method lists
 * the directory on every call, reads only the first line of the file and parses it as a long. It
 * returns 0 when the directory cannot be listed, the uid has no folder, or reading fails.
 * UsageActivity calls both methods once for each app entry.
 */
package com.valsaro.InternetSpeedManager.bar.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class CustomData {

    /**
     * Returns received bytes for the uid; for example, a tcp_rcv first line of "2048" gives 2048.
     */
    static public Long getUidRxBytes(int uid) {
        String[] listDir = new File("/proc/uid_stat/").list();

        if (listDir == null) {
            return 0L;
        } else {
            // Only read if a folder for this uid exists
            String stringUid = String.valueOf(uid);
            // Checking the listing first returns 0 for unknown uids without attempting to open a
            // file.
            if (!Arrays.asList(listDir).contains(stringUid)) {
                return 0L;
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(new File(
                            new File("/proc/uid_stat/" + stringUid), "tcp_rcv")));
                    String strLine = reader.readLine();
                    reader.close();
                    // An empty file yields a null first line, which is read as 0 bytes.
                    if (strLine == null) {
                        strLine = "0";
                    }

                    return Long.parseLong(strLine);
                } catch (IOException e) {
                    return 0L;
                }
            }
        }

    }

    /**
     * Same steps as getUidRxBytes, but reads tcp_snd for sent bytes.
     */
    static public Long getUidTxBytes(int uid) {
        String[] listDir = new File("/proc/uid_stat/").list();

        if (listDir == null)
            return 0L;
        else {
            String stringUid = String.valueOf(uid);
            if (!Arrays.asList(listDir).contains(stringUid)) {
                return 0L;
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(new File(
                            new File("/proc/uid_stat/" + stringUid), "tcp_snd")));
                    String strLine = reader.readLine();
                    reader.close();
                    if (strLine == null) {
                        strLine = "0";
                    }

                    return Long.parseLong(strLine);
                } catch (IOException e) {
                    return 0L;
                }
            }
        }

    }
}
