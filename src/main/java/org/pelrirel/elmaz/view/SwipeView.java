/*
 * Card-swipe screen that pages through user overviews: swiping right likes a user and tapping a
 * card opens the profile. getUsers requests pages using the current page number and the ignoreCity
 * flag. Each result is turned into card items in updateAsync and shown in updateUI, which also
 * advances the page. When a pass runs out, the view starts one more pass from page 1 with the city
 * ignored, and a change of search settings resets everything to the first pass.
 */
package org.pelrirel.elmaz.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.adapter.SwipeCardsAdapter;
import org.pelrirel.elmaz.adapter.SwipeCardsItem;
import org.pelrirel.elmaz.controllers.SwipeController;
import org.pelrirel.elmaz.model.swipe.UserOverview;
import org.pelrirel.elmaz.model.swipe.UserOverviews;
import org.pelrirel.elmaz.util.ImageUtil;

public class SwipeView extends AbstractView<UserOverviews, SwipeController> implements MainView,
		SearchSettingsView.SearchSettingsListener {

	/**
	 * This is the same list instance the adapter displays, so every change here must be followed
	 * by notifyDataSetChanged.
	 */
	private List<SwipeCardsItem> items;
	private SwipeFlingAdapterView flingContainer;
	private SwipeCardsAdapter adapter;
	/**
	 * Next page to request. It starts at 1, goes up after each load and is reset to 1 when a new
	 * pass starts.
	 */
	private int page;
	/**
	 * hasMoreProfiles stops further requests once a page comes back empty. ignoreCity marks the
	 * widened second pass and lets it start at most once per search.
	 */
	private boolean hasMoreProfiles, ignoreCity;
	
	public SwipeView() {
		items = new ArrayList<>();
		page = 1;
		hasMoreProfiles = true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_main;
	}

	@Override
	protected String getViewTitle() {
		return getString(R.string.find_love);
	}

    @Override
    protected boolean addBanner() {
        int advertisementMainScreen = ElmazApp.getAppData().getAdvertisementMainScreen();
        // Shows the banner on roughly one view in every N openings, N being the setting, since
        // nextInt(N) + 1 ranges over 1..N.
        return advertisementMainScreen == new Random().nextInt(advertisementMainScreen) + 1;
    }

	@Override
	protected void initViewMessage() {
		super.initViewMessage();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewMessage.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewMessage.setLayoutParams(lp);
	}

	@Override
	public void initUI() {
		initSwipeView();
	}

	private void initSwipeView() {
		flingContainer = (SwipeFlingAdapterView) viewRoot.findViewById(R.id.swipecards);
		adapter = new SwipeCardsAdapter(getActivity(), items);
		flingContainer.setAdapter(adapter);
		flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {

			@Override
			public void removeFirstObjectInAdapter() {
				// Refetching with the city ignored when the last card leaves happens only once,
				// guarded by ignoreCity. While a page is still loading, its result decides instead.
				if (!items.isEmpty()) {
					items.remove(0);
					adapter.notifyDataSetChanged();
					if (items.isEmpty() && !isLoading) {
						getUsersIgnoreCity();
					}
				}
				log("Items left: " + items.size());
			}

			@Override
			public void onLeftCardExit(Object o) {
			}

			@Override
			public void onRightCardExit(Object o) {
				// A right exit likes the user on that card; a left exit does nothing beyond
				// removing the card.
				SwipeCardsItem item = (SwipeCardsItem) o;
				int likedUserId = item.getUserOverview().getUserId();
				controller.likeUser(likedUserId);
			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
				// Called as the cards run low; getUsers ignores it while a page is loading or when
				// no more profiles remain.
				getUsers();
			}

			@Override
			public void onScroll(float scrollProgressPercent) {
				View view = flingContainer.getSelectedView();
				if (view != null) {
					TextView leftIndicator = (TextView) view.findViewById(R.id.item_swipe_left_indicator);
					TextView rightIndicator = (TextView) view.findViewById(R.id.item_swipe_right_indicator);
					// Positive progress fades in the left indicator, negative the right one, and
					// hides the other; zero hides both.
					if (scrollProgressPercent > 0) {
						leftIndicator.setAlpha(scrollProgressPercent);
						rightIndicator.setAlpha(0);
					} else if (scrollProgressPercent < 0) {
						rightIndicator.setAlpha(Math.abs(scrollProgressPercent));
						leftIndicator.setAlpha(0);
					} else {
						leftIndicator.setAlpha(0);
						rightIndicator.setAlpha(0);
					}
				}
			}

		});

		flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {

			@Override
			public void onItemClicked(int itemPosition, Object dataObject) {
				SwipeCardsItem item = (SwipeCardsItem) dataObject;
				int userId = item.getUserOverview().getUserId();
				controller.openUserProfile(userId);
			}
		});
	}

	@Override
	protected void updateAsync() {
		List<UserOverview> userOverviews = model.getUserOverviews();
		// An empty page ends the current pass.
		if (userOverviews == null || userOverviews.isEmpty()) {
			hasMoreProfiles = false;
		} else {
			// Each overview becomes a card whose photo bitmap is loaded at once through ImageUtil.
			for (UserOverview overview : userOverviews) {
				SwipeCardsItem item = createSwipeCardsItem(overview);
				items.add(item);
			}
		}
	}

	@Override
	public void updateUI() {
		adapter.notifyDataSetChanged();
		++page;
		// An empty page with no card left starts the widened search once this load has ended
		// (posted, as the load ends after updateUI), so it asks for page 1.
		if (!hasMoreProfiles && items.isEmpty()) {
			updateHandler.post(new Runnable() {

				@Override
				public void run() {
					getUsersIgnoreCity();
				}
			});
		}
	}

	@Override
	public void onViewDisplayed() {
		// Clears isLoading when the view is shown, and loads only if no model has arrived yet, as
		// after onSearchSettingsChanged.
		isLoading = false;
		if (model == null) {
			load();
		}
	}

	@Override
	public void load() {
		getUsers();
	}

	/**
	 * Load more users if there are more available
	 */
	private void getUsers() {
		// After pages 1 and 2 have arrived, page is 3. If page 3 comes back empty, hasMoreProfiles
		// turns false and this does nothing until getUsersIgnoreCity or a settings change sets it
		// back to true.
		if (!isLoading && hasMoreProfiles) {
			isLoading = true;
			controller.getUsers(page, ignoreCity);
		}
	}

	private void getUsersIgnoreCity() {
		// The message and the reset happen only on the first call per search; a second exhausted
		// pass leaves the deck empty.
		if (!ignoreCity) {
			notifyMessage(R.string.no_more_users);
			hasMoreProfiles = true;
			ignoreCity = true;
			page = 1;
			getUsers();
		}
	}

	private SwipeCardsItem createSwipeCardsItem(UserOverview overview) {
		SwipeCardsItem item = new SwipeCardsItem();
		item.setUserOverview(overview);
		item.setPhotoBitmap(ImageUtil.loadImage(overview.getPhoto(), context));
		return item;
	}

	@Override
	public void onNetworkReconnect() {
		super.onNetworkReconnect();
		// After the network comes back, users are refetched only if no card is showing.
		if (flingContainer.getCount() == 0) {
			getUsers();
		}
	}

	@Override
	public void onSearchSettingsChanged() {
		// Clearing the model lets onViewDisplayed call load again, and all paging state returns to
		// the first pass with the city applied.
		model = null;
		ignoreCity = false;
		hasMoreProfiles = true;
		page = 1;
		items.clear();
		adapter.notifyDataSetChanged();
	}

}
