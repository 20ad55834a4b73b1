/*
 * Shows an information dialog whose positive button closes it and opens
 * YoutubeCreateChannelActivity for a result, and whose negative button only closes it. newInstance
 * stores the request code in the arguments and onViewCreated reads it back, so the fragment must
 * be created through newInstance. onStart sizes the window, and onDestroyView clears the dismiss
 * message for retained instances.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.garrino.examen.R;
import com.garrino.examen.presentation.ui.activities.YoutubeCreateChannelActivity;

public class CreateChannelDialogFragment extends AppCompatDialogFragment {

    /**
     * Uses the fully qualified class name, unlike the other dialogs here, which use the simple
     * name.
     */
    public static final String TAG = CreateChannelDialogFragment.class.getName();

    private static final String KEY_RESULT_CODE = "KEY_RESULT_CODE";

    public static CreateChannelDialogFragment newInstance(int resultCode) {
        CreateChannelDialogFragment fragment = new CreateChannelDialogFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_RESULT_CODE, resultCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_channel_info, container);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int resultCode = getArguments().getInt(KEY_RESULT_CODE);

        Button positiveButton = view.findViewById(R.id.pos_button);
        Button negativeButton = view.findViewById(R.id.neg_button);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the host activity, so the result, carrying
                // resultCode as its request code, is delivered to the activity's onActivityResult
                // and not to this fragment.
                dismiss();
                Intent intent = new Intent(getActivity(), YoutubeCreateChannelActivity.class);
                getActivity().startActivityForResult(intent, resultCode);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, the dialog's dismiss message is cleared before the view goes
        // away, so tearing down the view does not dismiss the dialog through that message.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing uses 90% of the display width, or max_width when that is smaller; a 1440-pixel
        // display gives 1296 before the cap.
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
