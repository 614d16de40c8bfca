/*
 * Shows the user's own profile pictures in a grid that ends with an add cell, and routes taps
 * either to a per-picture dialog (make first, delete) or to a dialog for choosing a new photo. A
 * picture picked from the gallery or camera comes back through onActivityResult and is sent to the
 * controller for upload, and a successful upload response makes the controller refresh the
 * gallery. The model's picture list and the adapter share one list object, which updateModel
 * refills in place. When the view is opened with a "FromLogin" argument, leaving it tells the
 * SwipeView fragment that it is displayed again.
 */
package org.pelrirel.elmaz.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;


import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.GalleryController;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.custom.dialog.ChoosePhotoOptionsDialog;
import org.pelrirel.elmaz.custom.dialog.GalleryDialog;
import org.pelrirel.elmaz.model.menu.Gallery;
import org.pelrirel.elmaz.model.menu.MyProfilePicture;
import org.pelrirel.elmaz.util.Constants;
import org.pelrirel.elmaz.util.ImageUtil;
import org.json.JSONObject;

public class GalleryView extends AbstractView<Gallery, GalleryController> {

    /**
     * Item id that ImageAdapter.getItemId gives the trailing add cell. Every picture cell gets id
     * 0, so the click listener tells the two apart by id rather than by position.
     */
    private static final int ADD = 1;

    /**
     * Used for refresh call when returning to swipe view.
     */
    private boolean fromLogin;
    /**
     * Created in initUI and handed the model's own picture list, so changes made to that list in
     * updateModel or on delete show up after notifyDataSetChanged.
     */
    private ImageAdapter adapter;

    /**
     * Set in onBackPressed so that onDetach refreshes the swipe view only after a back press;
     * closeView covers leaving through the title bar image.
     */
    private boolean isBackPressed;

    @Override
    protected void onTitleLeftImageClicked() {
        closeView();
    }

