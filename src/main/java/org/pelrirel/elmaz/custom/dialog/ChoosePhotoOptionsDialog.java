package org.pelrirel.elmaz.custom.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.io.File;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.util.Constants;
import org.pelrirel.elmaz.util.FileUtils;

/**
 * Sheet offering a photo from the gallery or a new one from the camera; the choice is started from
 * the fragment given to setFragment, which receives the result.
 */
public class ChoosePhotoOptionsDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Must be set before a button is pressed; a null here throws on gallery or camera.
     */
    private Fragment fragment;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_photo;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        Button btnGallery = (Button) view.findViewById(R.id.choose_photo_gallery_button);
        btnGallery.setOnClickListener(this);
        Button btnCamera = (Button) view.findViewById(R.id.choose_photo_camera_button);
        btnCamera.setOnClickListener(this);
        Button btnCancel = (Button) view.findViewById(R.id.choose_photo_cancel_button);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the pick before dismissing; the result goes to the fragment, not to this
            // dialog.
            case R.id.choose_photo_gallery_button:
                pickFromGallery();
                // The request uses the fragment, so its onActivityResult receives
                // Constants.GALLERY.
                dismiss();
                break;
            case R.id.choose_photo_camera_button:
                takeWithCamera();
                dismiss();
                break;
            case R.id.choose_photo_cancel_button:
                dismiss();
                break;
        }
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image type is accepted.
        intent.setType("image/*");
        fragment.startActivityForResult(intent, Constants.GALLERY);
    }

    /**
     * The camera writes into a new file in the app's pictures folder; its uri also goes along as
     * the "photo_uri" extra, which the result is read from.
     */
    private void takeWithCamera() {
        // Named after the current time in milliseconds, inside the photos folder that FileUtils
        // provides.
        File photo = new File(FileUtils.getOrCreatePhotosDir(), System.currentTimeMillis() + ".jpg");
        Uri photoUri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra(Constants.PHOTO_URI, photoUri);
        // The fragment's onActivityResult receives this request as Constants.CAMERA.
        fragment.startActivityForResult(intent, Constants.CAMERA);
    }
}
