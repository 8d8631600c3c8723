package com.lanvino.common.uiframework.presenters;

/** Receives the events of the presenter it subscribed to. */
public interface IPresenterObserver<T> {
    void onPresenterEvent(IPresenterEvent event);

    Class<? extends T> getPresenterClass();

    String getPresenterName();
}
