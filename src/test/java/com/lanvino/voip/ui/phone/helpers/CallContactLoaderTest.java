/*
 * Robolectric tests run CallContactLoader, an AsyncTask that finds the contact for a call, and
 * record each listener callback as a string in order. setUp stores an account, starts the service
 * for its UI controller and seeds the database, including Carl, Dora and Eve who share number 300.
 * Calls are made through PhoneUICtrl so the loader gets CallData from a live call. The tests check
 * the order contact, avatar, name, then notFound when nothing matched. They also cover photo
 * priority, number cleaning and the photo URL taken from call info.
 */
package com.lanvino.voip.ui.phone.helpers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanvino.common.controller.contact.local.data.ContactFullInfo;
import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;
import com.lanvino.voip.uicontroller.IUIController;
import com.lanvino.voip.uicontroller.phone.PhoneUICtrl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallContactLoaderTest {

    private IUIController mUi;
    private PhoneUICtrl mPhone;
    /**
     * Last avatar the listener received, kept so the photo test can measure its width.
     */
    private Bitmap mAvatar;

    @Before
    public void setUp() {
        TestApp.storeAccounts(TestApp.sipAccount("acc", "me", "d.test"));
        mUi = TestApp.startService().getUiController();
        mPhone = mUi.getPhoneUICBase();
        try (ContactsDB db = new ContactsDB(TestApp.app())) {
            db.addContact("Alice", "100");
            db.addContact("Bob", "200@d.test");
            db.addContact("Ann Lee", "ann.lee@d.test");
            for (String name : new String[]{"Carl", "Dora", "Eve"})
                db.addContact(name, "300");
        }
    }

    @After
    public void tearDown() {
        // Runs after every test and relies on setUp having started the service.
        BriaVoipService.Instance().onDestroy();
    }

    /** What the listener hears for a run on cd, in order. */
    private List<String> load(CallData cd) {
        final List<String> heard = new ArrayList<String>();
        CallContactLoader loader = new CallContactLoader(cd, mUi, new CallContactLoader.CallContactListener() {
            public void onGiveUp(CallData c) {
                heard.add("giveUp");
            }

            public void onContactFound(CallData c, ContactFullInfo cfi) {
                // Each callback appends a short tag; a null contact is recorded as 'contact null'.
                heard.add("contact " + (cfi == null ? null : cfi.getDisplayName()));
            }

            public void onContactNameUpdated(CallData c, String name) {
                heard.add("name " + name);
            }

            public void onAvatarLoaded(CallData c, Bitmap avatar) {
                heard.add("avatar " + (avatar != null));
                mAvatar = avatar;
            }

            public void onContactNotFound(CallData c) {
                heard.add("notFound");
            }
        });
        // Executes the task, then idles until it reports FINISHED, so every callback has landed
        // before the list is returned.
        loader.execute();
        while (loader.getStatus() != AsyncTask.Status.FINISHED)
            TestApp.idle();
        return heard;
    }

    @Test
    public void contactByNumberThenWithDomainSharedNumberNoneAndIdle() {
        assertEquals(asList("contact Alice", "avatar false", "name 100"), load(mPhone.placeCall("acc", "100")));
        assertEquals(asList("contact Bob", "avatar false", "name 200"), load(mPhone.placeCall("acc", "200")));
        assertEquals(asList("contact Carl", "avatar false", "name 300 (+2 more)"), load(mPhone.placeCall("acc", "sip:300")));
        assertEquals(asList("contact null", "avatar false", "name 400", "notFound"), load(mPhone.placeCall("acc", "400")));
        // Once the call has ended, a CallData built by hand for 100 hears only notFound and not
        // Alice.
        mPhone.endCall();
        assertEquals(asList("notFound"), load(new CallData("acc", "100", "d.test", null)));
    }

    @Test
    public void theContactsOwnPhotoComesBeforeTheCallsPhoto() {
        // Fay's stored 3x3 photo wins over the call's own 2x2 photo, which the avatar width of 3
        // shows.
        try (ContactsDB db = new ContactsDB(TestApp.app())) {
            ContactFullInfo fay = db.getContact(db.addContact("Fay", "600"));
            fay.setPhoto(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
            db.updateContact(fay);
        }
        CallData call = mPhone.placeCall("acc", "600");
        call.setPhoto(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        load(call);
        assertEquals(3, mAvatar.getWidth());
    }

    @Test
    public void separatorsAreStrippedFromANumberButNotFromAnAddress() {
        // A dotted address keeps its dots in the remote URI and still matches Ann Lee. By
        // contrast, '(1) 0-0' loses its brackets, space and dash and becomes 100.
        CallData ann = mPhone.placeCall("acc", "ann.lee@d.test");
        assertEquals("sip:ann.lee@d.test", ann.getRemoteUri());
        assertEquals("contact Ann Lee", load(ann).get(0));
        assertEquals("sip:100@d.test", mPhone.placeCall("acc", "(1) 0-0").getRemoteUri());
    }

    @Test
    public void callInfoPhotoIsTheUrlBetweenTheFirstAngleBrackets() throws Exception {
        // Counts requests reaching the local server, to prove that only one of the three call
        // infos fetched the photo.
        final int[] hits = {0};
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free loopback port, and the URL is built from the address
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/p.png", exchange -> {
            hits[0]++;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/p.png";
            // Entry 1 is the avatar callback, which follows the contact one. Only the URL placed
            // between < and > gives an avatar. A missing opening bracket or reversed brackets give
            // none and send no request, since hits ends at 1.
            assertEquals("avatar true", load(mPhone.onIncomingCall("acc", "500", "<" + url + ">;purpose=icon")).get(1));
            assertEquals("avatar false", load(mPhone.onIncomingCall("acc", "500", url + ">;purpose=icon")).get(1));
            assertEquals("avatar false", load(mPhone.onIncomingCall("acc", "500", ">" + url + "<")).get(1));
            assertEquals(1, hits[0]);
        } finally {
            // Stopping with no delay frees the port even when an assert above failed.
            server.stop(0);
        }
    }
}
