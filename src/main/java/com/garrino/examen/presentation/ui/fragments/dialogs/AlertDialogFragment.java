/*
 * Shows a small alert dialog and reports which button was pressed, together with a target code
 * chosen by the caller. The title, message and up to two button labels travel in the fragment
 * arguments, where newInstance packs them into a Bundle that is kept when the fragment is
 * recreated. onCreateView inflates the layout and strips the window frame, onViewCreated reads the
 * arguments and fills or hides each view, and onStart sizes the window. Button clicks go through
 * AlertListener to the parent fragment when there is one, otherwise to the activity.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.garrino.examen.R;

public class AlertDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = AlertDialogFragment.class.getSimpleName();
    /**
     * Bundle keys for the values that newInstance writes and onViewCreated reads back.
     */
    private static final String KEY_TARGET = "TARGET";
    private static final String KEY_MESSAGE = "MESSAGE";
    private static final String KEY_TITLE = "TITLE";

    private static final String KEY_BUTTON_POSITIVE = "BUTTON_POSITIVE";

    private static final String KEY_BUTTON_NEGATIVE = "BUTTON_NEGATIVE";

    /**
     * Result codes passed to AlertListener.onClickAlert to tell the two buttons apart.
     */
    public static final int RESULT_NEGATIVE = 2;
    public static final int RESULT_POSITIVE = 1;

    /**
     * Single-button alert without a title; the negative button is hidden because its label is
     * null.
     */
    public static AlertDialogFragment newInstance(int target, String message, String positiveButtonLabel) {
        return newInstance(target, null, message, positiveButtonLabel, null);
    }

    public static AlertDialogFragment newInstance(int target, String message, String positiveButtonLabel, String negativeButtonText) {
        return newInstance(target, null, message, positiveButtonLabel, negativeButtonText);
    }

    /**
     * Any label or text may be null; onViewCreated treats null and empty alike and hides or skips
     * the matching view.
     */
    public static AlertDialogFragment newInstance(int target, String title, String message, String positiveButtonLabel, String negativeButtonText) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();

        Bundle alertArgs = new Bundle();
        alertArgs.putInt(KEY_TARGET, target);
        alertArgs.putString(KEY_TITLE, title);
        alertArgs.putString(KEY_MESSAGE, message);
        alertArgs.putString(KEY_BUTTON_POSITIVE, positiveButtonLabel);
        alertArgs.putString(KEY_BUTTON_NEGATIVE, negativeButtonText);
        alertDialog.setArguments(alertArgs);

        return alertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_alert, container);

        // The layout has its own title view, so the platform title bar is removed, and the window
        // background is made transparent so that only the layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments or an attached activity nothing is filled in, and the layout stays as
        // inflated.
        if(arguments == null || getActivity() == null) {
            return;
        }

        final int target = arguments.getInt(KEY_TARGET);
        String message = arguments.getString(KEY_MESSAGE);
        String title = arguments.getString(KEY_TITLE);

        String positiveButtonLabel = arguments.getString(KEY_BUTTON_POSITIVE);
        final String negativeButtonLabel = arguments.getString(KEY_BUTTON_NEGATIVE);

        final TextView mMessage = view.findViewById(R.id.text);
        final TextView mTitle = view.findViewById(R.id.title);

        Button mPositiveButton = view.findViewById(R.id.button_positive);
        Button mNegativeButton = view.findViewById(R.id.button_negative);

        // For example, a null title with the message "Saved" puts "Saved" in the title view, while
        // a 60-character message goes to the body text view.
        if(!TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }

        if(!TextUtils.isEmpty(message)) {
            // With no title, the message moves into the title view when the message is under
            // 40 characters. Otherwise it fills the body.
            if(message.length() < 40 && TextUtils.isEmpty(title)) {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(message);
            } else {
                mMessage.setVisibility(View.VISIBLE);
                mMessage.setText(message);
            }
        }

        // Neither button dismisses the dialog itself; the listener receives the target given to
        // newInstance together with RESULT_POSITIVE or RESULT_NEGATIVE.
        if(!TextUtils.isEmpty(positiveButtonLabel)) {
            mPositiveButton.setText(positiveButtonLabel);
            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActivityResult(target, RESULT_POSITIVE);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mPositiveButton.setVisibility(View.INVISIBLE);
        }

        if(!TextUtils.isEmpty(negativeButtonLabel)) {
            mNegativeButton.setText(negativeButtonLabel);
            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActivityResult(target, RESULT_NEGATIVE);
                }
            });
        } else {
            mNegativeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A parent fragment takes priority and is cast without a check, so it must implement
     * AlertListener; the activity is used only if it implements the interface, and otherwise the
     * click is dropped.
     */
    private void onActivityResult(int target, int result) {
        if (getParentFragment() != null) {
            ((AlertListener) getParentFragment()).onClickAlert(target, result);
        } else if (getActivity() != null && getActivity() instanceof AlertListener) {
            ((AlertListener) getActivity()).onClickAlert(target, result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is 90% of the display width, capped at the max_width dimension: on a 1080-pixel
        // display the candidate is 972, which is used only when it is below max_width.
        if (getDialog().getWindow() != null) {
            Display display = requireActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();

            display.getSize(size);

            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            int maxWidth = getResources().getDimensionPixelSize(R.dimen.max_width);
            int width = (int) (size.x * 0.9);

            if (width < maxWidth) {
                layoutParams.width = width;
            } else {
                layoutParams.width = maxWidth;
            }

            // Height follows the content, so a longer message makes the dialog taller.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Implemented by the parent fragment or the hosting activity; requestCode is the target value
     * passed to newInstance.
     */
    public interface AlertListener {

        void onClickAlert(int requestCode, int result);
    }
}
