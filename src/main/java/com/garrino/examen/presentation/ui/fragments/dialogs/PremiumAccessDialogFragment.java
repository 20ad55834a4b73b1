/*
 * Shows a non-cancelable two-button dialog whose target code, title and description arrive through
 * its argument bundle. onCreateView strips the window chrome, reads the arguments, binds the views
 * and wires both buttons to the parent fragment, cast to PremiumAccessListener. Each button hands
 * the stored target back to that parent, and the dialog never closes itself. onStart then sizes
 * the window to 90% of the display width, capped by the max_width dimension, with a height that
 * wraps the content.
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

import androidx.appcompat.app.AppCompatDialogFragment;

import com.garrino.examen.R;

public class PremiumAccessDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = PremiumAccessDialogFragment.class.getSimpleName();

    private static final String KEY_TARGET = "TARGET";
    private static final String KEY_STRING_TITLE = "KEY_STRING_TITLE";
    private static final String KEY_STRING_DESC = "KEY_STRING_DESC";

    private Button cancelButton;
    private Button premiumButton;

    private TextView titleDialog;
    private TextView messageDialog;

    /**
     * Read from the arguments in onCreateView and passed back unchanged to both listener
     * callbacks; stays 0 when no arguments were set.
     */
    private int target;

    /**
     * Must be implemented by the parent fragment, so the dialog has to be shown through a
     * fragment's child fragment manager; since the dialog never dismisses itself, these callbacks
     * are what close it.
     */
    public interface PremiumAccessListener {
        void onClickLaterPremiumAccess(int target);
        void onClickPremiumAccess(int target);
    }

    /**
     * The single string is stored under the description key and the title is null, so the text
     * lands in the message view and the title view keeps its inflated text.
     */
    public static PremiumAccessDialogFragment newInstance(int target, String title) {
        return newInstance(target, null, title);
    }

    public static PremiumAccessDialogFragment newInstance(int target, String title, String description) {

        PremiumAccessDialogFragment alertDialogFragment = new PremiumAccessDialogFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_TARGET, target);
        args.putString(KEY_STRING_TITLE, title);
        args.putString(KEY_STRING_DESC, description);

        alertDialogFragment.setArguments(args);

        return alertDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_premium, container);

        // No title bar and a transparent window background let the inflated layout supply the
        // whole visible frame; setCancelable(false) blocks back presses and outside touches,
        // leaving the two buttons as the only way out.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);

        String title = null;
        String description = null;

        Bundle args = getArguments();

        if (args != null) {
            target = getArguments().getInt(KEY_TARGET);
            title = getArguments().getString(KEY_STRING_TITLE);
            description = getArguments().getString(KEY_STRING_DESC);
        }

        bindView(view);
        fillView(title, description);

        return view;
    }


    private void bindView(View view) {
        cancelButton = view.findViewById(R.id.cancel_button);
        premiumButton = view.findViewById(R.id.premium_button);

        titleDialog = view.findViewById(R.id.title_dialog);
        messageDialog = view.findViewById(R.id.text_dialog);
    }

    private void fillView(String title, String description) {
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no parent fragment the click does nothing; a parent that does not
                        // implement PremiumAccessListener makes the cast throw.
                        if (getParentFragment() != null) {
                            ((PremiumAccessListener) getParentFragment()).onClickLaterPremiumAccess(target);
                        }
                    }
                }
        );

        premiumButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getParentFragment() != null) {
                            ((PremiumAccessListener) getParentFragment()).onClickPremiumAccess(target);
                        }
                    }
                }
        );

        // Null or empty strings leave the text set by the layout untouched.
        if (!TextUtils.isEmpty(title)) {
            titleDialog.setText(title);
        }

        if (!TextUtils.isEmpty(description)) {
            messageDialog.setText(description);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog().getWindow() != null) {
            Display display = requireActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();

            display.getSize(size);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            int maxWidthValue = getResources().getDimensionPixelSize(R.dimen.max_width);
            // Example: a 1080 px wide display gives 972 px; if max_width resolves to 800 px the
            // smaller 800 is used, otherwise the 90% value wins.
            int currentWidthValue = (int) (size.x * 0.90);  //90% for the layout

            if (currentWidthValue < maxWidthValue) {
                params.width = currentWidthValue;
            } else {
                params.width = maxWidthValue;
            }

            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
    }
}
