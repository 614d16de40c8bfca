/*
 * Shows a vertical panel of profile statistics and a star rating, and lets the user rate the
 * profile through a dialog. update fills the text fields and the rating bar from a
 * ProfileDetailsItem. Touching the bar opens a dialog with a second rating bar, and OK passes that
 * bar's value, as whole stars, to the registered listener. The panel's own bar consumes every
 * touch, so it only ever shows the value last set by update.
 */
package org.pelrirel.elmaz.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.profile.ProfileDetailsItem;
import org.pelrirel.elmaz.model.profile.VoteProfile;

public class ProfileDetailsLayout extends LinearLayout {
	public interface RatingDialogListener {
		/**
		 * The rating arrives already truncated to whole stars.
		 */
		void onRateProfileButtonClicked(int rating);
	}

	private RatingBar ratingBar;
	private RatingDialogListener listener;
	private TextView tvVotes;
	private TextView tvRegistration;
	private TextView tvLastActivity;
	private TextView tvLastUpdate;
	private TextView tvViews;
	private TextView tvID;

	public ProfileDetailsLayout(Context context) {
		super(context);
		init(context);
	}

	public ProfileDetailsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProfileDetailsLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void inflateLayout(Context context) {
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_profile_details, this, true);
	}

	/**
	 * Inflating has to come first, because every findViewById below looks up children of the
	 * inflated layout.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		inflateLayout(context);
		initRatingBar();
		tvVotes = (TextView) this.findViewById(R.id.profile_votes);
		tvRegistration = (TextView) this
				.findViewById(R.id.profile_registration);
		tvLastActivity = (TextView) this
				.findViewById(R.id.profile_last_activity);
		tvLastUpdate = (TextView) this.findViewById(R.id.profile_last_update);
		tvViews = (TextView) this.findViewById(R.id.profile_views);
		tvID = (TextView) this.findViewById(R.id.profile_id);
	}

	private void initRatingBar() {
		ratingBar = (RatingBar) findViewById(R.id.profile_rating_bar);
		setRatingBarStarsColor(ratingBar);
		// Returning true for every event means the panel's bar never changes its own rating from
		// touches; only the release opens the dialog.
		ratingBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each release builds and shows a new dialog, so repeated taps can open several
				// dialogs.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					final View layout = LayoutInflater.from(getContext())
							.inflate(R.layout.rating_bar, null);
					// The rating is read from the dialog's own bar,
					// not from the panel's bar.
					final RatingBar dialogRatingBar = (RatingBar) layout
							.findViewById(R.id.dialog_rating_bar);
					setRatingBarStarsColor(dialogRatingBar);
					builder.setView(layout);
					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The listener is read when OK is pressed, so one set after
									// the dialog opened is still used; with no listener, OK only
									// closes the dialog.
									if (listener != null) {
										// The cast drops the fraction: 3.5 stars is reported as 3.
										int rating = (int) dialogRatingBar
												.getRating();
										listener.onRateProfileButtonClicked(rating);
									}
								}
							});
					builder.setNegativeButton(R.string.cancel, null);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				return true;
			}
		});
	}

	private void setRatingBarStarsColor(RatingBar ratingBar) {
		// The cast requires the progress drawable to be a LayerDrawable; SRC_ATOP tints the star
		// layers orange while keeping their shapes.
		LayerDrawable ratingBarStyle = (LayerDrawable) ratingBar
				.getProgressDrawable();
		ratingBarStyle.setColorFilter(
				getResources().getColor(R.color.orange),
				PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * profileItem must not be null. When it has no VoteProfile, the vote count and rating keep
	 * whatever they showed before.
	 */
	public void update(ProfileDetailsItem profileItem) {
		tvRegistration.setText(profileItem.getCreated());
		tvLastActivity.setText(profileItem.getAccessed());
		tvLastUpdate.setText(profileItem.getModified());
		tvViews.setText(profileItem.getShowProfile());
		tvID.setText(String.valueOf(profileItem.getId()));
		VoteProfile voteProfile = profileItem.getVoteProfile();
		if (voteProfile != null) {
			tvVotes.setText(String.valueOf(voteProfile.getVotes()));
			ratingBar.setRating(voteProfile.getRating());
		}
	}

	public void setListener(RatingDialogListener listener) {
		this.listener = listener;
	}
}
