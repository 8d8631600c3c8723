package com.lanvino.common.controller.presence;

/**
 * Observer of the presence controller.
 */
public interface IPresenceCtrlObserver {
	/** A remote party's presence changed (on the main thread). */
	void onRemoteEndPresenceChanged(String accountName, String remoteAddress, Presence.EPresenceStatus status, String note);

	/** Own presence changed. */
	void onPresenceUpdate(Presence presence);

	/** A new buddy request arrived. */
	void onSubscriptionRequest();

	void onBuddyRequestNumberChanged(int newCount, int allCount);
}
