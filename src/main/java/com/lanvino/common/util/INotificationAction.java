package com.lanvino.common.util;

/** One notification of one observer. */
public interface INotificationAction<T> {
    void execute(T observer);
}
