/*
 * Shows a dialog for adding a buddy and sends the matching presence subscription. handleAddBuddy
 * fetches the active IM accounts once, fills a spinner with their ids and keeps that list for the
 * OK handler. addBuddy then picks the presence call by the chosen account's type. No buddy is
 * stored here; only the subscription request is sent.
 */
package com.lanvino.voip.ui.contacts.unified;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.custom.CustomToast;
import com.solmetro.gd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-buddy dialog: the buddy's address and one of the active IM accounts. A SIP account
 * subscribes to the address (sipSubscribe), an XMPP account asks for its presence (xmppSubscribe);
 * the buddy controller lists the new party from the resulting presence events.
 */
public class BuddyCreationHandler {

    private final MainActivity mMainActivity;

    public BuddyCreationHandler(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    public void handleAddBuddy() {
        // The same list backs the spinner and the OK handler, so spinner position i maps to
        // accounts.get(i).
        final List<Account> accounts = Controllers.get().accounts.getActiveImAccounts();
        // With no active IM account the dialog is not shown, and a toast explains why.
        if (accounts.isEmpty()) {
            CustomToast.makeCustText(mMainActivity, R.string.contacts_no_im_account, Toast.LENGTH_LONG).show();
            return;
        }
        List<String> names = new ArrayList<String>();
        for (Account account : accounts) {
            // The spinner labels are account ids, in the order of the accounts list.
            names.add(account.getId());
        }
        View view = View.inflate(mMainActivity, R.layout.buddy_creation_dialog, null);
        final EditText address = view.findViewById(R.id.buddy_creation_address);
        final Spinner accountSpinner = view.findViewById(R.id.buddy_creation_account);
        accountSpinner.setAdapter(new ArrayAdapter<String>(mMainActivity, android.R.layout.simple_spinner_dropdown_item, names));
        new AlertDialog.Builder(mMainActivity)
                .setTitle(R.string.contacts_add_buddy_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The address is trimmed before it reaches addBuddy; cancel has a null
                        // listener and only dismisses the dialog.
                        addBuddy(accounts.get(accountSpinner.getSelectedItemPosition()), address.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void addBuddy(Account account, String address) {
        // An empty address is dropped without any message, after the dialog has already closed.
        if (address.isEmpty()) {
            return;
        }
        // Only Xmpp accounts take the XMPP path; every other account type is subscribed over SIP.
        if (account.getType() == EAccountType.Xmpp) {
            Controllers.get().presence.xmppSubscribe(account.getId(), address, "", "");
        } else {
            Controllers.get().presence.sipSubscribe(account.getId(), address);
        }
    }
}
