package com.lanvino.common.util.timer;

/** Told when its TimeoutTask's delay has run out. */
public interface ITimerTask {
    void onTimeout();
}
