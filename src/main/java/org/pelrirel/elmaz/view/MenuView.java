/*
 * Transparent overlay menu that slides in vertically and turns taps on its entries into controller
 * navigation calls. The InfoBar model supplies how many profiles watch the user, and that count is
 * shown as a badge next to its entry only when it is positive. Opening the watchers list needs the
 * isElmazExtra flag; without it, the tap opens the extra offer instead. A listener set with
 * setMenuListener is told when the menu is destroyed.
 */
package org.pelrirel.elmaz.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.MenuController;
import org.pelrirel.elmaz.custom.TransitionAnimation;
import org.pelrirel.elmaz.model.bottom.InfoBar;
import org.pelrirel.elmaz.util.VersionUtil;

public class MenuView extends AbstractView<InfoBar, MenuController> {

    /**
     * Optional: it stays null until setMenuListener is called, and onDestroy checks for that.
     */
    private MenuListener listener;

    /**
     * TextView which represents count of profiles which watch you.
     */
    private TextView theyWatchCountView;

    @Override
    protected void initViewRoot(ViewGroup root) {
        super.initViewRoot(root);
        // Clears the root background, so only the dimmed frame set in initViewFrame covers the
        // screen behind.
        viewRoot.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initViewTitle() {
        super.initViewTitle();
        Drawable bg = new ColorDrawable(getColor(R.color.black));
        // Alpha 0 makes the title bar fully see-through; setting it clickable still makes it
        // consume taps.
        bg.setAlpha(0);
        VersionUtil.setBackgroundDrawable(viewTitleFrame, bg);
        viewTitleFrame.setClickable(true);
    }

    @Override
    protected void initViewFrame() {
        super.initViewFrame();
        Drawable bg = new ColorDrawable(getColor(R.color.black));
        // Alpha 150 out of 255 gives a semi-opaque black behind the menu entries.
        bg.setAlpha(150);
        VersionUtil.setBackgroundDrawable(viewFrame, bg);
    }

    @Override
    public TransitionAnimation getTransitionAnimation() {
        return TransitionAnimation.VERTICAL;
    }

    @Override
    protected void initUI() {
        // Every entry uses this fragment as its click listener, so taps go to the switch in
        // onClick.
        TextView tvMyProfile = (TextView) viewRoot.findViewById(R.id.menu_profile);
        tvMyProfile.setOnClickListener(this);
        TextView tvMyLikes = (TextView) viewRoot.findViewById(R.id.menu_likes);
        tvMyLikes.setOnClickListener(this);
        TextView tvFriends = (TextView) viewRoot.findViewById(R.id.menu_friends);
        tvFriends.setOnClickListener(this);
        TextView tvTheyWatchProfile = (TextView) viewRoot.findViewById(R.id.menu_they_watch_profile);
        tvTheyWatchProfile.setOnClickListener(this);
        TextView tvYouWatchProfile = (TextView) viewRoot.findViewById(R.id.menu_you_watch_profile);
        tvYouWatchProfile.setOnClickListener(this);
        TextView tvElmazExtra = (TextView) viewRoot.findViewById(R.id.menu_elmaz_extra);
        tvElmazExtra.setOnClickListener(this);
        TextView tvVipServices = (TextView) viewRoot.findViewById(R.id.menu_vip_services);
        tvVipServices.setOnClickListener(this);
        TextView tvSettings = (TextView) viewRoot.findViewById(R.id.menu_settings);
        tvSettings.setOnClickListener(this);
        TextView tvLogOut = (TextView) viewRoot.findViewById(R.id.menu_log_out);
        tvLogOut.setOnClickListener(this);
        updateUI();
        displayUI();
    }

    @Override
    protected void updateUI() {
        // The count view is looked up before the model check, as onClick uses it even before a
        // model has arrived.
        theyWatchCountView = (TextView) viewRoot.findViewById(R.id.menu_they_watch_profile_count);
        if (model == null) {
            return;
        }

        int count = model.getTheyWatch();
        theyWatchCountView.setText(String.valueOf(count));
        // A count of 0 hides the badge instead of showing "0".
        theyWatchCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_profile:
                controller.openMyProfile();
                break;
            case R.id.menu_likes:
                controller.openMyLikes();
                break;
            case R.id.menu_friends:
                controller.openFriends();
                break;
            case R.id.menu_they_watch_profile:
                // Users without the extra flag go to the extra offer, and the badge is left as it
                // is.
                if (!ElmazApp.getAppData().isElmazExtra()) {
                    controller.openElmazExtra();
                    break;
                }
                // The badge is hidden once the list is opened; it reappears only when updateUI
                // runs with a positive count.
                theyWatchCountView.setVisibility(View.GONE);
                controller.openTheyWatchProfile();
                break;

            case R.id.menu_you_watch_profile:
                controller.openYouWatchProfile();
                break;

            case R.id.menu_elmaz_extra:
                controller.openElmazExtra();
                break;
            case R.id.menu_vip_services:
                controller.openVipServices();
                break;
            case R.id.menu_settings:
                controller.openSettings();
                break;
            case R.id.menu_log_out:
                controller.logOut();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, and only if a listener was set.
        if (listener != null) {
            listener.onMenuClosed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_menu;
    }

    @Override
    protected String getViewTitle() {
        return null;
    }

    @Override
    public boolean isTransparent() {
        // Returns true, matching the transparent root and the dimmed frame set above.
        return true;
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    public interface MenuListener {
        void onMenuClosed();
    }
}
