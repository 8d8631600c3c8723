package com.lanvino.common.util.timer;

import java.util.TimerTask;

/** A TimerTask that tells its ITimerTask when it runs. */
public class TimeoutTask extends TimerTask {

    private final ITimerTask mTask;

    public TimeoutTask(ITimerTask task) {
        mTask = task;
    }

    @Override
    public void run() {
        mTask.onTimeout();
    }
}
