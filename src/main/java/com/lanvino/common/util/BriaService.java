/*
 * Base class for the app's service. Every bind, whatever its intent, returns a new binder wrapping
 * this service, so a client in the same process can cast the binder, call getService, and reach
 * the subclass's UI controller.
 */
package com.lanvino.common.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lanvino.voip.uicontroller.IUIController;

/** Base of the app's service: binding hands out the service itself through a ServiceBinder. */
public abstract class BriaService extends Service {

    public static class ServiceBinder extends Binder {
        private final BriaService mService;

        public ServiceBinder(BriaService service) {
            mService = service;
        }

        public BriaService getService() {
            return mService;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    public abstract IUIController getUiController();
}
