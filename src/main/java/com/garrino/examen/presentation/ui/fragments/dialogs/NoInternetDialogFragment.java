/*
 * Shows an alert whose title and message are string resource ids given to newInstance and kept in
 * the arguments, so the text comes back when the fragment is recreated. onCreateView inflates the
 * alert layout and removes the dialog's title bar and background. It fills in the title and text,
 * hides the negative button and turns the positive one into an OK that dismisses the dialog.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.garrino.examen.R;

/**
 * Tells that a quiz can't be opened offline (its media were not downloaded). A title, a message
 * and an OK button that closes it.
 */
public class NoInternetDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = NoInternetDialogFragment.class.getSimpleName();
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_MESSAGE = "MESSAGE";

    /**
     * titleId and messageId must be string resource ids, because setText(int) looks them up and
     * throws Resources.NotFoundException for an unknown id.
     */
    public static NoInternetDialogFragment newInstance(int titleId, int messageId) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleId);
        args.putInt(KEY_MESSAGE, messageId);

        NoInternetDialogFragment fragment = new NoInternetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_alert, container, false);
        // Removes the title area, and the transparent window background below lets the layout's
        // own shape show instead of the default dialog frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView title = view.findViewById(R.id.title);
        title.setText(requireArguments().getInt(KEY_TITLE));
        title.setVisibility(View.VISIBLE);
        TextView message = view.findViewById(R.id.text);
        message.setText(requireArguments().getInt(KEY_MESSAGE));
        message.setVisibility(View.VISIBLE);

        // The layout's second button is not used, so only the positive button stays on screen.
        view.findViewById(R.id.button_negative).setVisibility(View.GONE);
        Button ok = view.findViewById(R.id.button_positive);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
