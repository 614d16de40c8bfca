/*
 * An abstract ViewPager wrapper that shows one indicator dot per item and highlights the dot of
 * the current page. Subclasses supply the pages through instantiateItem. Each page must be a View
 * that the subclass adds to the container and returns, because isViewFromObject compares by
 * identity and destroyItem removes the object as a View. setItems swaps in a new list, refreshes
 * the adapter, returns to page 0 and rebuilds the dots. A layout from getLayoutId must contain
 * custom_view_pager and custom_view_pager_indicators_layout.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.R;

public abstract class CustomViewPager<F> extends RelativeLayout {

	protected Context context;
	protected ViewPager viewPager;
	protected PagerAdapter adapter;
	private LinearLayout indicatorsLayout;
	private List<ImageView> indicators;

	protected List<F> items;

	public CustomViewPager(Context context) {
		super(context);
		init(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The layout must be inflated before the pager and indicator views can be looked up. The
	 * adapter is installed before any items exist, so it starts with a count of 0.
	 */
	private void init(Context context) {
		this.context = context;
		View view = inflateLayout(context);
		initViewPager(view);
		initAdapter();
		initIndicators(view);
	}

	private View inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(getLayoutId(), this, true);
	}

	private void initViewPager(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.custom_view_pager);
		// Keeps up to two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the dots in step with swipes, not just with setItems.
				selectIndicator(position);
			}
		});
	}

	protected void initAdapter() {
		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
	}

	private void initIndicators(View view) {
		indicatorsLayout = (LinearLayout) view.findViewById(R.id.custom_view_pager_indicators_layout);
		indicators = new ArrayList<>();
	}

	@Override
	public void setBackgroundColor(int color) {
		viewPager.setBackgroundColor(color);
	}

	public void setItems(List<F> items) {
		// A null or empty list is ignored, and the previous items and dots stay in place.
		if(items == null || items.isEmpty()){
			return;
		}
		this.items = items;
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0);
		// Dots are rebuilt after the new list is stored, so that getItemsCount gives the new size.
		// For example, three items give three dots with the first one active.
		setIndicators();
		selectIndicator(0);
	}

	private void setIndicators() {
		indicators.clear();
		indicatorsLayout.removeAllViews();

		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			ImageView indicator = createIndicatorImage();
			indicators.add(indicator);
			indicatorsLayout.addView(indicator);
		}
	}
	
	/**
	 * For position 1 of 3, only the middle dot gets the active drawable.
	 */
	private void selectIndicator(int position) {
		for (int i = 0; i < indicators.size(); i++) {
			int res = (i == position) ? R.drawable.scroll_active : R.drawable.scroll_passive;
			indicators.get(i).setImageResource(res);
		}
	}

	private ImageView createIndicatorImage() {
		ImageView indicator = new ImageView(context);
		indicator.setImageResource(R.drawable.scroll_passive);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
		indicator.setLayoutParams(params);
		return indicator;
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	protected int getItemsCount() {
		return items != null ? items.size() : 0;
	}

	protected int getLayoutId() {
		return R.layout.custom_view_pager;
	}
	
	protected abstract Object instantiateItem(ViewGroup container, int position);

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return getItemsCount();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return CustomViewPager.this.instantiateItem(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
}
