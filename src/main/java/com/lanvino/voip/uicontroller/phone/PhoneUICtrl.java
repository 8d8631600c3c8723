package com.lanvino.voip.uicontroller.phone;

import android.content.Context;
import android.media.AudioManager;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.voip.uicontroller.IUIController;

/**
 * Phone UI controller: keeps the call state and the current call's data for the screens, and puts
 * the audio into call mode while a call runs. The SIP signalling and media are outside this client.
 */
public class PhoneUICtrl implements IPhoneUIEvents {

    private static final String LOG_TAG = PhoneUICtrl.class.getSimpleName();

    private final IUIController mUiController;
    private EPhoneUIState mState = EPhoneUIState.eIdle;
    private CallData mCall;

    public PhoneUICtrl(IUIController uiController) {
        mUiController = uiController;
    }

    public IPhoneUIEvents getUICtrlEvents() {
        return this;
    }

    @Override
    public EPhoneUIState getPhoneUIState() {
        return mState;
    }

    @Override
    public CallData getCurrentCall() {
        return mCall;
    }

    @Override
    public CallData placeCall(String accountNickname, String number) {
        Account account = Controllers.get().accounts.getAccount(accountNickname);
        if (account == null) {
            Log.e(LOG_TAG, "placeCall: no account " + accountNickname);
            return null;
        }
        getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
        return startCall(account, number, null, EPhoneUIState.eOutgoing);
    }

    /** Entry for the SIP layer: a call from remoteAddress arrived on the account, with its Call-Info header. */
    public CallData onIncomingCall(String accountNickname, String remoteAddress, String callInfo) {
        return startCall(Controllers.get().accounts.getAccount(accountNickname), remoteAddress, callInfo,
                EPhoneUIState.eIncoming);
    }

    @Override
    public void endCall() {
        Log.i(LOG_TAG, "endCall: " + mState);
        mCall = null;
        mState = EPhoneUIState.eIdle;
        AudioManager am = getAudioManager();
        am.setSpeakerphoneOn(false);
        am.setBluetoothScoOn(false);
        am.stopBluetoothSco();
        am.setMode(AudioManager.MODE_NORMAL);
    }

    /** "100" on an account of domain d is the remote party sip:100@d; "sip:100@e" keeps domain e. */
    private CallData startCall(Account account, String address, String callInfo, EPhoneUIState state) {
        String user = ImpsUtils.unSipAddress(Validator.sanitizeNumber(address));
        String domain = account.getStr(EAccSetting.Domain);
        int at = user.indexOf('@');
        if (at > -1) {
            domain = user.substring(at + 1);
            user = user.substring(0, at);
        }
        mCall = new CallData(account.getId(), user, domain, callInfo);
        mState = state;
        Log.i(LOG_TAG, state + " call " + mCall.getRemoteUri() + " on " + account.getId());
        return mCall;
    }

    private AudioManager getAudioManager() {
        return (AudioManager) mUiController.getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
