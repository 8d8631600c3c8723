/*
 * Turns taps on buddy request rows and on the two bulk buttons into presence controller calls. A
 * row tap opens a dialog whose two buttons share one listener. answer maps the choice onto the
 * request's protocol. Both answer and the bulk handler then call notifyDataChanged on the stored
 * adapter.
 */
package com.lanvino.voip.ui.contacts.unified;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contact.buddy.BuddyRequest;
import com.lanvino.common.controller.contact.buddy.IBuddyRequest;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.ui.MainActivity;
import com.solmetro.gd.R;

/**
 * Buddy request rows: a click asks to accept or decline that request; the accept-all and
 * decline-all buttons answer every request. The answered rows leave the list at once.
 */
public class BuddyRequestListListeners implements AbstractRecyclerAdapter.OnItemClickListener, View.OnClickListener {

    private final MainActivity mMainActivity;
    /**
     * The adapter is kept so both answer paths can call notifyDataChanged after answering.
     */
    private final AbstractRecyclerAdapter mAdapter;

    public BuddyRequestListListeners(MainActivity mainActivity, AbstractRecyclerAdapter adapter) {
        mMainActivity = mainActivity;
        mAdapter = adapter;
    }

    @Override
    public void onItemClick(AbstractRecyclerAdapter adapter, int position) {
        // The row is cast to BuddyRequest and captured final for the dialog listener.
        final BuddyRequest request = (BuddyRequest) adapter.getItem(position);
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons: BUTTON_POSITIVE means accept, and the negative
                // button means decline.
                answer(request, which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(mMainActivity)
                .setTitle(TextUtils.isEmpty(request.getDisplayName()) ? request.getUri() : request.getDisplayName())
                .setMessage(R.string.contacts_request_msg)
                .setPositiveButton(R.string.contacts_accept, answer)
                .setNegativeButton(R.string.contacts_decline, answer)
                .show();
    }

    @Override
    public void onClick(View v) {
        // A view with any other id reaches no presence call but still triggers the refresh.
        if (v.getId() == R.id.unified_contacts_screen_accept_all) {
            Controllers.get().presence.acceptAllBuddyRequests();
        } else if (v.getId() == R.id.unified_contacts_screen_decline_all) {
            Controllers.get().presence.declineAllBuddyRequests();
        }
        mAdapter.notifyDataChanged();
    }

    private void answer(BuddyRequest request, boolean accept) {
        IPresenceCtrlEvents presence = Controllers.get().presence;
        // Genband requests are answered Approve or Decline; every other type takes the XMPP path,
        // where declining is sent as Block.
        if (request.getType() == IBuddyRequest.EBuddyRequestType.Genband) {
            presence.handleGenbandResponse(request, accept ? IBuddyRequest.EGenbandResponseType.Approve
                    : IBuddyRequest.EGenbandResponseType.Decline);
        } else {
            presence.handleXmppResponse(request, accept ? IBuddyRequest.EXmppResponseType.Accept
                    : IBuddyRequest.EXmppResponseType.Block);
        }
        mAdapter.notifyDataChanged();
    }
}
