/*
 * Offers three actions on one profile picture in CustomDialog's bottom dialog: delete, make first,
 * or cancel. The caller sets the picture and a listener before showing it. A tap on delete or
 * make-first forwards the stored picture to the listener and then dismisses, while cancel only
 * dismisses.
 */
package org.pelrirel.elmaz.custom.dialog;

import android.view.View;
import android.widget.Button;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.menu.MyProfilePicture;

public class GalleryDialog extends CustomDialog implements View.OnClickListener {

    private GalleryDialogListener listener;
    private Button btnDelete;
    private Button btnMakeFirst;
    private Button btnCancel;
    /**
     * Passed unchanged to the listener and not read anywhere else here.
     */
    private MyProfilePicture picture;

    public void setListener(GalleryDialogListener listener) {
        this.listener = listener;
    }

    public void setPicture(MyProfilePicture picture) {
        this.picture = picture;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gallery_photo_actions;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // initView runs from onCreateDialog, so these buttons exist only once the dialog has been
        // created.
        btnDelete = (Button) view.findViewById(R.id.gallery_delete_photo_button);
        btnDelete.setOnClickListener(this);
        btnMakeFirst = (Button) view.findViewById(R.id.gallery_make_first_button);
        btnMakeFirst.setOnClickListener(this);
        btnCancel = (Button) view.findViewById(R.id.gallery_cancel_button);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_delete_photo_button:
                // listener has no null check, so it must be set before delete or make-first is
                // tapped.
                listener.onDeleteButtonClicked(picture);
                dismiss();
                break;
            case R.id.gallery_make_first_button:
                listener.onMakeFirstButtonClicked(picture);
                dismiss();
                break;
            case R.id.gallery_cancel_button:
                dismiss();
                break;
        }
    }

    public interface GalleryDialogListener {
        void onDeleteButtonClicked(MyProfilePicture picture);
        void onMakeFirstButtonClicked(MyProfilePicture picture);
    }
}
