package com.lanvino.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.voip.controller.service.BriaVoipService;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.SplashScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared test fixture: stores accounts, starts the service and the activities, and does the
 * host's part of a launch (creating and binding BriaVoipService as Android would).
 */
public final class TestApp {

    private TestApp() {
    }

    @SafeVarargs
    public static void storeAccounts(Map<EAccSetting, String>... accounts) {
        JSONArray list = new JSONArray();
        for (Map<EAccSetting, String> account : accounts) {
            JSONObject json = new JSONObject();
            for (Map.Entry<EAccSetting, String> e : account.entrySet()) {
                try {
                    json.put(e.getKey().name(), e.getValue());
                } catch (org.json.JSONException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            list.put(json);
        }
        app().getSharedPreferences("accounts", Context.MODE_PRIVATE).edit().putString("accounts", list.toString()).commit();
    }

    public static Map<EAccSetting, String> sipAccount(String nickname, String user, String domain) {
        Map<EAccSetting, String> account = new EnumMap<EAccSetting, String>(EAccSetting.class);
        account.put(EAccSetting.Nickname, nickname);
        account.put(EAccSetting.AccountType, "Sip");
        account.put(EAccSetting.UserName, user);
        account.put(EAccSetting.Domain, domain);
        account.put(EAccSetting.Password, "secret");
        account.put(EAccSetting.Enabled, "true");
        account.put(EAccSetting.IsIMPresence, "true");
        return account;
    }

    public static BriaVoipService startService() {
        dropStale();
        BriaVoipService service = Robolectric.setupService(BriaVoipService.class);
        idle();
        return service;
    }

    public static MainActivity startMain(Intent intent) {
        Intent start = intent != null ? intent : new Intent(app(), MainActivity.class);
        start.setClass(app(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().visible().get();
        idle();
        return main;
    }

    /**
     * Launches the splash with the given intent as the launcher would, plays Android's part when it
     * starts and binds the service, and returns the splash controller once its work is done.
     */
    public static ActivityController<SplashScreenActivity> launch(Intent intent) {
        intent.setClass(app(), SplashScreenActivity.class);
        dropStale();
        // Robolectric takes the binder when bindService is called: the service object is made
        // first, and created (onCreate) only once the splash has asked for it, as Android would.
        Intent serviceIntent = new Intent(app(), BriaVoipService.class);
        ServiceController<BriaVoipService> created = BriaVoipService.Instance() != null ? null
                : Robolectric.buildService(BriaVoipService.class, serviceIntent);
        BriaVoipService service = created != null ? created.get() : BriaVoipService.Instance();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BriaVoipService.class), service.onBind(serviceIntent));
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        for (int i = 0; i < 1000 && shadowOf(app()).getBoundServiceConnections().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        if (created != null && !shadowOf(app()).getBoundServiceConnections().isEmpty()) {
            created.create();
        }
        idle();
        return splash;
    }

    /** The MainActivity the given activity started, created and shown, or null. */
    public static MainActivity followToMain(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : startMain(next);
    }

    /** A service left running by an earlier test belongs to another application: it ends first. */
    private static void dropStale() {
        if (BriaVoipService.Instance() != null && BriaVoipService.Instance().getApplication() != app()) {
            BriaVoipService.Instance().onDestroy();
        }
    }

    /** Waits for the AsyncTasks still running (a call screen's contact loader), so none outlives its test. */
    public static void finishBackgroundWork() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            idle();
        }
    }

    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
