/*
 * Shows a full-width banner message that animates in, stays for three seconds, animates out and
 * then removes itself from its parent. show sets the text and starts the chain, and each
 * animation's end listener starts the next step, so the order is always enter, exit, then removal.
 * The exit listener casts getParent to ViewGroup, so the view has to be attached to a parent by
 * the time the exit animation ends.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.util.VersionUtil;

public class NotificationMessage extends TextView {
	public NotificationMessage(Context context) {
		super(context);
		init();
	}

	public NotificationMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NotificationMessage(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		Resources resources = getResources();
		setMinHeight((int) resources.getDimension(R.dimen.dp40));
		int padding = (int) getResources().getDimension(R.dimen.dp16);
		// Vertical padding is a quarter of the horizontal padding: with 16dp horizontally it is
		// 4dp at the top and bottom.
		int verticalPadding = padding / 4;
		setPadding(padding, verticalPadding, padding, verticalPadding);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(resources.getColor(R.color.blue_grey_100));
		// The stroke width of 5 is in pixels, not dp, so the border looks thinner on denser
		// screens.
		gradientDrawable.setStroke(5, resources.getColor(R.color.blue_grey_50));
		VersionUtil.setBackgroundDrawable(this, gradientDrawable);
		setGravity(Gravity.CENTER);
	}

	public void setMessage(String message) {
		this.setText(message);
	}

	public void show(String message) {
		setText(message);
		slideIn();
	}

	private void slideIn() {
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.vertical_pop_enter);
		// Setting the duration here overrides whatever duration the animation resource declares.
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				slideOut();
			}
		});
		startAnimation(animation);
	}

	private void slideOut() {
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.vertical_exit);
		animation.setDuration(300);
		// The start offset holds the message on screen for 3000 ms before the 300 ms exit begins,
		// so it is visible for about 3.6 s in all.
		animation.setStartOffset(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				removeFromViewGroup();
			}
		});
		startAnimation(animation);
	}

	private void removeFromViewGroup() {
		// Removal is posted to the Handler rather than done inside onAnimationEnd, so the parent
		// is changed after the current animation callback returns and not during it.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				((ViewGroup) getParent()).removeView(NotificationMessage.this);
			}
		});
	}
}
