package com.lanvino.common.controller.presence;

import android.graphics.Bitmap;

import com.lanvino.common.controller.accounts.Account;

/**
 * A presence (own or of a remote party): status, note, and who it belongs to.
 */
public class Presence {

	/** Genband presence modes (EAccSetting.GenbandPresenceMode) that replace the note with the DND text. */
	public static final int GENBAND_PRESENCE_MODE_TELEFONICA = 1;
	public static final int GENBAND_PRESENCE_MODE_TELEFONICA_MULTI_PRESENCE = 2;
	public static final String TELEFONICA_DND_TEXT = "Do not disturb";

	/** The order is stored data (ordinal in the saved presence): never reorder. */
	public enum EPresenceStatus {
		eUnknown("Unknown"),
		eOffline("Offline"),
		eConnected("Connected"),
		eAvailable("Available"),
		eOther("Other"),
		eOnThePhone("On the phone"),
		ePendingAuthorization("Pending authorization"),
		eAppearOffline("Appear offline"),
		eBeRightBack("Be right back"),
		eAway("Away"),
		eDoNotDisturb("Do not disturb");

		private final String mText;

		EPresenceStatus(String text) {
			mText = text;
		}

		public String getString() {
			return mText;
		}

		/** Unknown, offline, appear-offline and pending authorization do not count as online. */
		public boolean isOffline() {
			return this == eOffline || this == eAppearOffline || this == eUnknown || this == ePendingAuthorization;
		}
	}

	private final String mAddress;
	private final Account mAccount;
	private EPresenceStatus mStatus = EPresenceStatus.eUnknown;
	private String mNote = "";
	private Bitmap mImage;
	private String mNickname;
	private boolean mSubscribed;

	public Presence(String address, Account account) {
		mAddress = address;
		mAccount = account;
	}

	public String getAddress() {
		return mAddress;
	}

	/** The owning account's id, null when the presence has no account. */
	public String getAccountId() {
		return mAccount != null ? mAccount.getId() : null;
	}

	public EPresenceStatus getStatus() {
		return mStatus;
	}

	public void setStatus(EPresenceStatus status) {
		mStatus = status;
	}

	/** The note as set. */
	public String getRealPresenceNote() {
		return mNote;
	}

	/** The note to show: the note as set, or the status text when there is none. */
	public String getPresenceNote() {
		return mNote == null || mNote.isEmpty() ? mStatus.getString() : mNote;
	}

	public void setPresenceNote(String note) {
		mNote = note;
	}

	public Bitmap getImage() {
		return mImage;
	}

	public void setImage(Bitmap image) {
		mImage = image;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickname) {
		mNickname = nickname;
	}

	public boolean isSubscribed() {
		return mSubscribed;
	}

	public void setSubscription(boolean subscribed) {
		mSubscribed = subscribed;
	}

	/** True when the status says nothing of the party being online. */
	public boolean isStatusOffline() {
		return mStatus.isOffline();
	}
}
