/*
 * Runs the app once under Robolectric as a single test. It seeds device state and stored data from
 * system properties, launches the splash activity and, if asked, presses a button on its dialog.
 * It then picks whichever screen ended up in front, prints that screen's texts and renders it into
 * a PNG at -Dstart.png, which defaults to target/start-screen.png. start() performs these steps in
 * order, and print and printTexts walk the chosen view tree depth-first.
 */
package com.lanvino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The program's start, with Robolectric as the host: launches SplashScreenActivity with the intent
 * given by -Dstart.action (default MAIN) and -Dstart.data, binds BriaVoipService as Android would,
 * follows the started MainActivity, prints the visible texts and writes a PNG of the screen.
 * -Dstart.dozeWhitelisted=false leaves the app off the battery-optimisation whitelist and
 * -Dstart.button=positive|negative|neutral presses that button of a shown dialog.
 * -Dstart.accounts=JSON and -Dstart.contacts=Name=number,... preload the app's stored accounts and
 * contacts, as an earlier run would have left them.
 * Run: mvn test -Dtest=StartExample (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
        // -Dstart.dozeWhitelisted value, including a typo, leaves the app off the whitelist; when
        // the property is missing, the default "true" applies.
        shadowOf((PowerManager) TestApp.app().getSystemService(Activity.POWER_SERVICE)).setIgnoringBatteryOptimizations(
                TestApp.app().getPackageName(), Boolean.parseBoolean(System.getProperty("start.dozeWhitelisted", "true")));
        // The proximity sensor feature is declared on the shadow package manager before launch, so
        // any feature check made while starting reports it as present.
        shadowOf(TestApp.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        if (System.getProperty("start.accounts") != null) {
            // commit() writes synchronously, so the accounts JSON is stored before the activity is
            // launched below.
            TestApp.app().getSharedPreferences("accounts", Context.MODE_PRIVATE).edit().putString("accounts", System.getProperty("start.accounts")).commit();
        }
        if (System.getProperty("start.contacts") != null) {
            try (ContactsDB db = new ContactsDB(TestApp.app())) {
                for (String contact : System.getProperty("start.contacts").split(",")) {
                    // Each entry is split at its first '=' only, so "Bob=1=2" stores name "Bob"
                    // and number "1=2"; an entry with no '=' has no second part and throws
                    // ArrayIndexOutOfBoundsException. The try-with-resources closes the database
                    // before launch.
                    db.addContact(contact.split("=", 2)[0], contact.split("=", 2)[1]);
                }
            }
        }
        // Without -Dstart.action, the intent carries ACTION_MAIN, as a launcher start would.
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        if (System.getProperty("start.data") != null) {
            intent.setData(Uri.parse(System.getProperty("start.data")));
        }
        SplashScreenActivity splash = TestApp.launch(intent).get();
        // This is null when the launch showed no dialog, which is why every later use checks it
        // first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String button = System.getProperty("start.button");
        // Only a support-library AlertDialog that is still showing gets a click. Any button value
        // other than "positive" or "negative" presses the neutral button.
        if (dialog != null && dialog.isShowing() && button != null && dialog instanceof android.support.v7.app.AlertDialog) {
            print("dialog", dialog.getWindow().getDecorView());
            int which = "positive".equals(button) ? DialogInterface.BUTTON_POSITIVE
                    : "negative".equals(button) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
            // Idling runs the work posted by the click, so its effects are in place before
            // followToMain looks for the next activity.
            TestApp.idle();
        }
        MainActivity main = TestApp.followToMain(splash);
        View screen;
        // Screen choice goes in this order: MainActivity if one was reached, else a dialog that is
        // still showing, else the splash window.
        if (main != null) {
            screen = main.getWindow().getDecorView();
            System.out.println("MainActivity " + (main.isFinishing() ? "finished" : "shown"));
        } else if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
        } else {
            screen = splash.getWindow().getDecorView();
        }
        // String.valueOf turns a missing next intent into the text "null", so the check below
        // filters out both that and the empty string used when there is no MainActivity.
        String started = main != null ? String.valueOf(shadowOf(main).peekNextStartedActivity()) : "";
        if (!started.equals("null") && !started.isEmpty()) {
            System.out.println("started: " + started);
        }
        print("screen", screen);
        PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        if (lock != null) {
            System.out.println("proximity wake lock " + (lock.isHeld() ? "held" : "released"));
        }
        // Math.max(1, …) keeps a view that was never laid out from giving createBitmap a zero
        // width or height, which it rejects; such a view yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    private static void print(String what, View root) {
        System.out.println("== " + what);
        printTexts(root);
    }

    /**
     * isShown is false if this view or any ancestor is hidden or detached; returning early skips
     * the whole hidden subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        // TextViews with empty text print nothing, but their children, if they are groups, are
        // still walked below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
