/*
 * Finds out who is on the other end of a call on a background thread and hands the results to a
 * CallContactListener in stages. doInBackground fills the contact, avatar and display-name fields
 * in that order and publishes a progress code after each one. onProgressUpdate then reads the
 * matching field on the UI thread and calls the matching listener method. onPostExecute adds a
 * not-found report when no contact was set, and onCancelled reports a give-up instead. The
 * constructor fetches the contacts, settings and phone controller interfaces once, and every stage
 * uses them.
 */
package com.lanvino.voip.ui.phone.helpers;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contact.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.controller.contact.genband.IGenbandContactCtrlEvents;
import com.lanvino.common.controller.contact.local.data.ContactFullInfo;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.genband.GenbandUtils;
import com.lanvino.voip.uicontroller.IUIController;
import com.lanvino.voip.uicontroller.contact.local.IContactsUICtrlEvents;
import com.lanvino.voip.uicontroller.phone.IPhoneUIEvents;
import com.lanvino.voip.uicontroller.settings.ISettingsUiCtrlActions;
import com.solmetro.gd.R;

import java.util.List;

public class CallContactLoader extends AsyncTask<Void, Integer, Void> {

    private static final String LOG_TAG = CallContactLoader.class.getSimpleName();

    /**
     * These are the codes passed through publishProgress. onProgressUpdate sends GIVE_UP, and any
     * code it does not match, to onGiveUp.
     */
    public interface CallContactListener {
        final int GIVE_UP = 0;
        final int CONTACT = 1;
        final int FORMATTED_DISPLAY_NAME = 2;
        final int AVATAR = 3;
        final int CONTACT_NOT_FOUND = 5;

        void onGiveUp(CallData cd);

        void onContactFound(CallData cd, ContactFullInfo cfi);

        void onContactNameUpdated(CallData cd, String name);

        void onAvatarLoaded(CallData cd, Bitmap avatar);

        void onContactNotFound(CallData cd);
    }

    private CallData mCallData;
    private ContactFullInfo mContactData;
    private Bitmap mAvatar;
    private String mMarkedDisplayName;
    private CallContactListener mListener;
    private IContactsUICtrlEvents mContactsC;
    private ISettingsUiCtrlActions mSettingsC;
    private IPhoneUIEvents mPhoneC;
    private IUIController mController;

    private static String LESS_THAN = "<";
    private static String GREATER_THAN = ">";

    public CallContactLoader(CallData cd, IUIController ctrl, CallContactListener l) {
        mCallData = cd;
        mController = ctrl;
        mListener = l;
        mContactsC = mController.getContactsUICBase().getUICtrlEvents();
        mSettingsC = mController.getSettingsUICBase().getUICtrlEvents();
        mPhoneC = mController.getPhoneUICBase().getUICtrlEvents();
    }

