package com.calranex.music.util;

final class TimeSyncTask implements Runnable {
    public void run() {
        // ntpTime is fetched before localOffset is read, so their difference is the correction
        // that formatNow adds.
        TimeUtils.ntpTime = TimeUtils.getNtpTime();
        TimeUtils.localOffset = TimeUtils.getBeijingTime();
        return;
    }
}
