/*
 * Shows one photo full screen from the "photo_url" intent extra in a touch image view, with a back
 * button that closes the activity using a vertical exit animation.
 */
package org.pelrirel.elmaz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.custom.TouchImageView;
import org.pelrirel.elmaz.util.ImageUtil;
import org.pelrirel.elmaz.util.VersionUtil;

public class PhotoActivity extends BaseActivity {

    private TouchImageView ivPhoto;

    @Override
    protected void init() {
        super.init();
        setContentView(R.layout.view_photo);
        initPhoto();
        initBackButton();
    }

    private void initPhoto() {
        ivPhoto = (TouchImageView) findViewById(R.id.profile_photo);

        Bundle extras = getIntent().getExtras();
        String photo = extras.getString("photo_url");
        // The view is made visible only when the load succeeds; on error nothing changes.
        ImageUtil.loadPhoto(photo, ivPhoto, this, new Callback() {

            @Override
            public void onSuccess() {
                ivPhoto.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() { //nothing
            }
        });
    }

    private void initBackButton() {
        ImageView btnBack = (ImageView) findViewById(R.id.profile_back);
        // On KitKat and later the back button gets a top padding of the dp24 dimension.
        if (VersionUtil.hasKitKat()) {
            btnBack.setPadding(0, (int) getResources().getDimension(R.dimen.dp24), 0, 0);
        }
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Zero enter animation and vertical_pop_exit replace the default transition after the
        // activity closes.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.vertical_pop_exit);
    }

}
