/*
 * Builds a full-screen dialog around a single ImageView. newInstance puts the image id in the
 * arguments, and onCreateView reads it back and passes it, with TAG, to
 * MediaOkulusUtils.loadMediaZoom. onDestroyView then calls MediaOkulusUtils.cancel with the same
 * TAG. Because the id lives in the arguments rather than a field, it is still there when the
 * fragment is recreated.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garrino.examen.R;
import com.garrino.examen.utils.MediaOkulusUtils;

/**
 * A question's image shown full screen, at the zoom size (the downloaded copy when there is one).
 * A tap closes it.
 */
public class ImageZoomDialogFragment extends DialogFragment {

    public static final String TAG = ImageZoomDialogFragment.class.getSimpleName();
    private static final String KEY_IMAGE_ID = "IMAGE_ID";

    public static ImageZoomDialogFragment newInstance(String imageId) {
        Bundle args = new Bundle();
        args.putString(KEY_IMAGE_ID, imageId);

        ImageZoomDialogFragment fragment = new ImageZoomDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with a black full-screen theme removes the dialog frame, so the image
        // covers the whole screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root of the layout must be an ImageView; otherwise this cast throws
        // ClassCastException.
        ImageView image = (ImageView) inflater.inflate(R.layout.fragment_dialog_image_zoom, container, false);
        MediaOkulusUtils.loadMediaZoom(requireArguments().getString(KEY_IMAGE_ID), image, TAG);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return image;
    }

    @Override
    public void onDestroyView() {
        MediaOkulusUtils.cancel(TAG);
        super.onDestroyView();
    }
}
