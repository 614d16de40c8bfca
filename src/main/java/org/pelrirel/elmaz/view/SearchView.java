/*
 * A search results screen with three tabs (all, online, new profiles), each with its own paging
 * state, shown either as a two-column grid or as a swipeable SearchViewPager. The left title icon
 * switches between the two. load asks the controller for the active tab's current page. The first
 * response becomes the model, and later ones are merged into it per tab, with an empty list
 * marking that tab as exhausted. updateItems refreshes both the grid and the pager, and a
 * "refresh" argument from search settings clears every tab and reloads after a delay.
 */
package org.pelrirel.elmaz.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.SearchController;
import org.pelrirel.elmaz.custom.SearchViewPager;
import org.pelrirel.elmaz.model.EmptyUser;
import org.pelrirel.elmaz.model.User;
import org.pelrirel.elmaz.model.search.SearchResults;

public class SearchView extends AbstractTabRecyclerView<SearchResults, User, SearchController> implements MainView {

  private SearchViewPager viewPager;

  /**
   * Each tab gets a SearchTabState so the pager position is kept with the base paging state.
   */
  @Override
  protected void initTabStates() {
    stateTabLeft = new SearchTabState();
    stateTabCenter = new SearchTabState();
    stateTabRight = new SearchTabState();
  }

  @Override
  protected boolean addBanner() {
    int advertisementMainScreen = ElmazApp.getAppData().getAdvertisementMainScreen();
    // nextInt(n) + 1 ranges over 1..n, so the banner shows with probability 1/n: n = 4 gives 25%,
    // n = 1 gives always. n must be positive, or nextInt throws IllegalArgumentException.
    int randomValue = new Random().nextInt(advertisementMainScreen) + 1;
    return advertisementMainScreen == randomValue;
  }

  @Override
  protected void initViewFrame() {
    super.initViewFrame();
    viewPager = new SearchViewPager(context);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
      }

