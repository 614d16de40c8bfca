/*
 * Base Android fragment for the app's screens. It builds a shared screen skeleton: title bar,
 * optional header, a content frame holding a container, an optional ad banner and a message line.
 * Subclasses fill it through layout-id hooks and initUI. In onCreate it fetches a controller from
 * ControllerFactory, keyed by the concrete class, and wires it to the hosting activity as the
 * callback. Data arrives through update, which stores the model and then posts updateUI and
 * displayUI to a Handler, so rendering happens later on that handler's thread. Lifecycle overrides
 * only log, and failed or cancelled requests re-enable the root.
 */
package org.pelrirel.elmaz.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.ControllerFactory;
import org.pelrirel.elmaz.controllers.IOController;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.custom.NotificationMessage;
import org.pelrirel.elmaz.custom.TransitionAnimation;
import org.pelrirel.elmaz.util.VersionUtil;

public abstract class AbstractView<M extends Serializable, C extends IOController> extends Fragment
        implements IOView<M, C>, View.OnClickListener {

    protected Context context;
    protected LayoutInflater inflater;
    protected Handler updateHandler;
    protected M model;
    protected C controller;
    /**
     * Cleared once a posted update has been rendered or the network reconnects; subclasses decide
     * when to set it.
     */
    protected boolean isLoading;

    protected ViewGroup viewRoot;
    protected RelativeLayout viewTitleFrame;
    protected ViewGroup viewTitleBar;
    protected TextView viewTitle;
    protected ImageView viewTitleLeftImage;
    protected ImageView viewTitleRightImage;
    protected ViewGroup viewHeader;
    protected FrameLayout viewHeaderFrame;
    protected FrameLayout viewFrame;
    protected ViewGroup viewContainer;
    protected TextView viewMessage;

    /**
     * Created once in initUpdateHandler and reused for every update, so several update calls
     * before it runs post it several times, and each run renders whatever model is current.
     */
    private Runnable updateRunnable;

    /**
     * Called at the end of onCreateView after every base view field has been looked up, so
     * subclasses may use viewRoot and viewContainer here.
     */
    protected abstract void initUI();
    /**
     * Runs from the posted update runnable, with model already replaced by the value passed to
     * update.
     */
    protected abstract void updateUI();

    /**
     * Layout inflated into viewContainer; returning 0 leaves the container empty.
     */
    protected abstract int getLayoutId();
    /**
     * A null title leaves the title text unset and makes it clickable instead (see initViewTitle).
     */
    protected abstract String getViewTitle();

    @Override
    public TransitionAnimation getTransitionAnimation() {
        return TransitionAnimation.NONE;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later helpers such as getColor, showDialog, notifyMessage and runOnUiThread read this
        // field, so calling them before onCreate fails on a null context.
        context = getContext();
        init();

        log("onCreate()");
    }

    protected void init() {
        initController();
        initUpdateHandler();
    }

    private void initController() {
        // A null result leaves controller unset, so subclasses that call controller methods need a
        // controller registered for their class.
        controller = ControllerFactory.getController(getClass());
        if (controller != null) {
            // The hosting activity is cast to ControllerCallback, so an activity that does not
            // implement it throws ClassCastException here.
            IOController.ControllerCallback callback = (IOController.ControllerCallback) getActivity();
            controller.setCallback(callback);
            controller.setContext(context);
        }
    }

    private void initUpdateHandler() {
        // A Handler built without a Looper binds to the looper of the thread running onCreate, the
        // main thread for fragment lifecycle calls, so updateUI runs there even when update is
        // called from another thread.
        updateHandler = new Handler();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                updateUI();
                displayUI();
                isLoading = false;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Order matters: the header and content steps need the frames found in the root, the
        // subclass layout needs viewContainer, and initUI runs last so it can find every view
        // inflated above.
        initViewRoot(container);
        initViewTitle();
        initViewHeaderFrame();
        initViewHeader();
        initViewFrame();
        initViewContainer();
        initViewLayout();
        initViewMessage();
        initUI();

        log("onCreateView()");

        return viewRoot;
    }

    protected void initViewRoot(ViewGroup parent) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        viewRoot = (ViewGroup) inflater.inflate(R.layout.base_view, parent, false);
    }

    protected void initViewTitle() {
        viewTitleFrame = (RelativeLayout) viewRoot.findViewById(R.id.view_title_frame);
        // On KitKat and later the title frame gets a top padding equal to the dp24 dimension.
        if (VersionUtil.hasKitKat()) {
            int paddingTop = getDimension(R.dimen.dp24);
            viewTitleFrame.setPadding(0, paddingTop, 0, 0);
        }
        viewTitleBar = (ViewGroup) viewRoot.findViewById(R.id.view_title_bar);

        final int titleBarLayoutId = getTitleBarLayoutId();
        // A custom title-bar layout replaces the default title handling entirely, leaving
        // viewTitle and both title images null.
        if (titleBarLayoutId != 0) {
            inflater.inflate(titleBarLayoutId, viewTitleBar, true);
        }
        else {
            View.OnClickListener onTitleBarClickListener = createTitleBarListener();
            viewTitle = (TextView) viewTitleBar.findViewById(R.id.view_title);
            final String titleText = getViewTitle();
            // Text and click handling exclude each other: a non-null title is shown as plain text,
            // while a null title routes taps to onViewTitleClicked.
            if (titleText != null) {
                this.viewTitle.setText(titleText);
            }
            else {
                this.viewTitle.setOnClickListener(onTitleBarClickListener);
            }

            final int titleBarLeftImageId = getTitleBarLeftImageId();
            // Each title image is looked up only when its hook returns a non-zero drawable id, so
            // the field stays null otherwise.
            if (titleBarLeftImageId != 0) {
                this.viewTitleLeftImage = (ImageView) viewTitleBar.findViewById(R.id.view_title_left_image);
                this.viewTitleLeftImage.setImageResource(titleBarLeftImageId);
                this.viewTitleLeftImage.setOnClickListener(onTitleBarClickListener);
            }

            final int titleBarRightImageId = getTitleBarRightImageId();
            if (titleBarRightImageId != 0) {
                this.viewTitleRightImage = (ImageView) viewTitleBar.findViewById(R.id.view_title_right_image);
                this.viewTitleRightImage.setImageResource(titleBarRightImageId);
                this.viewTitleRightImage.setOnClickListener(onTitleBarClickListener);
            }
        }
    }

    protected void initViewHeaderFrame() {
        viewHeaderFrame = (FrameLayout) viewRoot.findViewById(R.id.view_header_frame);
    }

    protected void initViewHeader() {
        final int headerLayoutId = getHeaderLayoutId();
        // With the default id 0 no header is added and viewHeader stays null.
        if (headerLayoutId != 0) {
            viewHeader = (ViewGroup) inflater.inflate(headerLayoutId, viewHeaderFrame, false);
            viewHeaderFrame.addView(viewHeader);
        }
    }

    protected void initViewFrame() {
        viewFrame = (FrameLayout) viewRoot.findViewById(R.id.view_frame);
        // The content frame starts hidden and becomes visible only through displayUI, which the
        // update runnable and some subclasses' initUI call.
        hideUI();
    }

    protected void initViewContainer() {
        int viewContainerId = getViewContainerId();
        // The container is added first, so a banner added later to the same FrameLayout is drawn
        // on top of it.
        viewContainer = (ViewGroup)inflater.inflate(viewContainerId, viewFrame, false);
        viewFrame.addView(viewContainer);

        if (addBanner()) {
            initBanner();
        }

    }

    private void initBanner() {
        // The banner layout is stacked over the content. Its close button appears only once an ad
        // has loaded, and tapping it hides both the ad and the button.
        View bannerLayout = inflater.inflate(R.layout.banner_view, viewFrame, false);
        viewFrame.addView(bannerLayout);

        final AdView adView = (AdView) bannerLayout.findViewById(R.id.profile_ad_view);
        final ImageButton close = (ImageButton) bannerLayout.findViewById(R.id.btn_close);

        // The request registers this device id as a test device with the ads SDK.
        String testDeviceId = "B3EEABB8EE11C2BE770B684D95219ECB";
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                close.setVisibility(View.VISIBLE);
            }
        });

        adView.loadAd(adRequest);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adView.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
            }
        });

    }

    protected void initViewLayout() {
        final int layoutId = getLayoutId();
        // Returning 0 leaves viewContainer empty, for subclasses that fill it themselves in
        // initUI.
        if (layoutId != 0) {
            inflater.inflate(layoutId, viewContainer, true);
        }
    }

    protected void initViewMessage() {
        viewMessage = (TextView) viewRoot.findViewById(R.id.view_message);
    }

    protected int getViewContainerId() {
        // Default container is a scrolling layout; subclasses override this to inflate a different
        // container.
        return R.layout.base_scroll_view;
    }

    protected int getTitleBarLayoutId() {
        return 0;
    }

    protected int getHeaderLayoutId() {
        return 0;
    }

    protected int getTitleBarLeftImageId() {
        return 0;
    }

    protected int getTitleBarRightImageId() {
        return 0;
    }

    /**
     * When true, initViewContainer adds an ad banner over the content.
     */
    protected boolean addBanner(){
        return false;
    }

    private View.OnClickListener createTitleBarListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches by view id to the three title hooks; taps from any other view are
                // ignored.
                switch (v.getId()) {
                    case R.id.view_title:
                        onViewTitleClicked();
                        break;
                    case R.id.view_title_left_image:
                        onTitleLeftImageClicked();
                        break;
                    case R.id.view_title_right_image:
                        onTitleRightImageClicked();
                        break;
                }
            }
        };
    }

    @Override
    public void onPrepareAsyncCall(Class<? extends IOView> viewClass) {
    }

    @Override
    public <M extends Serializable> void onResult(RequestResult requestResult) {

    }

    @Override
    public void refresh(Bundle bundle) {
    }

    @Override
    public void load() {
    }

    @Override
    public void update(M model) {
        // A null model is ignored. Otherwise the model is stored, updateAsync runs synchronously
        // on the caller's thread, and rendering is queued on updateHandler, so UI changes happen
        // after this method returns.
        if (model != null) {
            updateModel(model);
            updateAsync();
            updateHandler.post(updateRunnable);
        }
    }

    /**
     * Hook for work that must happen before rendering, run on the thread that called update.
     */
    protected void updateAsync() {

    }

    /**
     * Subclasses override this to merge incoming data instead of replacing the model, as
     * FriendsView does for pages.
     */
    protected void updateModel(M model) {
        this.model = model;
    }

    @Override
    public void onClick(View v) {

    }

    protected void onViewTitleClicked() {
    }

    /**
     * Act on back button clicking on the application.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Act on clicking the left image of the title bar.
     */
    protected void onTitleLeftImageClicked() {
    }

    protected void closeView() {
        // Delegates to the activity's back handling, so the activity decides which screen is
        // removed.
        getActivity().onBackPressed();
    }

    protected void onTitleRightImageClicked() {
    }

    @Override
    public void setModel(M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void setArguments(Bundle args) {
        // Null arguments are ignored. Before the fragment is added, or while it has no arguments,
        // the bundle is set normally. Once added with existing arguments, the new keys are merged
        // into the current bundle, overwriting equal keys, instead of replacing it.
        if (args != null) {
            if (!isAdded() || getArguments() == null) {
                super.setArguments(args);
            }
            else {
                Bundle oldArguments = getArguments();
                oldArguments.putAll(args);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        log("onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();

        log("onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();

        log("onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();

        log("onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        log("onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        log("onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        log("onDetach()");
    }

    @Override
    public void onNetworkLost() {
    }

    @Override
    public void onNetworkReconnect() {
        // Only the loading flag is reset here; no reload is started.
        isLoading = false;
    }

    @Override
    public void onFailure(Throwable exception) {
        // Re-enables the root so input works again after a failed request.
        enableRoot();
    }

    @Override
    public void onCancelled() {
        enableRoot();
    }

    private void hideUI() {
        hideView(viewFrame);
    }

    protected void displayUI() {
        showView(viewFrame);
    }

    protected void hideView(View view) {
        // Only VISIBLE views are changed, so an INVISIBLE view stays INVISIBLE rather than
        // becoming GONE.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    protected void showView(View view) {
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void disableRoot() {
        if (viewRoot != null) {
            viewRoot.setEnabled(false);
        }
    }

    protected void enableRoot() {
        if (viewRoot != null) {
            viewRoot.setEnabled(true);
        }
    }

    protected boolean isRootEnabled() {
        // viewRoot is read without a null check, so this must only be called after onCreateView.
        return viewRoot.isEnabled();
    }

    /**
     * Casts the stored context to Activity, so the fragment must have been created inside an
     * activity.
     */
    protected void runOnUiThread(Runnable action) {
        ((Activity) context).runOnUiThread(action);
    }

    protected int getColor(@ColorRes int resId) {
        Resources resources = context.getResources();
        // From API 23 the theme-aware overload is used; older versions use the single-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(resId, context.getTheme());
        }
        else {
            return resources.getColor(resId);
        }
    }

    protected int getDimension(int resId) {
        // The pixel size is truncated toward zero by the cast, e.g. 24.75 becomes 24.
        return (int) getResources().getDimension(resId);
    }

    public void showDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        AlertDialog alertDialog = builder.create();
        // The dialog has no buttons, so it is closed by touching outside it or by pressing back.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    protected void showToast(@StringRes int res) {
        showToast(getString(res));
    }

    protected void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showViewMessage(String message) {
        // The message line is shown without hiding the content frame.
        viewMessage.setText(message);
        showView(viewMessage);
    }

    protected void notifyMessage(@StringRes int resId) {
        notifyMessage(getString(resId));
    }

    @Override
    public void notifyMessage(String message) {
        NotificationMessage notificationMessage = new NotificationMessage(context);
        // Each call adds a new NotificationMessage child to viewFrame, so viewFrame must already
        // exist from onCreateView.
        viewFrame.addView(notificationMessage);
        notificationMessage.show(message);
    }

    protected void hideMessage() {
        hideView(viewMessage);
    }

    protected void showSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED together with HIDE_IMPLICIT_ONLY toggles the keyboard, opening it when it is
        // hidden.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root's window token, so viewRoot must be attached to a window.
        inputMethodManager.hideSoftInputFromWindow(viewRoot.getWindowToken(), 0);
    }

    protected void log(String message) {
        // The concrete subclass name is the log tag, so each screen's lifecycle can be filtered
        // separately.
        Log.i(getClass().getSimpleName(), message);
    }
}
