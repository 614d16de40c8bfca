/*
 * Shows a row of three tab buttons in which one is styled as selected at a time, with the left tab
 * selected on construction. A click restyles the buttons first and then reports the tap to the
 * listener. The center button can be hidden to give a two-tab row, and setTabButtonsText fills a
 * row of either size.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.pelrirel.elmaz.R;

public class TabButtonsLayout extends LinearLayout implements View.OnClickListener {
	public interface OnTabButtonClickedListener {
		void onLeftButtonClicked(Button left);

		void onCenterButtonClicked(Button center);

		void onRightButtonClicked(Button right);
	}

	private Button btnLeft;
	private Button btnCenter;
	private Button btnRight;

	private OnTabButtonClickedListener listener;

	public TabButtonsLayout(Context context) {
		super(context);
		init(context);
	}

	public TabButtonsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabButtonsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void inflateLayout(Context context) {
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.tab_buttons, this, true);
	}

	private void init(Context context) {
		inflateLayout(context);
		initUI();
	}

	/**
	 * Left is selected last, once all three buttons are looked up, because selecting also restyles
	 * the other two.
	 */
	protected void initUI() {
		btnLeft = (Button) findViewById(R.id.tab_left_button);
		btnLeft.setOnClickListener(this);
		btnCenter = (Button) findViewById(R.id.tab_center_button);
		btnCenter.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.tab_right_button);
		btnRight.setOnClickListener(this);
		selectLeftButton();
	}

	/**
	 * At least two texts are needed. With three or more, the second and third go to center and
	 * right; with exactly two, the second goes to right and the center keeps its text, which suits
	 * a hidden center.
	 */
	public void setTabButtonsText(String... texts) {
		btnLeft.setText(texts[0]);
		if (texts.length > 2) {
			btnCenter.setText(texts[1]);
			btnRight.setText(texts[2]);
		} else {
			btnRight.setText(texts[1]);
		}
	}

	public void setTabButtonsListener(OnTabButtonClickedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// A listener must be set before any tab is clicked. The selected tab is disabled, so
		// tapping the current tab does not reach here again.
		switch (v.getId()) {
		case R.id.tab_left_button:
			selectLeftButton();
			listener.onLeftButtonClicked((Button) v);
			break;
		case R.id.tab_center_button:
			selectCenterButton();
			listener.onCenterButtonClicked((Button) v);
			break;
		case R.id.tab_right_button:
			selectRightButton();
			listener.onRightButtonClicked((Button) v);
			break;
		}
	}

	private void selectLeftButton() {
		selectButton(btnLeft);
		deselectButton(btnCenter);
		deselectButton(btnRight);
	}

	private void selectCenterButton() {
		selectButton(btnCenter);
		deselectButton(btnLeft);
		deselectButton(btnRight);
	}

	private void selectRightButton() {
		selectButton(btnRight);
		deselectButton(btnLeft);
		deselectButton(btnCenter);
	}

	/**
	 * The selected tab is highlighted and made unclickable.
	 */
	@SuppressWarnings("deprecation")
	protected void selectButton(Button button) {
		button.setBackgroundColor(getResources().getColor(R.color.dark_purple));
		button.setTextColor(Color.WHITE);
		button.setEnabled(false);
	}

	@SuppressWarnings("deprecation")
	protected void deselectButton(Button button) {
		// A button set to GONE is left as it is, so a hidden center tab is never re-enabled.
		if (button.getVisibility() != View.GONE) {
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setTextColor(getResources().getColor(
					R.color.text_color_dark_purple));
			button.setEnabled(true);
		}
	}

	public void hideCenterButton() {
		btnCenter.setVisibility(View.GONE);
	}
}