      @Override
      public void onPageSelected(int position) {
        // Selecting the last pager item triggers loadNextPage; with 20 items, selecting index 19
        // does.
        if (position == viewPager.getItemsCount() - 1) {
          loadNextPage();
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // do nothing
      }
    });
    viewPager.setOnItemClickListener(new SearchViewPager.OnItemClickListener() {
      @Override
      public void onItemClick(User user) {
        int userId = user.getUserId();
        controller.openUserProfile(userId);
      }
    });
    viewFrame.addView(viewPager);
    // The pager starts hidden, so the grid container is visible and isListView is true at first.
    hideView(viewPager);
  }

  @Override
  protected void updateModel(SearchResults model) {
    // The first response becomes the model; after that each tab's list is appended at that tab's
    // current page. A null list leaves that tab untouched.
    if (this.model == null) {
      super.updateModel(model);
    } else {
      updateAllResults(model);
      updateOnlineResults(model);
      updateNewProfileResults(model);
    }
  }

  private void updateAllResults(SearchResults model) {
    List<User> allResults = model.getAllSearchResults();
    if (allResults != null) {
      // An empty page means the tab has no more pages, so hasNextPage stops further loading.
      if (allResults.isEmpty()) {
        stateTabLeft.hasNextPage = false;
      } else {
        this.model.addAllResults(allResults, stateTabLeft.page);
      }
    }
  }

  private void updateOnlineResults(SearchResults model) {
    List<User> onlineResults = model.getOnlineSearchResults();
    if (onlineResults != null) {
      if (onlineResults.isEmpty()) {
        stateTabCenter.hasNextPage = false;
      } else {
        this.model.addOnlineResults(onlineResults, stateTabCenter.page);
      }
    }
  }

  private void updateNewProfileResults(SearchResults model) {
    List<User> newProfileResults = model.getNewProfilesSearchResults();
    if (newProfileResults != null) {
      if (newProfileResults.isEmpty()) {
        stateTabRight.hasNextPage = false;
      } else {
        this.model.addNewResults(newProfileResults, stateTabRight.page);
      }
    }
  }

  @Override
  protected void updateItems() {
    super.updateItems();
    updateViewPagerItems();
  }

  private void updateViewPagerItems() {
    // For the all and online tabs the pager shows only users with a photo; the new-profiles tab
    // passes items unchanged.
    if (activeButtonId != R.id.tab_right_button) {
      List<User> usersWithPhoto = filterUsersWithPhoto();
      viewPager.setItems(usersWithPhoto);
    } else {
      viewPager.setItems(items);
    }
  }

  @Override
  protected List<User> getItems() {
    if (model != null) {
      switch (activeButtonId) {
        case R.id.tab_left_button:
          return model.getAllSearchResults();
        case R.id.tab_center_button:
          return model.getOnlineSearchResults();
        case R.id.tab_right_button:
          return model.getNewProfilesSearchResults();
      }
    }
    // Null before the first response arrives or for an unknown tab id.
    return null;
  }

  private List<User> filterUsersWithPhoto() {
    // Returns an empty list, never null, so the pager always receives a list here.
    List<User> usersWithPhoto = new LinkedList<>();
    if (items != null) {
      if (!items.isEmpty()) {
        for (User user : items) {
          if (user.getPhoto() != null) {
            usersWithPhoto.add(user);
          }
        }
      }
    }
    return usersWithPhoto;
  }

  @Override
  protected void onTitleLeftImageClicked() {
    super.onTitleLeftImageClicked();
    // Visibility of the grid container is the mode state; the two views are swapped and the icon
    // changes to match.
    if (isListView()) {
      hideView(viewContainer);
      showView(viewPager);
      viewTitleLeftImage.setImageResource(R.drawable.top_list_type_2);
    } else {
      hideView(viewPager);
      showView(viewContainer);
      viewTitleLeftImage.setImageResource(R.drawable.top_list_type_1);
    }
  }

  @Override
  protected void onTitleRightImageClicked() {
    super.onTitleRightImageClicked();
    controller.openSearchSettings();
  }

  @Override
  public void onItemClick(View v, int position) {
    User user = (User) adapter.getItem(position);
    // EmptyUser entries are placeholders that span both grid columns and ignore taps.
    if (user instanceof EmptyUser) {
      return;
    }
    int userId = user.getUserId();
    controller.openUserProfile(userId);
  }

  @Override
  public void onViewDisplayed() {
    // Clears any stale loading flag, and loads only when nothing has been loaded yet, so returning
    // to the screen keeps earlier results.
    isLoading = false;
    if (model == null) {
      load();
    }
  }

  @Override
  public void load() {
    // The page comes from the active tab's own state, so tabs page independently.
    int page = getPage();
    switch (activeButtonId) {
      case R.id.tab_left_button:
        controller.searchAll(page);
        break;
      case R.id.tab_center_button:
        controller.searchOnline(page);
        break;
      case R.id.tab_right_button:
        controller.searchNew(page);
        break;
    }
  }

  @Override
  protected void updateTab() {
    // The online tab is reset to its first page and reloaded on every update, instead of using the
    // base behaviour.
    if (activeButtonId == R.id.tab_center_button) {
      getTabState().reset();
      loadItems();
    } else {
      super.updateTab();
    }
  }

  @Override
  protected void saveTabState() {
    super.saveTabState();
    // Saved alongside the base state and put back by restoreTabState.
    getTabState().viewPagerPosition = viewPager.getCurrentItem();
  }

  @Override
  protected void restoreTabState() {
    super.restoreTabState();
    SearchTabState state = getTabState();
    viewPager.setCurrentItem(state.viewPagerPosition);
  }

  @Override
  protected SearchTabState getTabState() {
    return (SearchTabState) super.getTabState();
  }

  @Override
  public void refresh(Bundle arguments) {
    // Only the key's presence matters; reset and reload run 500 ms later on updateHandler.
    if (arguments.containsKey("refresh")) {
      updateHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          resetAll();
          loadItems();
        }
      }, 500);
    }
  }

  /**
   * Clearing the model makes the next response go through super.updateModel as the first one. The
   * restore after the resets puts the pager back to position 0.
   */
  private void resetAll() {
    stateTabLeft.reset();
    stateTabCenter.reset();
    stateTabRight.reset();
    model = null;
    adapter.notifyDataSetChanged();
    restoreTabState();
    viewPager.setItems(null);
    isLoading = false;
  }

  @Override
  protected int getPage() {
    return getTabState().page;
  }

  private boolean isListView() {
    return viewContainer.getVisibility() == View.VISIBLE;
  }

  @Override
  protected String[] getTabButtonsTexts() {
    String[] buttonsTexts = new String[3];
    buttonsTexts[0] = getString(R.string.search_all);
    buttonsTexts[1] = getString(R.string.search_online);
    buttonsTexts[2] = getString(R.string.search_new);
    return buttonsTexts;
  }

  @Override
  protected String getViewTitle() {
    return getString(R.string.search);
  }

  @Override
  protected int getTitleBarLeftImageId() {
    return R.drawable.top_list_type_1;
  }

  @Override
  protected int getTitleBarRightImageId() {
    return R.drawable.top_search;
  }

  @Override
  protected RecyclerView.LayoutManager createLayoutManager(Context context) {
    // Two columns; the span lookup gives EmptyUser rows both columns.
    GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        if (adapter.getItem(position) instanceof EmptyUser) {
          return 2;
        } else {
          return 1;
        }
      }
    });
    return layoutManager;
  }

  @Override
  protected ItemRecyclerAdapter createAdapter() {
    return new UserSimpleAdapter(false, true);
  }

  @Override
  protected boolean loadOnScroll() {
    return true;
  }

  public class SearchTabState extends ViewState {

    public int viewPagerPosition;

    @Override
    public void reset() {
      super.reset();
      // Along with the base reset, the pager returns to the first item.
      viewPagerPosition = 0;
    }
  }
}
