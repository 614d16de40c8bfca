/*
 * Lists the users the account has liked, one page at a time. load() asks the controller for the
 * current page. The first result becomes the model, and later results are appended to its list.
 * Tapping a row opens that user's profile.
 */
package org.pelrirel.elmaz.view;

import android.view.View;

import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.LikesController;
import org.pelrirel.elmaz.model.User;
import org.pelrirel.elmaz.model.likes.LikeResults;
import org.pelrirel.elmaz.util.AppDataUtil;

public class MyLikesView extends AbstractUserListView<LikeResults, LikesController> {

	@Override
	protected String getViewTitle() {
		return getString(R.string.you_liked_title);
	}

	@Override
	protected void onTitleLeftImageClicked() {
		super.onTitleLeftImageClicked();

		// This runs after the inherited handler, so whatever the base class does on that click
		// happens before the view closes.
		closeView();
	}

	@Override
	protected void updateUI() {
		super.updateUI();
		// This reads the model after super.updateUI(), so it needs a non-null model.
		AppDataUtil.updateExtraStatus(model.getAccountType());
	}

	/*
	 * DATA MODEL AND VIEW CONTENT
	 */

	@Override
	protected void updateModel(LikeResults newModel) {

		if (model == null) {
			// The first response is adopted whole; its extra status is handled later in
			// updateUI().
			super.updateModel(newModel);
		} else {

			// Later pages refresh the extra status here because they are not adopted as the model.
			AppDataUtil.updateExtraStatus(newModel.getAccountType());
			// Append the next page of the you like user list
			List<User> youLikeList = newModel.getYouLikeProfile();
			// A page is appended only when its list is non-null and hasNextPage accepts it;
			// otherwise the response is dropped and the existing list stays as is.
			if (youLikeList != null && hasNextPage(youLikeList)) {
				model.addMyLikes(youLikeList);
			}
		}
	}

	@Override
	protected List<User> getItems() {
		// This assumes the model is already set; before the first response it would throw.
		return model.getYouLikeProfile();
	}

	@Override
	protected void onListItemClick(View view, int position, User item) {
		int userId = item.getUserId();
		controller.openUserProfile(userId);
	}

	@Override
	public void load() {
		controller.loadMyLikes(getPage());
	}

	@Override
	protected int getTitleBarLeftImageId() {
		return R.drawable.swipe_no;
	}

	@Override
	protected boolean loadOnScroll() {
		// Returning true turns on scroll-driven loading, which calls load() with the next page and
		// feeds the result through updateModel.
		return true;
	}

}
