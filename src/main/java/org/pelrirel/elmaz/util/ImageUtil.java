package org.pelrirel.elmaz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.pelrirel.elmaz.R;

/**
 * Static helpers over Picasso; the private constructor blocks instantiation.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Loads an image bitmap without throwing exceptions even if OutOfMemoryError occurs.
     *
     * @param imageUrl the url of the image to download
     * @param context  the context of the android app
     * @return the image bitmap or null if any exception occur
     */
    public static Bitmap loadImage(String imageUrl, Context context) {
        Bitmap bitmap = null;
        try {
            // Retry budget of 1 means up to two attempts: the first try plus one retry after
            // OutOfMemoryError.
            bitmap = getBitmap(imageUrl, context, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * This method tries to load an image bitmap with retries. It retries to load the image if an
     * OutOfMemoryError occurs.
     *
     * @param imageUrl   the url of the image to download
     * @param context    the context of the android app
     * @param maxRetries the maximum count of retries
     * @return the bitmap one the first retry that has not thrown OutOfMemoryError
     * @throws IOException when unable to load the image
     */
    private static Bitmap getBitmap(String imageUrl, Context context, int maxRetries) throws IOException {
        // Recursion ends at -1, so maxRetries counts retries beyond the first attempt; after that
        // the result is null rather than an error.
        if (maxRetries == -1) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // get() loads synchronously and blocks, so loadImage must not run on the main thread.
            bitmap = Picasso.with(context).load(imageUrl).get();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            // Asks for a collection before retrying, hoping to free memory for the next decode;
            // the VM may ignore the request.
            System.gc();
            bitmap = getBitmap(imageUrl, context, maxRetries - 1);
        }
        return bitmap;
    }

    /**
     * Downloads an image asynchronously and sets as a source of the given image view.
     *
     * @param imageUrl    url of the image to download
     * @param destination source of the given image view
     * @param context     current context
     */
    public static void loadThumbnail(String imageUrl, ImageView destination, Context context) {
        // Null callback means no success or failure notice.
        loadThumbnail(imageUrl, destination, context, null);
    }

    /**
     * Downloads an image asynchronously and sets as a source of the given image view.
     *
     * @param imageUrl    url of the image to download
     * @param destination source of the given image view
     * @param context     current context
     */
    public static void loadThumbnail(String imageUrl, ImageView destination, Context context, Callback callback) {
        // Resizes to the thumbnail dimension resource on both sides, so the image is scaled to a
        // square and non-square sources are distorted.
        Picasso.with(context)
                .load(imageUrl)
                .resizeDimen(R.dimen.thumbnail, R.dimen.thumbnail)
                .into(destination, callback);
    }

    /**
     * Same square sizing as loadThumbnail but with the larger dimension; blurring runs after the
     * resize, so the radius acts on the small image.
     */
    public static void loadBigThumbnail(String imageUrl, ImageView destination,
                                        Context context, Callback callback, boolean isBlurred) {
        if (isBlurred) {
            Picasso.with(context)
                    .load(imageUrl)
                    .resizeDimen(R.dimen.thumbnail_big, R.dimen.thumbnail_big)
                    .transform(new BlurTransformation(context, 45))
                    .into(destination, callback);
        } else {
            Picasso.with(context)
                    .load(imageUrl)
                    .resizeDimen(R.dimen.thumbnail_big, R.dimen.thumbnail_big)
                    .into(destination, callback);
        }
    }

    /**
     * Downloads and caches photos asynchronously and sets as a source of the given image view.
     *
     * @param imageUrl    url of the image to download
     * @param destination source of the given image view
     */
    public static void loadPhoto(String imageUrl, ImageView destination, Context context) {
        // Defaults to allowing the cache.
        loadPhoto(imageUrl, destination, true, context, null);
    }

    /**
     * Downloads and caches photos asynchronously and sets as a source of the given image view.
     *
     * @param imageUrl    url of the image to download
     * @param destination source of the given image view
     * @param callback    The callback to get notified on success or failure.
     */
    public static void loadPhoto(String imageUrl, ImageView destination, Context context, Callback callback) {
        loadPhoto(imageUrl, destination, true, context, callback);
    }

    /**
     * Downloads and caches photos asynchronously and sets as a source of the given image view.
     *
     * @param imageUrl    url of the image to download
     * @param destination source of the given image view
     */
    public static void loadPhoto(String imageUrl, ImageView destination, boolean loadFromCache, Context context) {
        // Passes a null callback.
        loadPhoto(imageUrl, destination, loadFromCache, context, null);
    }

    /**
     * Downloads and caches photos asynchronously and sets as a source of the given image view.
     *
     * @param imageUrl      url of the image to download
     * @param destination   source of the given image view
     * @param loadFromCache flag to specify if the task should load image from cache if present
     * @param context       current context
     * @param callback      The callback to get notified on success or failure.
     */
    public static void loadPhoto(String imageUrl, ImageView destination, boolean loadFromCache, Context context,
                                 Callback callback) {
        // With loadFromCache false, NO_CACHE skips the memory and disk cache lookups so the image is
        // fetched again, as after a photo change at the same url.
        if (loadFromCache) {
            Picasso.with(context)
                    .load(imageUrl)
                    .into(destination, callback);
        } else {
            Picasso.with(context)
                    .load(imageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(destination, callback);
        }
    }
}
