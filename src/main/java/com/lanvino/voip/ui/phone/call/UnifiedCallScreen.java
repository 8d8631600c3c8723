/*
 * Shows the current call held by the phone UI controller, fills in who it is as a background
 * contact lookup reports back, and lets the user pick the audio route or end the call. onCreate
 * wires the buttons once. Each onStart rereads the current call, clears the labels, starts a new
 * CallContactLoader and turns on the proximity sensor, and onStop cancels that loader and turns
 * the sensor off. The lookup and the sensor therefore live only while the screen is started, and
 * the loader's callbacks write into the name, number and avatar views.
 */
package com.lanvino.voip.ui.phone.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage;
import com.lanvino.common.controller.contact.local.data.ContactFullInfo;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.util.Log;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.BaseScreen;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenGroup;
import com.lanvino.voip.ui.phone.helpers.AudioDeviceChooserWrapper;
import com.lanvino.voip.ui.phone.helpers.CallContactLoader;
import com.lanvino.voip.ui.phone.helpers.ProximityHandler;
import com.lanvino.voip.uicontroller.phone.IPhoneUIEvents;
import com.solmetro.gd.R;

/**
 * Shows the current call: who (contact name or the formatted remote party), the avatar, the audio
 * output picker and an end button. The proximity wake lock is held while the call is shown.
 */
public class UnifiedCallScreen extends BaseScreen implements CallContactLoader.CallContactListener {

    private static final String LOG_TAG = UnifiedCallScreen.class.getSimpleName();

    @Inject(id = R.id.call_screen_content, back = ESetting.ColorCallBackground)
    private LinearLayout mContent;
    @Inject(id = R.id.call_screen_name, fore = ESetting.ColorCallText)
    private TextView mName;
    @Inject(id = R.id.call_screen_number, fore = ESetting.ColorCallText)
    private TextView mNumber;
    @Inject(id = R.id.call_screen_avatar)
    private ImageView mAvatar;

    private IPhoneUIEvents mPhone;
    private CallData mCall;
    private CallContactLoader mLoader;
    private ProximityHandler mProximityHandler;
    private AudioDeviceChooserWrapper mAudioChooser;
    private AudioManager mAudioManager;

    public UnifiedCallScreen(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.call_screen;
    }

    @Override
    public EScreen getScreen() {
        return EScreen.UnifiedCallScreen;
    }

    @Override
    public EScreenGroup getScreenGroup() {
        return EScreenGroup.Phone;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mToolbarLeft.setTitle(getMainActivity().getString(R.string.call_screen_title));
        // The same interface is read for the current call and its state and is told to end the
        // call, so it is fetched once here.
        mPhone = getMainActivity().getUIController().getPhoneUICBase().getUICtrlEvents();
        mAudioManager = (AudioManager) getMainActivity().getSystemService(Context.AUDIO_SERVICE);
        mProximityHandler = new ProximityHandler(this);
        mAudioChooser = new AudioDeviceChooserWrapper(getScreenLayout());
        View layout = getScreenLayout();
        // Each route button gets its own RouteListener with fixed flags: speaker only, Bluetooth
        // only, or neither for the earpiece.
        layout.findViewById(R.id.audio_output_picker_speakerphone).setOnClickListener(new RouteListener(true, false));
        layout.findViewById(R.id.audio_output_picker_bluetooth).setOnClickListener(new RouteListener(false, true));
        layout.findViewById(R.id.audio_output_picker_earpiece).setOnClickListener(new RouteListener(false, false));
        layout.findViewById(R.id.call_screen_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call state is cleared before the screen is left, so the next screen sees the
                // phone idle with no current call.
                mPhone.endCall();
                mProximityHandler.deactivateProximitySensor();
                getMainActivity().getScreenManager().goBack();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAudioChooser.recolor(getScreenLayout());
        mCall = mPhone.getCurrentCall();
        // Labels are cleared on every start so an earlier call's text does not linger; the name
        // must start empty because onContactNameUpdated fills it only while it is still empty.
        mName.setText("");
        mNumber.setText("");
        // With no call in progress nothing is looked up and the proximity sensor stays off.
        if (mCall == null)
            return;
        mLoader = new CallContactLoader(mCall, getMainActivity().getUIController(), this);
        mLoader.execute();
        mProximityHandler.activateProximitySensor();
    }

    @Override
    protected void onStop() {
        // Asks the lookup to stop without interrupting it; the reference is dropped so the next
        // onStart begins a fresh one.
        if (mLoader != null)
            mLoader.cancel(false);
        mLoader = null;
        mProximityHandler.deactivateProximitySensor();
        super.onStop();
    }

    /** The shown call while it is still ringing in, else null. */
    public CallData getIncomingCall() {
        // Returns the call only while the state is eIncoming; an outgoing call yields null even
        // though a current call exists.
        return mPhone.getPhoneUIState() == IPhoneUIEvents.EPhoneUIState.eIncoming ? mPhone.getCurrentCall() : null;
    }

    @Override
    protected void onSaveScreenState(ScreenStateStorage.ScreenState oScreenState) {
        // The call is kept by the phone UI controller.
    }

    @Override
    protected void onRestoreScreenState(ScreenStateStorage.ScreenState oScreenState) {
        // The call is kept by the phone UI controller.
    }

    @Override
    public void onGiveUp(CallData cd) {
        Log.d(LOG_TAG, "Contact lookup given up");
    }

    @Override
    public void onContactFound(CallData cd, ContactFullInfo cfi) {
        // A lookup may report no contact info; the name then stays as it is and may still be
        // filled by onContactNameUpdated.
        if (cfi != null)
            mName.setText(cfi.getDisplayName());
    }

    @Override
    public void onContactNameUpdated(CallData cd, String name) {
        // The number line always takes the resolved name, while the name line takes it only when
        // no contact name was set, so a caller with no contact shows the same text on both lines.
        mNumber.setText(name);
        if (mName.length() == 0)
            mName.setText(name);
    }

    @Override
    public void onAvatarLoaded(CallData cd, Bitmap avatar) {
        if (avatar != null) {
            mAvatar.setImageBitmap(avatar);
            // The avatar is also stored on the call so other code reading this CallData can reuse
            // it.
            cd.setPhoto(avatar);
        }
    }

    @Override
    public void onContactNotFound(CallData cd) {
        Log.d(LOG_TAG, "No contact for the call");
    }

    /** Routes the call audio to the speaker, to a Bluetooth headset (SCO), or (both off) to the earpiece. */
    private class RouteListener implements View.OnClickListener {
        private final boolean mSpeaker;
        private final boolean mBluetooth;

        RouteListener(boolean speaker, boolean bluetooth) {
            mSpeaker = speaker;
            mBluetooth = bluetooth;
        }

        @Override
        public void onClick(View v) {
            // The speaker is turned on only by the speaker button and off by the other two.
            mAudioManager.setSpeakerphoneOn(mSpeaker);
            if (mBluetooth) {
                // SCO is started for Bluetooth and stopped for the others before the SCO flag is
                // set, so the flag matches the link just requested.
                mAudioManager.startBluetoothSco();
            } else {
                mAudioManager.stopBluetoothSco();
            }
            mAudioManager.setBluetoothScoOn(mBluetooth);
        }
    }
}
