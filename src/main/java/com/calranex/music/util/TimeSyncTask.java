package com.calranex.music.util;

final class TimeSyncTask implements Runnable {
    public void run() {
        // ntpTime is fetched before localOffset is read, so their difference is the correction
        // that formatNow adds. It is stored last, so formatNow never applies it without its
        // localOffset.
        long ntp = TimeUtils.getNtpTime();
        TimeUtils.localOffset = TimeUtils.getBeijingTime();
        TimeUtils.ntpTime = ntp;
        return;
    }
}
