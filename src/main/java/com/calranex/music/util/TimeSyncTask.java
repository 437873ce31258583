package com.calranex.music.util;

final class TimeSyncTask implements Runnable {
    public void run() {
        // ntpTime is fetched before localTimeAtSync is read, so their difference is the correction
        // that formatNow adds. It is stored last, so formatNow never applies it without its
        // localTimeAtSync.
        long ntp = TimeUtils.getNtpTime();
        TimeUtils.localTimeAtSync = TimeUtils.getBeijingTime();
        TimeUtils.ntpTime = ntp;
        return;
    }
}
