package com.lanvino.voip.uicontroller.phone;

import com.lanvino.common.sdkwrapper.CallData;

/** What the UI asks of the phone: the call state, the current call, placing and ending a call. */
public interface IPhoneUIEvents {

    enum EPhoneUIState { eIdle, eOutgoing, eIncoming }

    EPhoneUIState getPhoneUIState();

    /** Places a call to number on the account; null (and still idle) when there is no such account. */
    CallData placeCall(String accountNickname, String number);

    void endCall();

    /** The call in progress, or null when idle. */
    CallData getCurrentCall();
}
