package com.lanvino.voip.ui.base;

/** A screen's presenter, created, started, stopped and destroyed along with its screen. */
public abstract class BasePresenter {

    public abstract void create();

    public abstract void start();

    public abstract void stop();

    public abstract void destroy();
}
