package org.pelrirel.elmaz.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.billing.BillingServiceImpl;
import org.pelrirel.elmaz.controllers.IOController;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.controllers.command.ViewAndModel;
import org.pelrirel.elmaz.custom.TransitionAnimation;
import org.pelrirel.elmaz.exception.SessionExpiredException;
import org.pelrirel.elmaz.view.IOView;

/**
 * Hosts views (fragments) in one container and dispatches the controllers' results to them.
 * Opened views go on the back stack above the attached one.
 */
public abstract class DispatcherActivity extends BaseActivity implements IOController.ControllerCallback {

    /**
     * The top view: it gets back presses, network changes, results and failures.
     */
    protected IOView currentView;
    /**
     * The bottom view, never on the back stack; getPreviousView returns it for index 0.
     */
    private IOView attachedView;

    protected abstract void attachView();

    protected int getLayoutId() {
        return R.layout.activity_dispatcher;
    }

    @Override
    protected void init() {
        setContentView(getLayoutId());
        // Called after setContentView, so main_view_container exists when the view is added.
        attachView();
    }

    protected void attachView(Class<? extends IOView> viewClass) {
        attachedView = createView(viewClass.getName());
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .add(R.id.main_view_container, (Fragment) attachedView, viewClass.getName())
                .commit();
        // Runs the add now, so the fragment is in place before load uses it.
        fm.executePendingTransactions();
        currentView = attachedView;
        attachedView.load();
    }

    /**
     * Every view starts with an empty arguments bundle, which views and the back path read and add to.
     */
    protected IOView createView(String className) {
        try {
            IOView view = viewClass(className).newInstance();
            view.setArguments(new Bundle());
            return view;
        } catch (ReflectiveOperationException e) {
            // Reflection needs an accessible no-argument constructor on every view class.
            throw new IllegalArgumentException(className, e);
        }
    }

    public IOView openView(Class<? extends IOView> viewClass) {
        return openView(viewClass, null);
    }

    public IOView openView(Class<? extends IOView> viewClass, Serializable model) {
        return openView(viewClass, model, null);
    }

    /**
     * Opens the view above the current one; a transparent view leaves the current one shown. A view
     * opened with a model draws it when it is built; one without loads its own.
     */
    @SuppressWarnings("unchecked")
    public IOView openView(Class<? extends IOView> viewClass, Serializable model, Bundle args) {
        IOView view = createView(viewClass.getName());
        view.setModel(model);
        // Replaces the empty bundle from createView; the shorter openView overloads pass null, so
        // those views have null arguments and the view below gets refresh(null) on back.
        view.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Set before hide and add, so the enter and exit animations cover both, and the pop pair
        // plays on back.
        if (view.getTransitionAnimation() == TransitionAnimation.VERTICAL) {
            ft.setCustomAnimations(R.anim.vertical_enter, R.anim.vertical_exit,
                    R.anim.vertical_pop_enter, R.anim.vertical_pop_exit);
        }
        if (!view.isTransparent()) {
            // Hidden rather than removed, so it keeps its state; popping this entry shows it
            // again.
            ft.hide((Fragment) currentView);
        }
        ft.add(R.id.main_view_container, (Fragment) view, viewClass.getName());
        // The entry name equals the fragment tag; getPreviousView relies on that to find the view
        // below.
        ft.addToBackStack(viewClass.getName());
        ft.commit();
        // Synchronous, so the view exists before load here or update in onResult.
        fm.executePendingTransactions();
        currentView = view;
        if (model == null) {
            view.load();
        }
        return view;
    }

    /**
     * The view uncovered when the back stack entry at index is popped.
     */
    protected IOView getPreviousView(int index, FragmentManager fm) {
        // The lowest entry covers the attached view, which has no entry of its own.
        if (index == 0) {
            return attachedView;
        }
        // The entry below index is named with the tag of the view it added.
        return (IOView) fm.findFragmentByTag(fm.getBackStackEntryAt(index - 1).getName());
    }

    @Override
    public void onBackPressed() {
        // The leaving view is told first, also when it is the attached one and the activity is
        // about to close.
        currentView.onBackPressed();
        FragmentManager fm = getSupportFragmentManager();
        int index = fm.getBackStackEntryCount() - 1;
        if (index > -1) {
            fm.popBackStack();
            // The leaving view's arguments go to the uncovered view, so a view can hand data back
            // by writing into its own arguments.
            Bundle args = currentView.getArguments();
            // popBackStack is asynchronous, so entry index still exists and this lookup sees the
            // stack before the pop.
            currentView = getPreviousView(index, fm);
            currentView.refresh(args);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The store answers a purchase to the activity; the view that asked for it gets the answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the billing request code is passed on to the current view from here.
        if (requestCode == BillingServiceImpl.RC_BILLING) {
            ((Fragment) currentView).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNetworkReconnect() {
        currentView.onNetworkReconnect();
    }

    @Override
    protected void onNetworkLost() {
        currentView.onNetworkLost();
    }

    @Override
    public void onPrepareAsyncCall(Class<? extends IOView> viewClass) {
        currentView.onPrepareAsyncCall(viewClass);
    }

    /**
     * Results come off the UI thread. The view the result names is updated on this thread if it
     * is open (its updateAsync work, such as loading photos, must stay off the UI thread), else
     * opened on the UI thread with the result's model and arguments (a result with no model opens
     * nothing); the current view then gets the result on the UI thread.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <M extends Serializable> void onResult(final RequestResult result) {
        final ViewAndModel viewAndModel = result.getViewAndModel();
        final String viewClassName = viewAndModel != null ? viewAndModel.getViewClassName() : null;
        final IOView shown = viewClassName != null
                ? (IOView) getSupportFragmentManager().findFragmentByTag(viewClassName) : null;
        // An open view is updated on the calling thread, not the UI thread.
        if (shown != null) {
            shown.update(viewAndModel.getModel());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opened only when not already present and a model exists; openView then skips
                // load, and update draws the model.
                if (viewClassName != null && shown == null && viewAndModel.getModel() != null) {
                    openView(viewClass(viewClassName), viewAndModel.getModel(), viewAndModel.getArguments())
                            .update(viewAndModel.getModel());
                }
                // After an open, currentView is the new view, so it is the one that receives
                // onResult.
                currentView.onResult(result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Class<? extends IOView> viewClass(String className) {
        try {
            // Unchecked cast: a class that is not an IOView fails only where it is used.
            return (Class<? extends IOView>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    /**
     * An ended session starts the application over, which signs in again.
     */
    @Override
    public void onFailure(final Throwable e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof SessionExpiredException) {
                    // Finished before the restart, so this activity does not stay behind the new
                    // start.
                    finish();
                    restartApplication();
                } else {
                    currentView.onFailure(e);
                }
            }
        });
    }

    @Override
    public void onCancelled() {
        // Called on the caller's thread, unlike onResult and onFailure, which post to the UI
        // thread.
        currentView.onCancelled();
    }
}
