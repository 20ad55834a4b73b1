/*
 * Shows an alert saying the application is incompatible. Its message is filled with the account
 * label resource and the application's own label. Any dismissal finishes the host activity.
 */
package com.garrino.oss.authentication.androidAccount.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.garrino.oss.authentication.R;

/**
 * Dialog telling the user that the application is incompatible; closes the activity when dismissed.
 */
public class IncompatibleAppDialog extends AppCompatDialogFragment {

    public static final String TAG = IncompatibleAppDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());

        builder.setTitle(getActivity().getString(R.string.incompatibleDialogTitle));

        String accountLabel = getContext().getString(R.string.accountLabel);
        // loadLabel reads the label from the application info through the package manager. It
        // yields a CharSequence, which is cast here to fill the message format.
        String applicationLabel = (String) getContext().getApplicationInfo().loadLabel(getContext().getPackageManager());

        builder.setMessage(getActivity().getString(R.string.incompatibleDialogContent, accountLabel, applicationLabel));
        // A null listener means the button only dismisses the dialog, which then leads to
        // onDismiss.
        builder.setPositiveButton(getActivity().getString(R.string.incompatibleDialogPositiveButton), null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Runs on every dismissal, whether by the button, back or an outside tap.
        getActivity().finish();
    }
}
