/*
 * Uploads a user-selected image. The content Uri is opened and decoded, and its width and height
 * are each clamped between the configured minimum and the MAX_PHOTO constants. The scaled copy is
 * written as a PNG in the temp directory, and that file path goes to a multipart upload. The
 * target URL lives in the inherited uri field, and no request params are sent. An IOException
 * becomes a failed RequestResult, which ControllerCommand later rethrows.
 */
package org.pelrirel.elmaz.controllers.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.http.MultipartHTTPConnection;
import org.pelrirel.elmaz.model.app.PhotosConfig;
import org.pelrirel.elmaz.util.Constants;
import org.pelrirel.elmaz.util.FileUtils;
import org.pelrirel.elmaz.util.ScalingUtil;
import org.json.JSONObject;

public class UploadPhotoCommand extends RequestCommand {

	private Context context;
	private Uri photoUri;

	public UploadPhotoCommand(Uri uri, String url, Context context) {
		super(null, url);
		this.context = context;
		photoUri = uri;
	}

	@Override
	public RequestResult execute() {
		RequestResult result = new RequestResult();
		try {
			MultipartHTTPConnection connection = new MultipartHTTPConnection(context);
			// decodeFile runs first; if decoding or saving fails it throws and nothing is uploaded.
			JSONObject response = connection.uploadPhoto(decodeFile(), uri);
			result.setResponse(response);
			result.setUri(uri);
			// Reached only after uploadPhoto returns; an IOException from it or from decodeFile
			// skips this cleanup.
			FileUtils.clearTempDir();
			System.gc();
		} catch (IOException e) {
			result.setException(e);
			result.setSuccess(false);
		}
		return result;
	}

	/**
	 * Returns the path of a PNG copy scaled to fit the clamped size; throws IOException if decoding
	 * or saving fails.
	 */
	private String decodeFile() throws IOException {
		String imagePath = null;

		PhotosConfig photosConfig = ElmazApp.getAppData().getPhotosConfig();
		try {
			InputStream input = context.getContentResolver().openInputStream(photoUri);
			Bitmap photo;
			try {
				// decodeStream returns null for data it cannot decode. That null then fails in
				// getDesiredWidth and, like any Throwable here including OutOfMemoryError, is
				// rethrown as IOException.
				photo = BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}

			int desiredWidth = getDesiredWidth(photo, photosConfig);
			int desiredHeight = getDesiredHeight(photo, photosConfig);
			Bitmap scaledPhoto = ScalingUtil.createScaledBitmap(photo, desiredWidth,
					desiredHeight, ScalingUtil.ScalingLogic.FIT);
			File tempDir = FileUtils.getOrCreateTempDir();
			// The timestamp name keeps files from calls in different milliseconds apart.
			String imageName = System.currentTimeMillis() + ".png";
			File imageFile = new File(tempDir.getAbsolutePath(), imageName);
			imagePath = imageFile.getAbsolutePath();
			FileOutputStream out = new FileOutputStream(imageFile);
			try {
				// PNG is lossless, so the quality value 100 has no effect. A false return becomes
				// an IOException through the catch below.
				if (!scaledPhoto.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					throw new IOException("The scaled photo could not be written");
				}
				out.flush();
			} finally {
				out.close();
			}
			photo.recycle();
			scaledPhoto.recycle();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new IOException(e);
		}

		return imagePath;
	}

	/**
	 * Example: with a configured minimum of 400, a photo 300 pixels wide targets 400, so small
	 * images are enlarged. A width above MAX_PHOTO_WIDTH targets that constant, and widths in
	 * between stay unchanged. The minimum is checked first.
	 */
	private int getDesiredWidth(Bitmap photo, PhotosConfig photosConfig) {
		int desiredWidth = photo.getWidth();
		int minAllowedWidth = photosConfig.getMinWidth();
		if (desiredWidth < minAllowedWidth) {
			desiredWidth = minAllowedWidth;
		} else if (desiredWidth > Constants.MAX_PHOTO_WIDTH) {
			desiredWidth = Constants.MAX_PHOTO_WIDTH;
		}

		return desiredWidth;
	}

	/**
	 * Clamped independently of the width, so the box handed to FIT scaling may have a different
	 * aspect ratio from the photo.
	 */
	private int getDesiredHeight(Bitmap photo, PhotosConfig photosConfig) {
		int desiredHeight = photo.getHeight();
		int minAllowedHeight = photosConfig.getMinHeight();
		if (desiredHeight < minAllowedHeight) {
			desiredHeight = minAllowedHeight;
		} else if (desiredHeight > Constants.MAX_PHOTO_HEIGHT) {
			desiredHeight = Constants.MAX_PHOTO_HEIGHT;
		}

		return desiredHeight;
	}

}
