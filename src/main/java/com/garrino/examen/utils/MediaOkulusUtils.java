/*
 * Loads images into ImageViews through Picasso, resolving each media URL through AssetManager to a
 * file already on disk or to a remote URL. The public helpers are presets: each picks a
 * placeholder, a size limit from dimension resources and a scaling mode, then calls loadMedia.
 * Requests can carry a tag so cancel can drop them later, and an optional Callback reports the
 * outcome.
 */
package com.garrino.examen.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.garrino.asset.manager.AssetManager;
import com.garrino.asset.manager.internal.model.AssetMedia;
import com.garrino.examen.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class MediaOkulusUtils {

    private static final String TAG = MediaOkulusUtils.class.getSimpleName();

    private MediaOkulusUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Zoom preset: width-limited, with no fit or crop, so the image keeps its loaded size.
     */
    public static void loadMediaZoom(final String url, final ImageView imageView, final String tag) {
        final Context context = imageView.getContext();
        int proportionalWidth = context.getResources().getDimensionPixelSize(R.dimen.image_zoom_width_max);
        loadMedia(url, imageView, AppCompatResources.getDrawable(context, R.drawable.ic_placeholder_picture_fullscreen), tag, proportionalWidth, -1, Transformation.NONE, null);
    }

    /**
     * Card preset: the only one limited by height, and the image is scaled to fit inside the view.
     */
    public static void loadMediaCard(final String url, final ImageView imageView, final String tag) {
        final Context context = imageView.getContext();
        int proportionalHeight = context.getResources().getDimensionPixelSize(R.dimen.image_card_height_max);
        loadMedia(url, imageView, AppCompatResources.getDrawable(context, R.drawable.ic_placeholder_picture), tag, -1, proportionalHeight, Transformation.CENTER_INSIDE, null);
    }

    /**
     * The news and item presets differ only in the width dimension; both crop the image to fill
     * the view.
     */
    public static void loadMediaNews(final String url, final ImageView imageView, final String tag) {
        final Context context = imageView.getContext();
        int proportionalWidth = context.getResources().getDimensionPixelSize(R.dimen.image_width_max);
        loadMedia(url, imageView, AppCompatResources.getDrawable(context, R.drawable.ic_placeholder_picture), tag, proportionalWidth, -1, Transformation.CENTER_CROP, null);
    }

    public static void loadMediaItem(final String url, final ImageView imageView, final String tag) {
        final Context context = imageView.getContext();
        int proportionalWidth = context.getResources().getDimensionPixelSize(R.dimen.image_item_width_max);
        loadMedia(url, imageView, AppCompatResources.getDrawable(context, R.drawable.ic_placeholder_picture), tag, proportionalWidth, -1, Transformation.CENTER_CROP, null);
    }

    /**
     * Question preset: takes a Callback instead of a tag, so its requests cannot be cancelled by
     * tag.
     */
    public static void loadMediaQuestion(final String url, final ImageView imageView, final Callback callback) {
        final Context context = imageView.getContext();
        int proportionalWidth = context.getResources().getDimensionPixelSize(R.dimen.image_width_max);
        loadMedia(url, imageView, AppCompatResources.getDrawable(context, R.drawable.ic_placeholder_picture), null, proportionalWidth, -1, Transformation.CENTER_INSIDE, callback);
    }

    /**
     * Answer preset: passes no size, so AssetMedia gets neither width nor height.
     */
    public static void loadMediaAnswer(final String url, final ImageView imageView) {
        loadMedia(url, imageView, AppCompatResources.getDrawable(imageView.getContext(), R.drawable.ic_placeholder_picture), null, -1, -1, Transformation.NONE, null);
    }

    /**
     * A size argument of zero or below, such as the -1 the presets pass, means no limit on that
     * side.
     */
    private static void loadMedia(String mediaUrl, final ImageView imageView, Drawable imagePlaceHolder, final String tag, final int proportionalWidth, final int proportionalHeight, final Transformation transformation, final Callback callback) {

        // An empty or null URL shows the placeholder without making any request, and the Callback
        // is not invoked.
        if (TextUtils.isEmpty(mediaUrl)) {
            imageView.setImageDrawable(imagePlaceHolder);
        } else {
            final Context context = imageView.getContext();
            final Context applicationContext = context.getApplicationContext();

            final AssetMedia.Builder builder = new AssetMedia.Builder(mediaUrl);
            if (proportionalWidth > 0) {
                builder.setWidth(proportionalWidth);
            }
            if (proportionalHeight > 0) {
                builder.setHeight(proportionalHeight);
            }
            final AssetMedia assetMedia = builder.build();
            // Media already on disk is loaded from the file. Otherwise Picasso fetches the URL
            // that AssetManager gives for the same size.
            final File file = AssetManager.getFile(assetMedia);

            RequestCreator requestCreator;
            if (file.exists()) {
                requestCreator = Picasso.get().load(file);
            } else {
                final String urlWebp = AssetManager.getUrl(assetMedia);
                requestCreator = Picasso.get().load(urlWebp);
            }

            // Picasso's centerCrop and centerInside need a target size, and fit supplies it by
            // waiting for the view's measured bounds. NONE applies neither.
            switch (transformation) {
                case CENTER_INSIDE:
                    requestCreator.fit();
                    requestCreator.centerInside();
                    break;
                case CENTER_CROP:
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    break;
                case NONE:
                default:
            }

            // Empty tags are skipped; a tagged request can be cancelled later with cancel.
            if (!TextUtils.isEmpty(tag)) {
                requestCreator.tag(tag);
            }
            requestCreator.placeholder(imagePlaceHolder)
                    .into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(final Exception e) {
                            // A failure is logged only when NetworkUtils.isOnline returns true;
                            // the callback is notified either way.
                            if (NetworkUtils.isOnline(applicationContext)) {
                                LogUtils.log(TAG, "image " + assetMedia.toString(), e);
                            }
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
        }
    }

    /**
     * Cancels every pending Picasso request that carries this tag.
     */
    public static void cancel(final String tag) {
        Picasso.get().cancelTag(tag);
    }

    public enum Transformation {
        NONE,
        CENTER_CROP,
        CENTER_INSIDE
    }

    /**
     * Outcome of a load. onError passes no exception; the exception is logged separately.
     */
    public interface Callback {
        void onSuccess();

        void onError();
    }
}
