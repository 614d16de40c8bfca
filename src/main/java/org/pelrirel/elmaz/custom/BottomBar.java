/*
 * A bottom navigation strip of five icons. Each click is passed to the listener, and then the
 * icons are repainted. One tab at a time is drawn active, and the rest use inactive drawables. The
 * messages and likes icons switch to a "new" variant when the info bar model, loaded through
 * InitController, reports news. The menu icon tracks its open state in its view tag.
 * setBottomBarListener must be called with a MainActivity before clicks or load, and one of the
 * set…ViewActive methods must run before the first tab click.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.controllers.InitController;
import org.pelrirel.elmaz.model.bottom.InfoBar;
import org.pelrirel.elmaz.model.bottom.InfoBarModel;
import org.pelrirel.elmaz.util.AppDataUtil;
import org.pelrirel.elmaz.util.TimeUtil;
import org.pelrirel.elmaz.view.MenuView;

public class BottomBar extends LinearLayout implements View.OnClickListener, MenuView.MenuListener {

	public interface BottomBarListener {
		void onSwipeButtonClicked();
		void onSearchButtonClicked();
		void onMessagesButtonClicked();
		void onLikesButtonClicked();
		void onMenuButtonClicked();
	}
	
	private BottomBarListener listener;
	private ImageView swipe;
	private ImageView search;
	private ImageView messages;
	private ImageView likes;
	private ImageView menu;
	/**
	 * The highlighted tab. It is only ever swipe, search, messages or likes.
	 */
	private ImageView activeView;
	private InfoBar model;
    /**
     * Time of the last info bar request, in milliseconds. It starts at 0, so the first load always
     * runs.
     */
    private long lastUpdate;
	private InitController controller;
	

	public BottomBar(Context context) {
		super(context);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflateLayout(context);
		initUI();
	}

	private View inflateLayout(Context context) {
		LayoutInflater layoutInflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(R.layout.bottom_bar, this, true);
	}

	private void initUI() {
		swipe = (ImageView) findViewById(R.id.bottom_swipe);
		swipe.setOnClickListener(this);

		search = (ImageView) findViewById(R.id.bottom_search);
		search.setOnClickListener(this);

		messages = (ImageView) findViewById(R.id.bottom_messages);
		messages.setOnClickListener(this);

		likes = (ImageView) findViewById(R.id.bottom_likes);
		likes.setOnClickListener(this);

		menu = (ImageView) findViewById(R.id.bottom_menu);
		menu.setOnClickListener(this);
		// The tag stands for the menu's current drawable, which an ImageView does not expose.
		// Setting it here means isMenuOpened never unboxes a null.
		menu.setTag(R.drawable.bottom_menu_inactive);
	}

	public void setBottomBarListener(BottomBarListener listener){
		this.listener = listener;
		controller = new InitController();
		controller.setContext(getContext());
		// The cast makes the listener serve as the controller's callback too, so it must be a
		// MainActivity.
		controller.setCallback((MainActivity) listener);
	}

	public void setSwipeViewActive() {
		activeView = swipe;
		setActivateViewBackground();
	}
	
	public void setMessagesViewActive() {
		activeView = messages;
		setActivateViewBackground();
	}

	public void load() {
        // Calls that arrive within 30 * TimeUtil.SECOND of the last one are dropped. The time is
        // stamped before the request, so the wait applies whatever the load returns.
        if ((System.currentTimeMillis() - lastUpdate) > 30 * TimeUtil.SECOND) {
            lastUpdate = System.currentTimeMillis();
			controller.loadInfoBar();
        }
	}

	public void update(InfoBarModel infoBar) {
        if (infoBar == null) {
            return;
        }
		model = infoBar.getInfoBar();
        AppDataUtil.updateExtraStatus(infoBar.getAccountType());

		// The active tab keeps its active drawable. Only inactive icons are repainted to show the
		// new-message or new-like state.
		if (!messages.equals(activeView)) {
			int inactiveImageBackground = getImageBackgroundInactive(messages);
			messages.setImageResource(inactiveImageBackground);
		}
		if (!likes.equals(activeView)) {
			int inactiveImageBackground = getImageBackgroundInactive(likes);
			likes.setImageResource(inactiveImageBackground);
		}
	}

	public InfoBar getModel() {
		return model;
	}

	@Override
	public void onMenuClosed() {
		menu.setImageResource(R.drawable.bottom_menu_inactive);
		menu.setTag(R.drawable.bottom_menu_inactive);
	}

	public boolean isMenuOpened() {
		int id = (Integer) menu.getTag();
		return id == R.drawable.bottom_menu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bottom_swipe:
				listener.onSwipeButtonClicked();
				break;
			case R.id.bottom_search:
				listener.onSearchButtonClicked();
				break;
			case R.id.bottom_messages:
				listener.onMessagesButtonClicked();
				break;
			case R.id.bottom_likes:
				listener.onLikesButtonClicked();
				break;
			case R.id.bottom_menu:
				listener.onMenuButtonClicked();
				break;
		}
		// Runs after the listener, whatever button was pressed.
		changeBackground(v);
	}

	private void changeBackground(View v) {
		// Every tab turns inactive first. A menu click therefore leaves no tab highlighted.
		setAllInactive();
		if(!v.equals(menu)){
			int inactiveImageBackground = getImageBackgroundInactive(activeView);
			activeView.setImageResource(inactiveImageBackground);

			activeView = (ImageView) v;
			setActivateViewBackground();
		} else if (!isMenuOpened()){
			menu.setImageResource(R.drawable.bottom_menu);
			menu.setTag(R.drawable.bottom_menu);
		}
	}
	
	private void setAllInactive(){
		swipe.setImageResource(getImageBackgroundInactive(swipe));
		search.setImageResource(getImageBackgroundInactive(search));
		messages.setImageResource(getImageBackgroundInactive(messages));
		likes.setImageResource(getImageBackgroundInactive(likes));
	}

	private void setActivateViewBackground(){
		int activeImageBackground = getImageBackgroundActive(activeView);
		
		activeView.setImageResource(activeImageBackground);
	}
	
	private int getImageBackgroundActive(View v){
		// Stays 0 for the menu or any other id.
		int drawable = 0;
		
		switch (v.getId()) {
			case R.id.bottom_swipe:
				drawable = R.drawable.bottom_swipe;
				break;
			case R.id.bottom_search:
				drawable = R.drawable.bottom_search;
				break;
			case R.id.bottom_messages:
				drawable = R.drawable.bottom_messages;
				break;
			case R.id.bottom_likes:
				drawable = R.drawable.bottom_likes;
				break;
		}
		return drawable;
	}
	
	private int getImageBackgroundInactive(View v){
		int drawable = 0;

		switch (v.getId()) {
			case R.id.bottom_swipe:
				drawable = R.drawable.bottom_swipe_inactive;
				break;
			case R.id.bottom_search:
				drawable = R.drawable.bottom_search_inactive;
				break;
			case R.id.bottom_messages:
				// Without a loaded model, the plain inactive icon is used.
				drawable = model != null ?
								model.isNewMessage() ?
										R.drawable.bottom_messages_new : R.drawable.bottom_messages_inactive
						: R.drawable.bottom_messages_inactive;
				break;
			case R.id.bottom_likes:
				drawable = model != null ?
								model.isNewLike() ?
										R.drawable.bottom_likes_new : R.drawable.bottom_likes_inactive
						: R.drawable.bottom_likes_inactive;
				break;
		}

		return drawable;
	}
}
