/*
 * Shows a date picker dialog, optionally preset from a millisecond time in the arguments, and
 * hands the picked date to DateListener when the check button is pressed. onCreateView inflates
 * the layout and removes the window frame. bindView then looks up the picker and the button before
 * fillView presets the picker and attaches the click handler. onStart sizes the window to 90% of
 * the display width, capped at max_width.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs;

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
import com.garrino.examen.presentation.ui.view.DatePickerView;

import java.util.Date;

public class DateDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = DateDialogFragment.class.getSimpleName();
    private static final String KEY_TIME = "KEY_TIME";

    /**
     * Set by bindView; fillView relies on both being non-null.
     */
    private DatePickerView userEditDate;
    private Button checkDate;

    public interface DateListener {

        void dateSelected(Date date);
    }

    /**
     * There are no arguments, so onCreateView reads a time of 0 and the picker keeps its initial
     * date.
     */
    public static DateDialogFragment newInstance() {
        return new DateDialogFragment();
    }

    public static DateDialogFragment newInstance(long time) {
        DateDialogFragment fragment = new DateDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putLong(KEY_TIME, time);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_date, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // 0 doubles as the "no preset" value, both for a missing Bundle and for getLong on an
        // absent key.
        long time = getArguments() != null ? getArguments().getLong(KEY_TIME) : 0;

        bindView(view);
        fillView(time);

        return view;
    }

    private void bindView(View view) {
        checkDate = view.findViewById(R.id.userDateCheck);
        userEditDate = view.findViewById(R.id.userEditDate);
    }

    private void fillView(long time) {
        // Only positive times preset the picker, so 0 and any instant before the epoch are
        // ignored.
        if(time > 0) {
            userEditDate.update(new Date(time));
        }

        checkDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the picker's current calendar as a Date and leaves the dialog open; the
                // parent fragment, or else the activity, must implement DateListener because the
                // cast is unchecked.
                if(getParentFragment() != null) {
                    ((DateListener) getParentFragment()).dateSelected(userEditDate.getCurrentCalendar().getTime());
                } else if (getActivity() != null) {
                    ((DateListener) getActivity()).dateSelected(userEditDate.getCurrentCalendar().getTime());
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // For example, an 800-pixel-wide display gives 720, which is used when it is below
        // max_width.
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
