/*
 * Hosts the app's main tabs (swipe, search, messages, likes and an extra view) as fragments in one
 * container, with one visible and the rest hidden, and switches between them from the bottom bar.
 * A launch whose "type" extra is "message" starts on messages, otherwise on swipe; a login without
 * photos opens the gallery on top. Views opened later go on the fragment back stack, and back
 * presses pop them until the current tab is reached. currentMainView and the inherited currentView
 * are kept in step by attachMainViews, displayMainView and onBackPressed; initBottomBar marks a
 * tab only once currentMainView is set.
 */
package org.pelrirel.elmaz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.custom.BottomBar;
import org.pelrirel.elmaz.model.bottom.InfoBarModel;
import org.pelrirel.elmaz.util.SessionUtil;
import org.pelrirel.elmaz.util.TimeUtil;
import org.pelrirel.elmaz.view.ElmazExtraMainView;
import org.pelrirel.elmaz.view.GalleryView;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.LikesView;
import org.pelrirel.elmaz.view.MainView;
import org.pelrirel.elmaz.view.MenuView;
import org.pelrirel.elmaz.view.MessageView;
import org.pelrirel.elmaz.view.MessagesView;
import org.pelrirel.elmaz.view.SearchView;
import org.pelrirel.elmaz.view.SwipeView;

public class MainActivity extends DispatcherActivity implements BottomBar.BottomBarListener {

    private BottomBar bottomBar;
    private IOView currentMainView, swipeView, searchView, messagesView, likesView, elmazExtraView;

    private long lastBackPressed;

    @Override
    protected void attachView() {

        // isOpenedByNotification removes the "type" extra as it reads it, so it is called once
        // here and the result is passed on.
        boolean isOpenedByNotification = isOpenedByNotification();
        attachMainViews(isOpenedByNotification);
        boolean hasNoPhotos = getIntent().getBooleanExtra("hasNoPhotos", false);
        String fbToken = getIntent().getStringExtra("fb_token");

        // The first tab starts as a tapped one does; under the gallery the swipe tab starts when the
        // gallery closes.
        if (isOpenedByNotification || !hasNoPhotos) {
            ((MainView) currentMainView).onViewDisplayed();
        }
        // On a notification launch the message view is opened only for extra users; otherwise the
        // messages tab chosen in showMainView stays in front.
        if (isOpenedByNotification) {
            if (ElmazApp.getAppData().isElmazExtra()) {
                openView(MessageView.class);
            }
        } else if (hasNoPhotos) {
            // The gallery gets "FromLogin" true, plus "fb_token" only when the intent carried one.
            Bundle bundle = new Bundle();
            bundle.putBoolean("FromLogin", true);
            if (fbToken != null) {
                bundle.putString("fb_token", fbToken);
            }
            openView(GalleryView.class, null, bundle);
        }
    }

    /**
     * All five views are added in a single transaction, each tagged with its class name, and
     * showMainView hides all but one before the commit.
     */
    private void attachMainViews(boolean isOpenedByNotification) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        elmazExtraView = createElmazExtraView();
        ft.add(R.id.main_view_container, (Fragment) elmazExtraView, elmazExtraView.getClass().getName());
        likesView = createLikesView();
        ft.add(R.id.main_view_container, (Fragment) likesView, likesView.getClass().getName());
        messagesView = createView(MessagesView.class.getName());

        ft.add(R.id.main_view_container, (Fragment) messagesView, messagesView.getClass().getName());
        searchView = createView(SearchView.class.getName());

        ft.add(R.id.main_view_container, (Fragment) searchView, searchView.getClass().getName());
        swipeView = createView(SwipeView.class.getName());

        ft.add(R.id.main_view_container, (Fragment) swipeView, swipeView.getClass().getName());
        currentMainView = showMainView(ft, isOpenedByNotification);
        currentView = currentMainView;

