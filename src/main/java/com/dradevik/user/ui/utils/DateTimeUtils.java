/*
 * Counts a stored hours-and-minutes value down to zero: MyThread's run loop takes one minute off
 * per one-second sleep, and when minutes run out it turns an hour into 60 minutes.
 */
package com.dradevik.user.ui.utils;

public class DateTimeUtils {
    int hours = 0;
    int minutes = 0;

    public DateTimeUtils(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            while (hours > 0 || DateTimeUtils.this.minutes > 0) {
                while (DateTimeUtils.this.minutes > 0) {
                    DateTimeUtils.this.minutes--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the countdown carries on.
                        e.printStackTrace();
                    }
                }
                // Minutes are always zero after the inner loop exits.
                if (DateTimeUtils.this.minutes == 0 && DateTimeUtils.this.hours > 0) {
                    DateTimeUtils.this.hours--;
                    // With 1 hour and 0 minutes, this gives 0 hours and 60 minutes, so the outer
                    // loop runs the inner countdown again for 60 more ticks.
                    DateTimeUtils.this.minutes = 60;
                }
            }
        }
    }
}
