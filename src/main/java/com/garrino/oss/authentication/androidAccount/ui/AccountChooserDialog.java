/*
 * Shows a single-choice dialog listing the accounts that AccountLookup finds for an ApiConfig
 * built from the fragment arguments, with one button to connect with another account and one to
 * add an account. Tapping a row builds an Account from that row's name and dismisses the dialog.
 * onDismiss then hands that account to the hosting AuthenticationActivity. If neither a row nor a
 * button was chosen, it finishes the activity. The click handlers and onDismiss share two fields:
 * switchRequested, set by either button, and selectedAccount, set by a row tap. onDismiss reads
 * both to decide what happens to the activity.
 */
package com.garrino.oss.authentication.androidAccount.ui;

import android.accounts.Account;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garrino.oss.authentication.R;
import com.garrino.oss.authentication.accounts.AccountLookup;
import com.garrino.oss.authentication.androidAccount.utils.AccountUtils;
import com.garrino.oss.authentication.auth.model.ApiConfig;

/**
 * Active sessions Dialog
 */
public class AccountChooserDialog extends AppCompatDialogFragment {

    public static final String TAG = AccountChooserDialog.class.getSimpleName();

    /**
     * Set by either button before its switch call. AlertDialog buttons dismiss the dialog after
     * their handler returns, so onDismiss sees true and leaves the activity running for the
     * switched flow.
     */
    private boolean switchRequested = false;
    /**
     * Only a row tap sets this, so null in onDismiss means the dialog closed without a choice.
     */
    private Account selectedAccount;
    private ApiConfig apiConfig;
    /**
     * Stays null when the lookup returned null; the row listener checks it before use.
     */
    private ArrayAdapter<AccountItem> adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);

        builder.setTitle(getActivity().getString(R.string.chooseAccountTitle));


        // Must be built before the lookup and kept in the field, because the row listener later
        // takes the account type from it.
        apiConfig = new ApiConfig(getArguments());
        AccountItem[] items = AccountItem.toItems(AccountLookup.getAccounts(getContext(), apiConfig));


        // toItems returns null only for a null lookup result, in which case the dialog shows just
        // the title and the two buttons.
        if(items != null) {
            adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items);
            // A checked position of -1 means no row starts selected.
            builder.setSingleChoiceItems(adapter, -1, itemClickListener);
        }

        builder.setNegativeButton(getActivity().getString(R.string.otherAccount), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                switchRequested = true;
                ((AuthenticationActivity) getActivity()).switchToConnect();
            }
        });

        builder.setPositiveButton(getActivity().getString(R.string.addAccount), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                switchRequested = true;
                ((AuthenticationActivity) getActivity()).switchToAddAccount();
            }
        });
        return builder.create();
    }

    /**
     * which is the adapter position. Tapping the second row gives which 1, so the account is built
     * from items[1].accountName with the type from apiConfig.
     */
    private final DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(adapter != null){
                AccountItem selected = adapter.getItem(which);
                selectedAccount = AccountUtils.buildAccount(selected.accountName, apiConfig);

                // Single-choice rows do not close an AlertDialog by themselves, so the dialog is
                // dismissed here to reach onDismiss.
                dismiss();
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        if(!switchRequested){
            if(selectedAccount != null) {
                ((AuthenticationActivity)getActivity()).finish(selectedAccount, null);
            } else {
                // The fragment may already be detached, in which case getActivity returns null and
                // there is nothing to finish.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * ArrayAdapter renders each row through toString, so the list shows the bare account name.
     */
    private static class AccountItem {
        private final String accountName;

        public AccountItem(String accountName) {
            this.accountName = accountName;
        }

        @Override
        public String toString() {
            return accountName;
        }

        /**
         * Keeps the order and length of the input. A null array gives null and an empty array
         * gives an empty list.
         */
        public static AccountItem[] toItems(Account[] accounts) {
            if(accounts != null) {
                AccountItem[] items = new AccountItem[accounts.length];
                for (int i = 0 ; i < accounts.length ; i++) {
                    AccountItem item = new AccountItem(accounts[i].name);
                    items[i] = item;
                }

                return items;
            } else {
                return null;
            }
        }

    }

}
