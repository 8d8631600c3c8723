/*
 * Declares the presence controller's operations: publishing and persisting own presence,
 * subscribing to remote parties over SIP or XMPP, and keeping a list of buddy requests with their
 * counts and answers.
 */
package com.lanvino.common.controller.presence;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contact.buddy.BuddyRequest;
import com.lanvino.common.controller.contact.buddy.IBuddyRequest;
import com.lanvino.common.uiframework.lists.recycler.ISimpleDataProvider;

import java.util.List;

/**
 * Actions of the presence controller: own presence, subscriptions and buddy requests.
 */
public interface IPresenceCtrlEvents {
	void updatePresence(Presence presence, boolean force);

	boolean isPresenceChanged();

	void savePresenceToSettings(Presence presence);

	Presence getPresenceFromSettings(Presence.EPresenceStatus defaultPresence);

	Presence getPresence();

	void accountIsBeingDisabled(Account account);

	/**
	 * Subscribing names the account, while sipUnsubscribe takes only the remote address.
	 */
	boolean sipSubscribe(String accountName, String remoteAddress);

	boolean sipUnsubscribe(String remoteAddress);

	boolean xmppSubscribe(String accountName, String jid, String displayName, String group);

	boolean xmppUnsubscribe(String accountName, String jid);

	/**
	 * The overload below narrows the list to one IBuddyRequest type.
	 */
	List<BuddyRequest> getBuddyRequestsList();

	List<BuddyRequest> getBuddyRequestsList(IBuddyRequest.EBuddyRequestType type);

	void addNewBuddyRequest(BuddyRequest request, boolean notify);

	void removeRequestFromList(BuddyRequest request);

	int getBuddyRequestsCount();

	int getNewRequestsCount();

	void setAllBuddyRequestsSeen();

	/**
	 * Genband and XMPP requests are answered through separate response enums.
	 */
	void handleGenbandResponse(BuddyRequest request, IBuddyRequest.EGenbandResponseType responseType);

	void handleXmppResponse(BuddyRequest request, IBuddyRequest.EXmppResponseType responseType);

	void acceptAllBuddyRequests();

	void declineAllBuddyRequests();

	/**
	 * Exposes the requests as IBuddyRequest items for list views.
	 */
	ISimpleDataProvider<IBuddyRequest> getDataProvider();
}
