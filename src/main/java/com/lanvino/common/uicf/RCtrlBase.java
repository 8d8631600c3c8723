package com.lanvino.common.uicf;

import android.content.Context;

import com.lanvino.common.controller.IController;
import com.lanvino.common.util.INotificationAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every controller: keeps its observers (type O) and hands out its events interface
 * (type E). Controllers are started, made ready and destroyed by Controllers.
 */
public abstract class RCtrlBase<O, E> {

    private final List<O> mObservers = new ArrayList<O>();

    public RCtrlBase<O, E> getObservable() {
        return this;
    }

    public synchronized void attachObserver(O observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void detachObserver(O observer) {
        mObservers.remove(observer);
    }

    /** Runs the action for each observer on the calling thread, over a copy of the list. */
    protected void notifyObserver(INotificationAction<O> action) {
        List<O> copy;
        synchronized (this) {
            copy = new ArrayList<O>(mObservers);
        }
        for (O observer : copy) {
            action.execute(observer);
        }
    }

    public abstract void onStartCtrl(IController ctrl, Context context);

    public void onReadyCtrl() {
    }

    public void onDestroyCtrl() {
    }

    public abstract E getEvents();
}
