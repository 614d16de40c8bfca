/*
 * Tabbed version of the recycler view. Three ViewState objects, one per tab, hold each tab's page,
 * end-of-data flag and first fully visible position. activeButtonId chooses which of them the
 * paging and scroll code uses. Switching tabs saves the old tab's position, changes the id,
 * refreshes the items, loads if getItems returns null, and scrolls the RecyclerView to the new
 * tab's saved position.
 */
package org.pelrirel.elmaz.view;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.IOController;
import org.pelrirel.elmaz.custom.TabButtonsLayout;

public abstract class AbstractTabRecyclerView<M extends Serializable, F extends
    Serializable, C extends IOController> extends AbstractRecyclerView<M, F, C> {

    protected ViewState stateTabLeft;
    protected ViewState stateTabCenter;
    protected ViewState stateTabRight;
    protected int activeButtonId = R.id.tab_left_button;

    protected abstract String[] getTabButtonsTexts();

    public AbstractTabRecyclerView() {
        initTabStates();
    }

    protected void initTabStates() {
        // These are inner instances tied to this view, so saveScrollPosition reads this view's
        // layoutManager.
        stateTabLeft = new ViewState();
        stateTabCenter = new ViewState();
        stateTabRight = new ViewState();
    }

    @Override
    protected void initViewHeader() {
        TabButtonsLayout tabButtonsLayout = new TabButtonsLayout(context);
        viewHeader = tabButtonsLayout;
        viewHeaderFrame.addView(viewHeader);

        tabButtonsLayout.setTabButtonsListener(createTabButtonsListener());
        tabButtonsLayout.setTabButtonsText(getTabButtonsTexts());
    }

    @Override
    protected void updateUI() {
        // This advances both the base viewState.page and the active tab's page. getPage is not
        // overridden here, so it keeps returning the base counter.
        super.updateUI();
        ViewState state = getTabState();
        state.page++;
    }

    protected void onTabButtonClicked(Button button) {
        // The save must run while activeButtonId still names the old tab, since getTabState reads
        // it. The restore must run after the switch and the refresh.
        saveTabState();
        activeButtonId = button.getId();
        updateItems();
        updateTab();
        restoreTabState();
    }

    protected void updateTab() {
        // Only null counts as not yet loaded; an empty list starts no load.
        if (getItems() == null) {
            loadItems();
        }
    }

    private TabButtonsLayout.OnTabButtonClickedListener createTabButtonsListener() {
        return new TabButtonsLayout.OnTabButtonClickedListener() {
            @Override
            public void onLeftButtonClicked(Button button) {
                onTabButtonClicked(button);
            }

            @Override
            public void onCenterButtonClicked(Button button) {
                onTabButtonClicked(button);
            }

            @Override
            public void onRightButtonClicked(Button button) {
                onTabButtonClicked(button);
            }
        };
    }

    protected void saveTabState() {
        ViewState state = getTabState();
        state.saveScrollPosition();
    }

    protected void restoreTabState() {
        // scrollToPosition brings the saved item into view but restores no pixel offset, because
        // this ViewState stores only a position.
        ViewState state = getTabState();
        ((RecyclerView) viewContainer).scrollToPosition(state.scrollPosition);
    }

    protected ViewState getTabState() {
        // Any other id yields null, which callers dereference, so activeButtonId must be one of
        // the three tab button ids.
        switch (activeButtonId) {
            case R.id.tab_left_button:
                return stateTabLeft;
            case R.id.tab_center_button:
                return stateTabCenter;
            case R.id.tab_right_button:
                return stateTabRight;
        }
        return null;
    }

    @Override
    protected boolean hasNextPage(List<F> newItems) {
        if (newItems.isEmpty()) {
            // Only the active tab is marked as exhausted; the other tabs keep paging.
            getTabState().hasNextPage = false;
            return false;
        }
        return true;
    }

    @Override
    protected void loadNextPage() {
        if (!getTabState().hasNextPage) {
            return;
        }

        loadItems();
    }


}
