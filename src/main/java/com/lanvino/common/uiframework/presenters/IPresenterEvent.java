package com.lanvino.common.uiframework.presenters;

/** An event a presenter sends to its observer: the event type and an optional payload. */
public interface IPresenterEvent {
    Object getType();

    Object getData();
}