    @Override
    protected void initUI() {
        Bundle args = getArguments();
        // Only the presence of the key matters; its value is never read.
        fromLogin = args.containsKey("FromLogin");

        doFbSync(args);

        // The view container is cast directly, so the layout from getViewContainerId must have a
        // GridView as its root view.
        final GridView grid = (GridView) viewContainer;
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the value from ImageAdapter.getItemId. With 2 pictures, positions 0 and 1
                // give 0 and open the actions dialog, while position 2 gives ADD and opens the
                // photo options.
                if (id != ADD) {
                    final MyProfilePicture picture = adapter.getItem(position);
                    showActionsDialog(picture);
                } else {
                    showChoosePhotoOptionsDialog();
                }
            }
        });

        // Fills the grid at once if a model was already set before initUI ran; with no model the
        // grid shows only the add cell.
        updateUI();
        displayUI();
    }

    private void doFbSync(Bundle bundle) {
        // A null bundle, a missing key or an empty token means no sync request is made.
        if (bundle != null && bundle.containsKey("fb_token")) {
            String token = bundle.getString("fb_token", null);
            if (token != null && !token.isEmpty()) {
                controller.synchronizeWithFacebook(token);
            }
        }
    }

    @Override
    protected void updateModel(Gallery model) {
        // The first model is stored as is. Later ones copy their pictures into the existing list
        // instead of replacing the model, which keeps the adapter's list reference valid. Nothing
        // is redrawn here; updateUI does that.
        if (this.model == null) {
            super.updateModel(model);
        } else {
            final List<MyProfilePicture> oldPictures = this.model.getPictures();
            oldPictures.clear();
            final List<MyProfilePicture> newPictures = model.getPictures();
            oldPictures.addAll(newPictures);
        }
    }

    @Override
    protected void updateUI() {
        // Without a model the adapter keeps its null list, and getCount reports 1: the add cell
        // alone.
        if (model != null) {
            final List<MyProfilePicture> pictures = model.getPictures();
            adapter.setItems(pictures);
            adapter.notifyDataSetChanged();
        }
    }

    private void showActionsDialog(MyProfilePicture picture) {
        GalleryDialog dialog = new GalleryDialog();
        dialog.setListener(createGalleryDialogListener());
        dialog.setPicture(picture);
        dialog.show(getFragmentManager());
    }

    private GalleryDialog.GalleryDialogListener createGalleryDialogListener() {
        return new GalleryDialog.GalleryDialogListener() {

            @Override
            public void onMakeFirstButtonClicked(MyProfilePicture picture) {
                // The picture's number, not its grid position, identifies it in the controller
                // call.
                int number = picture.getNumber();
                controller.makeFirstPhoto(number);
            }

            @Override
            public void onDeleteButtonClicked(MyProfilePicture picture) {
                // Remove the deleted picture from the grid right away and
                // evict it from the image cache.
                int number = picture.getNumber();
                controller.deletePhoto(number);

                // The grid drops the picture at once, without waiting for a server reply. Only the
                // first picture with that number is removed. The break right after the removal
                // also keeps the for-each loop from stepping on, which would throw
                // ConcurrentModificationException.
                final List<MyProfilePicture> items = model.getPictures();
                for (MyProfilePicture mPicture : items) {
                    if (mPicture.getNumber() != number) {
                        continue;
                    }

                    items.remove(mPicture);
                    adapter.notifyDataSetChanged();

                    final String uri = mPicture.getUrl();
                    // Drops Picasso's cached image for that URL, so a different picture later
                    // served at the same URL is fetched anew.
                    Picasso.with(context).invalidate(uri);

                    break;
                }
            }
        };
    }

    private void showChoosePhotoOptionsDialog() {
        final ChoosePhotoOptionsDialog dialog = new ChoosePhotoOptionsDialog();
        dialog.setFragment(this);
        dialog.show(getFragmentManager());
    }

    /**
     * Request code GALLERY takes the picked image from the intent data; CAMERA reads it from the "photo_uri"
     * extra. Any other code leaves photoUri null but still uploads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or a null intent uploads nothing and shows no toast.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri photoUri = null;

            switch (requestCode) {
                case Constants.GALLERY: {
                    photoUri = data.getData();
                    break;
                }
                case Constants.CAMERA: {
                    // The camera flow passes its URI in the extras under "photo_uri" rather than
                    // as the intent data.
                    photoUri = (Uri) data.getExtras().getParcelable("photo_uri");
                    break;
                }
            }
            // The toast only says the upload has started; the grid changes later, when onResult
            // sees a successful upload.
            Toast.makeText(context, getString(R.string.gallery_photo_uploading), Toast.LENGTH_LONG).show();
            controller.uploadPhoto(photoUri);
        }
    }

    @Override
    public <M extends Serializable> void onResult(RequestResult result) {
        String uri = result.getUri();
        // Other request URIs are ignored. optBoolean yields false when "successUploadPhoto" is
        // missing, so such a response does not refresh.
        if (uri.equals("common/uploadPhoto/upload")) {
            JSONObject response = result.getResponse();
            if (response.optBoolean("successUploadPhoto")) {
                controller.refreshGallery();
            }
        }
    }

    @Override
    protected void closeView() {
        super.closeView();
        // Paired with onDetach: this path covers closing via the title bar image, and onDetach
        // covers the back key.
        if (fromLogin) {
            refreshSwipeView();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isBackPressed = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (fromLogin && isBackPressed) {
            refreshSwipeView();
        }
    }

    /**
     * The cast expects a SwipeView fragment tagged with its class name in the activity's support
     * fragment manager; its onViewDisplayed is called to bring it up to date.
     */
    private void refreshSwipeView() {
        ((SwipeView) getActivity().getSupportFragmentManager().findFragmentByTag(SwipeView.class.getName())).onViewDisplayed();
    }

    /**
     * Maps positions 0 to n-1 onto the n pictures and position n onto the add cell. With 3
     * pictures, getCount is 4, position 3 gets id ADD and the plus icon, and getItem(3) returns
     * null.
     */
    private class ImageAdapter extends BaseAdapter {

        private List<MyProfilePicture> pictures;

        @Override
        public int getCount() {
            if (pictures == null) {
                return 1;
            }
            return pictures.size() + 1;
        }

        @Override
        public MyProfilePicture getItem(int position) {
            if (position < pictures.size()) {
                return pictures.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The last position is the add cell whatever the list holds, including the single cell
            // shown when the list is null.
            return position == getCount() - 1 ? ADD : 0;
        }

        public void setItems(List<MyProfilePicture> pictures) {
            this.pictures = pictures;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is reused as is; a new one is inflated without a parent.
                convertView = inflater.inflate(R.layout.item_gallery, null);
            }

            final ImageView img = (ImageView) convertView.findViewById(R.id.gallery_image);
            final ImageView profileStatus = (ImageView) convertView.findViewById(R.id.gallery_image_status);

            // Recycled views can switch between picture cell and add cell, so each branch sets the
            // status icon's visibility itself.
            if (position != getCount() - 1) {
                MyProfilePicture picture = pictures.get(position);
                ImageUtil.loadPhoto(picture.getUrl(), img, false, context);
                profileStatus.setImageResource(getStatusImage(picture));
                profileStatus.setOnClickListener(getStatusImageOnClickListener(picture));
                profileStatus.setVisibility(View.VISIBLE);
            } else {
                img.setImageResource(R.drawable.plus_icon);
                profileStatus.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * A tick needs both flags. Pending and denied pictures both get the cross, and the click
         * listener tells them apart.
         */
        private int getStatusImage(MyProfilePicture picture) {
            boolean checked = picture.isStatusChecked();
            boolean isApproved = picture.isStatusApproved();
            boolean isAccepted = checked && isApproved;

            return isAccepted ? R.drawable.tick_icon : R.drawable.cross_icon;
        }

        private View.OnClickListener getStatusImageOnClickListener(final MyProfilePicture picture) {
            return new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Three outcomes: checked and approved gives accepted, not checked gives
                    // pending, and checked but not approved gives denied.
                    boolean isChecked = picture.isStatusChecked();
                    boolean isApproved = picture.isStatusApproved();
                    boolean isAccepted = isChecked && isApproved;
                    if (isAccepted) {
                        notifyMessage(R.string.gallery_photo_accepted);
                    } else {
                        if (!isChecked) {
                            notifyMessage(R.string.gallery_photo_pending);
                        } else {
                            notifyMessage(R.string.gallery_photo_denied);
                        }
                    }
                }
            };
        }
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.top_back;
    }

    @Override
    protected int getViewContainerId() {
        return R.layout.grid_view_profile_pictures;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected String getViewTitle() {
        return null;
    }
}