    /**
     * Calls onProgressUpdate directly, not through publishProgress. The task is already cancelled,
     * so the filter there lets only GIVE_UP through and the listener gets onGiveUp.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        onProgressUpdate(CallContactListener.GIVE_UP);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mContactData == null)
            onProgressUpdate(CallContactListener.CONTACT_NOT_FOUND);
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (mListener != null && !isCancelled() &&
        // phone must not be idle
                mPhoneC.getPhoneUIState() != IPhoneUIEvents.EPhoneUIState.eIdle) {
            // contact
            mContactData = getContact(mCallData);
            // CONTACT is published even when getContact returned null, so listeners must accept a
            // null contact.
            publishProgress(CallContactListener.CONTACT);

            // avatar
            try {
                if (!isCancelled()) {
                    mAvatar = getImage(mContactData, mCallData);
                }
            } catch (OutOfMemoryError e) {
                Log.e(LOG_TAG, "Out of memory! ", e);
            }
            if (!isCancelled()) {
                publishProgress(CallContactListener.AVATAR);

                if (!isCancelled()) {
                    // display name
                    int otherContacts = mContactsC.getNumberOfContactsByPhoneNumber(mCallData
                            .getRemoteUser()) - 1;
                    mMarkedDisplayName = mCallData.getCallDisplayString(mSettingsC
                            .getBool(ESetting.ShowUriDomain));
                    if (otherContacts > 0) {
                        String more = mController.getContext().getResources()
                                .getString(R.string.tInCallExtraContacts);
                        mMarkedDisplayName += " (+" + otherContacts + " " + more + ")";
                    }
                    publishProgress(CallContactListener.FORMATTED_DISPLAY_NAME);
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        // This runs on the UI thread and reads the fields that doInBackground set before the
        // matching publishProgress. Once the task is cancelled, only GIVE_UP is reported.
        if (progress == null || progress.length == 0 || progress[0] == null || mListener == null
                || (isCancelled() && progress[0] != CallContactListener.GIVE_UP))
            return;

        switch (progress[0].intValue()) {
            case CallContactListener.CONTACT:
                mListener.onContactFound(mCallData, mContactData);
                break;
            case CallContactListener.FORMATTED_DISPLAY_NAME:
                mListener.onContactNameUpdated(mCallData, mMarkedDisplayName);
                break;
            case CallContactListener.AVATAR:
                mListener.onAvatarLoaded(mCallData, mAvatar);
                break;
            case CallContactListener.CONTACT_NOT_FOUND:
                mListener.onContactNotFound(mCallData);
                break;
            default:
                mListener.onGiveUp(mCallData);
        }
    }

    /**
     * Tries local contacts first, then the directory behind genbandContact when genbandEnabled()
     * is true. The remote URI is sanitized, cut before the @, and stripped of a leading "sip:". If
     * no local id matches, the lookup is retried with "@" and the call's remote domain appended.
     * The directory is queried by user with domain, then by user alone, and its first hit is
     * converted. A null return means neither place matched.
     */
    private ContactFullInfo getContact(CallData cd) {
        ContactFullInfo contact = null;
        String number = Validator.sanitizeNumber(cd.getRemoteUri());
        number = Utils.getPartBeforeAtSign(number);
        if (number.startsWith("sip:"))
            number = number.replaceFirst("sip:", "");
        int id = mContactsC.getContactIdByNumber(number);
        if (id == -1) {
            number = number + "@" + cd.getRemoteDomain();
            id = mContactsC.getContactIdByNumber(number);
        }
        if (id > -1) {
            contact = new ContactFullInfo(mContactsC.getContactData(id));
        } else if (mSettingsC.genbandEnabled()) {
            IGenbandContactCtrlEvents genbandC = Controllers.get().genbandContact;
            List<GenbandContactDataObject> foundContactsList = genbandC.getContactByAddress(cd
                    .getRemoteUserWithDomain(), cd.getAccountNickname());
            if (foundContactsList == null || foundContactsList.isEmpty()) {
                foundContactsList = genbandC.getContactByAddress(cd.getRemoteUser(),
                        cd.getAccountNickname());
            }
            if (foundContactsList != null && !foundContactsList.isEmpty()) {
                return GenbandContactDataConversion
                        .getFriendsContactFullInfo(foundContactsList.get(0));
            }
        }
        return contact;

    }

    /**
     * Returns the text between the first '<' and the first '>' of the Call-Info value, so
     * "<abc>;purpose=icon" gives "abc". If a bracket is missing, or the first '>' comes before the
     * first '<' as in "x>y<z>", it logs and returns null. A null input returns null without
     * logging.
     */
    private static String getPhotoUrlFromCallInfo(String callInfo) {
        String photoUrl = null;

        if (callInfo != null) {
            int beginIndex = callInfo.indexOf(LESS_THAN);
            int finishIndex = callInfo.indexOf(GREATER_THAN);

            if (beginIndex > -1 && finishIndex > -1 && finishIndex > beginIndex) {
                photoUrl = callInfo.substring(beginIndex + 1, finishIndex);
            } else
                Log.d(LOG_TAG, "Something went wrong with parsing Call-Info : " + callInfo);
        }

        return photoUrl;
    }

    /**
     * Returns null unless a call is given and the ContactImage setting is on. Otherwise it tries
     * each source in turn until one gives a bitmap: the contact's large photo, its cached photo,
     * and its regular photo if the contact reports having one. After those come the call's remote
     * photo, the call's own photo, and the bitmap GenbandUtils.getBitmapFromURLv2 returns for the
     * URL parsed from Call-Info.
     */
    private Bitmap getImage(ContactFullInfo contactData, CallData cd) throws OutOfMemoryError {
        Bitmap bm = null;
        if (cd != null && mSettingsC.getBool(ESetting.ContactImage)) {
            if (contactData != null) {
                bm = contactData.getLargePhoto();
                if (bm == null) {
                    bm = contactData.getCachedPhoto();
                    if (bm == null && contactData.getHasPhoto())
                        bm = contactData.getPhoto();
                }
            }
            if (bm == null && cd.getRemotePhoto() != null)
                bm = cd.getRemotePhoto();
            else if (bm == null && cd.getPhoto() != null) {
                bm = cd.getPhoto();
            } else if (bm == null) {
                if ((cd.getCallInfo() != null) && (!cd.getCallInfo().equals(""))) {
                    String photoUrl = getPhotoUrlFromCallInfo(cd.getCallInfo());

                    if (photoUrl != null && (!photoUrl.equals("")))
                        bm = GenbandUtils.getBitmapFromURLv2(photoUrl);
                }
            }
        }
        return bm;
    }
}
