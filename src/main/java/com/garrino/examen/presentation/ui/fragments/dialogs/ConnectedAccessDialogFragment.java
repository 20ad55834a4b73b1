/*
 * Shows a dialog offering sign-up and sign-in, with an optional description passed through the
 * fragment arguments. onCreateView inflates the layout and strips the window frame. It then calls
 * bindView to look up the buttons and text, and fillView to attach click handlers and set the
 * text, so bindView must run first. Each click goes to ConnectedAccessListener on the parent
 * fragment, or on the activity when there is no parent, and onStart sizes the window.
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

public class ConnectedAccessDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = ConnectedAccessDialogFragment.class.getSimpleName();
    private static final String KEY_STRING_DESC = "KEY_STRING_DESC";

    /**
     * View references filled by bindView; they stay null until onCreateView has run.
     */
    private Button signUpButton = null;
    private Button signInButton = null;
    private TextView textDialog = null;

    public interface ConnectedAccessListener {

        void onClickConnectSignUp();
        void onClickConnectSignIn();
    }

    public static ConnectedAccessDialogFragment newInstance(String description) {
        ConnectedAccessDialogFragment fragment = new ConnectedAccessDialogFragment();

        Bundle alertArgs = new Bundle();
        alertArgs.putString(KEY_STRING_DESC, description);
        fragment.setArguments(alertArgs);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_connected_access, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Missing arguments give a null description, which fillView treats the same as an empty
        // one.
        String description = getArguments() != null  ? getArguments().getString(KEY_STRING_DESC) : null;

        bindView(view);
        fillView(description);

        return view;
    }

    private void bindView(View view) {
        signUpButton = view.findViewById(R.id.sign_up_button);
        signInButton = view.findViewById(R.id.sign_in_button);
        textDialog = view.findViewById(R.id.text_dialog);
    }

    private void fillView(String description) {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both targets are cast without a check, so whichever one is reached must
                // implement ConnectedAccessListener or the click throws ClassCastException; the
                // dialog does not dismiss itself here.
                if(getParentFragment() != null) {
                    ((ConnectedAccessListener) getParentFragment()).onClickConnectSignUp();
                } else if (getActivity() != null) {
                    ((ConnectedAccessListener) getActivity()).onClickConnectSignUp();
                }
            }
        });
        // Same dispatch order as sign-up: the parent fragment first, then the activity.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getParentFragment() != null) {
                    ((ConnectedAccessListener) getParentFragment()).onClickConnectSignIn();
                } else if (getActivity() != null) {
                    ((ConnectedAccessListener) getActivity()).onClickConnectSignIn();
                }
            }
        });
        // A null or empty description leaves whatever text the layout defines.
        if(!TextUtils.isEmpty(description)) {
            textDialog.setText(description);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is 90% of the screen width unless that exceeds the max_width dimension: a
        // 720-pixel screen gives 648, which is kept only if it is under max_width; height wraps
        // the content.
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

            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }
}