        // executePendingTransactions runs the commit at once, so the fragments are attached before
        // attachView calls onViewDisplayed on the first tab.
        ft.commit();
        fm.executePendingTransactions();

    }

    /**
     * For a notification launch messages stays visible and swipe, search, likes and extra are
     * hidden; otherwise swipe stays and messages is hidden in its place.
     */
    private IOView showMainView(FragmentTransaction ft, boolean isOpenedByNotification) {
        IOView mainView;
        if (isOpenedByNotification) {
            mainView = messagesView;
            ft.hide((Fragment) swipeView);
        } else {
            mainView = swipeView;
            ft.hide((Fragment) messagesView);
        }
        ft.hide((Fragment) searchView);
        ft.hide((Fragment) likesView);
        ft.hide((Fragment) elmazExtraView);

        return mainView;
    }

    /**
     * The "type" extra is removed from the intent after reading so that a later call on the same
     * intent no longer reports a notification launch. Only the value "message" counts; any other
     * or null value gives false.
     */
    private boolean isOpenedByNotification() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("type")) {
            String type = bundle.getString("type");
            getIntent().removeExtra("type");
            return type != null && type.equals("message");
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        if (!isApplicationInitialized()) {
            return;
        }

        super.init();
        initBottomBar();
    }

    /**
     * The tab marked active follows currentMainView; if it is neither swipe nor messages, no tab
     * is marked before load.
     */
    private void initBottomBar() {
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setBottomBarListener(this);
        if (currentMainView == swipeView) {
            bottomBar.setSwipeViewActive();
        } else if (currentMainView == messagesView) {
            bottomBar.setMessagesViewActive();
        }
        bottomBar.load();
    }

    /**
     * With two back stack entries the index is 1, so the top entry is popped and the view under it
     * becomes current; with none the index is -1 and the exit check runs instead.
     */
    @Override
    public void onBackPressed() {
        currentView.onBackPressed();
        FragmentManager fm = getSupportFragmentManager();
        int index = fm.getBackStackEntryCount() - 1;
        if (index > -1) {
            fm.popBackStack();
            // The arguments are read before currentView is replaced, so the view shown again is
            // refreshed with those of the view leaving.
            Bundle args = currentView.getArguments();
            currentView = getPreviousView(index, fm);
            currentView.refresh(args);
        } else {
            onMainViewBackPressed();
        }
    }

    @Override
    protected IOView getPreviousView(int index, FragmentManager fm) {
        return index > 0 ? super.getPreviousView(index, fm) : currentMainView;
    }

    public IOView getSwipeView() {
        return swipeView;
    }

    @Override
    public void onSwipeButtonClicked() {
        onBottomBarButtonClicked(swipeView);
    }

    @Override
    public void onSearchButtonClicked() {
        onBottomBarButtonClicked(searchView);
    }

    @Override
    public void onMessagesButtonClicked() {
        onBottomBarButtonClicked(messagesView);
    }

    /**
     * Users without extra get the extra view in the likes slot.
     */
    @Override
    public void onLikesButtonClicked() {
        if (ElmazApp.getAppData().isElmazExtra()) {
            onBottomBarButtonClicked(likesView);
        } else {
            onBottomBarButtonClicked(elmazExtraView);
        }
    }

    /**
     * The menu button toggles: while the menu is open a click acts like back and pops it.
     */
    @Override
    public void onMenuButtonClicked() {
        if (!bottomBar.isMenuOpened()) {
            bottomBar.load();
            // The menu is built from the bar's model, and the bar is set as its listener.
            MenuView view = (MenuView) openView(MenuView.class, bottomBar.getModel());
            view.setMenuListener(bottomBar);
        } else {
            onBackPressed();
        }
    }

    /**
     * An IllegalStateException thrown while switching is only printed, so the tap is dropped
     * without ending the activity.
     */
    private void onBottomBarButtonClicked(IOView view) {
        try {
            displayMainView(view);
            ((MainView) view).onViewDisplayed();
            bottomBar.load();
        } catch (IllegalStateException e) {
            explain(e);
        }
    }

    /**
     * The whole back stack is popped first, so no opened view stays above the new tab. If the next
     * tab is the current one, hide and show in the same transaction leave it visible.
     */
    private void displayMainView(IOView nextMainView) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide((Fragment) currentMainView);
        if (nextMainView == likesView) {
            ft.hide((Fragment) elmazExtraView);
        }
        ft.show((Fragment) nextMainView);

        ft.commit();
        fm.executePendingTransactions();

        // With the back stack now empty, the tab itself is the current view.
        currentMainView = nextMainView;
        currentView = currentMainView;
    }

    @Override
    public <M extends Serializable> void onResult(RequestResult result) {
        // Info bar results go to the bottom bar only; every other result goes to the parent.
        if (result.getUri().equals("common/infobar")) {
            updateBottomBar(result);
        } else {
            super.onResult(result);
        }
    }

    /**
     * The model is read from the result first, then the bar update is posted with runOnUiThread.
     */
    private void updateBottomBar(RequestResult result) {
        final InfoBarModel model = (InfoBarModel) result.getViewAndModel().getModel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomBar.update(model);
            }
        });
    }

    private IOView createLikesView() {
        return createView(LikesView.class.getName());
    }

    private IOView createElmazExtraView() {
        return createView(ElmazExtraMainView.class.getName());
    }

    private void explain(IllegalStateException e) {
        e.printStackTrace();
    }

    /**
     * A press more than TimeUtil.SECOND after the last one stores its time and shows a toast
     * cancelled after the same span; a quicker second press deletes the session id and finishes.
     * If SECOND is 1000 ms, presses 700 ms apart exit, 1500 ms apart only toast again.
     */
    private void onMainViewBackPressed() {
        final long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressed > TimeUtil.SECOND) {
            lastBackPressed = currentTime;
            final Toast toast = Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT);
            toast.show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    toast.cancel();
                }
            }, TimeUtil.SECOND);
        } else {
            SessionUtil.deleteSessionId();
            finish();
        }
    }

    /**
     * When the app is not initialized, the activity finishes and restarts the app, and init
     * returns before super.init and the bottom bar setup.
     */
    private boolean isApplicationInitialized() {
        if (!ElmazApp.isInitialized) {
            finish();
            restartApplication();
            return false;
        }
        return true;
    }
}
