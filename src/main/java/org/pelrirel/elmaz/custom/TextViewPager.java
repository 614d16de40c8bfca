/*
 * Pages through payment plan texts, three per page, each shown with a star icon. getItemsCount
 * turns the item count into a page count, and instantiateItem builds a vertical column for one
 * page from the matching slice of items.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.menu.PaymentPlans;

public class TextViewPager extends CustomViewPager<PaymentPlans.Item> {
	private static final int TEXTS_PER_PAGE = 3;

	public TextViewPager(Context context) {
		super(context);
	}

	public TextViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.text_view_pager;
	}

	@Override
	protected int getItemsCount() {
		// The page count is the item count divided by three, rounded up: 7 items give 7 / 3f =
		// 2.33, so 3 pages; 6 items give 2, and 0 items give none.
		return (int) Math.ceil(super.getItemsCount() / (float) TEXTS_PER_PAGE);
	}

	@Override
	protected Object instantiateItem(ViewGroup container, int position) {
		LinearLayout layout = createLayout();
		int itemsCount = items.size();
		// Page p covers indices 3p to 3p + 2, cut off at the end of the list: with 7 items, page 2
		// holds only index 6.
		for (int i = position * TEXTS_PER_PAGE; i < position * TEXTS_PER_PAGE
				+ TEXTS_PER_PAGE
				&& i < itemsCount; i++) {
			TextView textView = createTextView(i);
			layout.addView(textView);
		}
		container.addView(layout);
		return layout;
	}

	private LinearLayout createLayout() {
		LinearLayout layout = new LinearLayout(context);
		int padding = (int) getResources().getDimension(R.dimen.dp8);
		int paddingLarge = (int) getResources().getDimension(R.dimen.dp16);
		// Padding is 8dp on the left and top and 16dp on the right and bottom.
		layout.setPadding(padding, padding, paddingLarge, paddingLarge);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(getResources().getColor(
				R.color.menu_background));
		return layout;
	}

	private TextView createTextView(int location) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
		PaymentPlans.Item item = items.get(location);
		textView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ico_info_star, 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(item.getText());
		return textView;
	}
}
