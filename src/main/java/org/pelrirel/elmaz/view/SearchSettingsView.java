/*
 * Shows and edits the search filters: updateUI copies the model's SearchOptions into the
 * interested-in field, six range labels, the address layout and a column of toggleable
 * marriage-status rows, and tapping a field opens a picker dialog that is handed the tapped view.
 * On back press, getSearchSettings reads every widget back into a fresh SearchOptions and
 * hasChanges compares it field by field with the model. Only on a difference does it set "refresh"
 * in the arguments, save through the controller and notify the main activity's swipe view. A
 * country change asks the controller for cities, and onUpdate then refreshes the area and city
 * lists on the UI thread.
 */
package org.pelrirel.elmaz.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.controllers.SearchSettingsController;
import org.pelrirel.elmaz.custom.AddressLayout;
import org.pelrirel.elmaz.custom.CustomListLayout;
import org.pelrirel.elmaz.custom.picker.PickerDialogFactory;
import org.pelrirel.elmaz.model.search.SearchOptions;
import org.pelrirel.elmaz.model.search.SearchSettings;
import org.pelrirel.elmaz.util.Constants;

public class SearchSettingsView extends AbstractView<SearchSettings, SearchSettingsController>
    implements AddressLayout.AddressListener {

  /**
   * Tag value for a selected marriage-status row; the view's tag is the only record of selection,
   * and both isMarked and getSearchSettings read it.
   */
  private static final String TAG_MARKED = "selected";

  private EditText etInterestedIn;

  private TextView tvAgeFrom;
  private TextView tvAgeTo;
  private TextView tvHeightFrom;
  private TextView tvHeightTo;
  private TextView tvWeightFrom;
  private TextView tvWeightTo;

  private AddressLayout addressLayout;

  private CustomListLayout marriageStatusLayout;

  @Override
  protected void initUI() {
    // Registers this view with the controller before any request goes through it, such as
    // getCities in onCountryChanged.
    controller.setViewCallback(this);

    etInterestedIn = (EditText) viewContainer.findViewById(R.id.settings_interested_in);
    // Each clickable field routes to onClick below, which dispatches on the view id.
    etInterestedIn.setOnClickListener(this);

    tvAgeFrom = (TextView) viewContainer.findViewById(R.id.settings_search_age_from);
    tvAgeFrom.setOnClickListener(this);
    tvAgeTo = (TextView) viewContainer.findViewById(R.id.settings_search_age_to);
    tvAgeTo.setOnClickListener(this);

    tvHeightFrom = (TextView) viewContainer.findViewById(R.id.settings_search_height_from);
    tvHeightFrom.setOnClickListener(this);
    tvHeightTo = (TextView) viewContainer.findViewById(R.id.settings_search_height_to);
    tvHeightTo.setOnClickListener(this);

    tvWeightFrom = (TextView) viewContainer.findViewById(R.id.settings_search_weight_from);
    tvWeightFrom.setOnClickListener(this);
    tvWeightTo = (TextView) viewContainer.findViewById(R.id.settings_search_weight_to);
    tvWeightTo.setOnClickListener(this);

    addressLayout = (AddressLayout) viewContainer.findViewById(R.id.settings_search_address);
    // The address layout needs the fragment manager for its own dialogs and reports country
    // changes back through onCountryChanged.
    addressLayout.setFragmentManager(getFragmentManager());
    addressLayout.setAddressListener(this);

    initMarriageStatuses();
  }

  /**
   * Adds one row per marriage-status option in app data order, so child index i pairs with option
   * i and with element i of SearchOptions' marriage-status list; updateMarriageStatuses and
   * getSearchSettings both rely on that positional match. Rows start unmarked until updateUI runs.
   */
  private void initMarriageStatuses() {
    marriageStatusLayout =
        (CustomListLayout) viewContainer.findViewById(R.id.settings_search_marriage_statuses);
    for (String status : ElmazApp.getAppData().getMarriageStatus().getOptions()) {
      TextView view = createMarriageStatusView();
      view.setText(status);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Each tap flips the row's own state, so a second tap undoes the first.
          boolean marked = isMarked(view);
          markMarriageStatus(view, !marked);
        }
      });
      marriageStatusLayout.addItem(view);
    }
  }

  private TextView createMarriageStatusView() {
    TextView view = new TextView(context);
    view.setLayoutParams(
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimension(R.dimen.dp24)));
    view.setGravity(Gravity.CENTER_VERTICAL);
    return view;
  }

  private boolean isMarked(View view) {
    String tag = (String) view.getTag();
    // A null tag, on a row never marked or later cleared, counts as unmarked.
    return tag != null && tag.equals(TAG_MARKED);
  }

  /**
   * The checkmark drawable and the tag are always changed together, so what the user sees matches
   * what isMarked reports.
   */
  private void markMarriageStatus(TextView view, boolean marked) {
    if (marked) {
      view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
      view.setTag(TAG_MARKED);
    } else {
      view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      view.setTag(null);
    }
  }

  @Override
  protected void updateUI() {
    SearchOptions searchOptions = model.getSearchOptions();

    // The two gender codes become one display string, which getGenderPreference matches back to
    // codes on save.
    String interestedIn = selectPreference(searchOptions.getGender(), searchOptions.getGenderPreference());
    etInterestedIn.setText(interestedIn);

    int ageFrom = searchOptions.getAgeFrom();
    // Numbers are written as decimal text so that getSearchSettings can parse them back with
    // Integer.valueOf.
    tvAgeFrom.setText(String.valueOf(ageFrom));
    int ageTo = searchOptions.getAgeTo();
    tvAgeTo.setText(String.valueOf(ageTo));

    int heightFrom = searchOptions.getHeightFrom();
    tvHeightFrom.setText(String.valueOf(heightFrom));
    int heightTo = searchOptions.getHeightTo();
    tvHeightTo.setText(String.valueOf(heightTo));

    int weightFrom = searchOptions.getWeightFrom();
    tvWeightFrom.setText(String.valueOf(weightFrom));
    int weightTo = searchOptions.getWeightTo();
    tvWeightTo.setText(String.valueOf(weightTo));

    int countryId = searchOptions.getCountry();
    int areaId = searchOptions.getArea();
    int cityId = searchOptions.getCity();
    addressLayout.setAddress(countryId, areaId, cityId);

    updateMarriageStatuses(searchOptions);
  }

  /**
   * Only three code pairs are matched explicitly; any other pair, including female/male or unknown
   * codes, falls to the women-looking-for-men string.
   */
  private String selectPreference(int gender, int genderPreference) {
    if (gender == Constants.GENDER_MALE && genderPreference == Constants.GENDER_FEMALE) {
      return getString(R.string.settings_search_men_looking_for_women);
    } else if (gender == Constants.GENDER_FEMALE && genderPreference == Constants.GENDER_FEMALE) {
      return getString(R.string.settings_search_women_looking_for_women);
    } else if (gender == Constants.GENDER_MALE && genderPreference == Constants.GENDER_MALE) {
      return getString(R.string.settings_search_men_looking_for_men);
    } else {
      return getString(R.string.settings_search_women_looking_for_men);
    }
  }

  private void updateMarriageStatuses(SearchOptions searchOptions) {
    List<Boolean> checked = searchOptions.getMarriageStatus();
    // The loop is bounded by the saved flag list, and flag i sets the checkmark of row i.
    for (int i = 0; i < checked.size(); i++) {
      TextView view = (TextView) marriageStatusLayout.getChildAt(i);
      markMarriageStatus(view, checked.get(i));
    }
  }

  @Override
  public void onClick(View view) {
    // The base handler runs first; ids not listed here are left to it.
    super.onClick(view);
    switch (view.getId()) {
      case R.id.settings_interested_in:
        showInterestedInPicker(view);
        break;
      case R.id.settings_search_age_from:
      // Both ends of a range share one picker kind; the picker receives the tapped label itself,
      // so from and to stay separate.
      case R.id.settings_search_age_to:
        showAgePicker(view);
        break;
      case R.id.settings_search_height_from:
      case R.id.settings_search_height_to:
        showHeightPicker(view);
        break;
      case R.id.settings_search_weight_from:
      case R.id.settings_search_weight_to:
        showWeightPicker(view);
        break;
    }
  }

  private void showInterestedInPicker(View view) {
    PickerDialogFactory.getInterestedInPicker((TextView) view, context).show(getFragmentManager());
  }

  private void showAgePicker(View view) {
    PickerDialogFactory.getAgePicker((TextView) view).show(getFragmentManager());
  }

  private void showHeightPicker(View view) {
    PickerDialogFactory.getHeightPicker((TextView) view).show(getFragmentManager());
  }

  private void showWeightPicker(View view) {
    PickerDialogFactory.getWeightPicker((TextView) view).show(getFragmentManager());
  }

  @Override
  public void onBackPressed() {
    // Leaving with back is what persists the edits.
    saveSettings();
  }

  private void saveSettings() {
    // Without a loaded model there is nothing to compare against, so nothing is saved.
    if (model != null) {
      SearchOptions options = getSearchSettings();
      if (hasChanges(options)) {
        // This is the key SearchView.refresh tests with containsKey; it is set only when something
        // changed.
        getArguments().putBoolean("refresh", true);
        controller.saveSearchSettings(options);
        notifySwipeView();
      }
    }
  }

  private void notifySwipeView() {
    // The context must be MainActivity and its swipe view must implement SearchSettingsListener,
    // otherwise the casts throw ClassCastException.
    SearchSettingsListener listener = (SearchSettingsListener) ((MainActivity) context).getSwipeView();
    listener.onSearchSettingsChanged();
  }

  /**
   * Builds a new SearchOptions solely from the widgets; fields not set here keep SearchOptions'
   * construction defaults.
   */
  private SearchOptions getSearchSettings() {
    SearchOptions options = new SearchOptions();
    // The fallback for unmatched text comes from this newly constructed object, not from the
    // model.
    int[] interestedIn = getGenderPreference(options);
    options.setGender(interestedIn[0]);
    options.setGenderPreference(interestedIn[1]);

    // Integer.valueOf throws NumberFormatException if a label holds non-numeric text.
    options.setAgeFrom(Integer.valueOf(tvAgeFrom.getText().toString()));
    options.setAgeTo(Integer.valueOf(tvAgeTo.getText().toString()));

    options.setHeightFrom(Integer.valueOf(tvHeightFrom.getText().toString()));
    options.setHeightTo(Integer.valueOf(tvHeightTo.getText().toString()));

    options.setWeightFrom(Integer.valueOf(tvWeightFrom.getText().toString()));
    options.setWeightTo(Integer.valueOf(tvWeightTo.getText().toString()));

    options.setCountry(addressLayout.getCountryId());
    options.setArea(addressLayout.getAreaId());
    options.setCity(addressLayout.getCityId());

    List<Boolean> marriageStatus = new ArrayList<>();
    // One flag per row in child order, so the list length equals the number of rows shown.
    for (int i = 0; i < marriageStatusLayout.getChildCount(); i++) {
      TextView view = (TextView) marriageStatusLayout.getChildAt(i);
      marriageStatus.add(isMarked(view));
    }
    options.setMarriageStatus(marriageStatus);

    return options;
  }

  // Maps the selected picker text to {gender, genderPreference}; keeps the given options' values otherwise.
  private int[] getGenderPreference(SearchOptions options) {
    // Matching is on the displayed text against the four values from PickerDialogFactory, so their
    // order fixes the result; text equal to interestedIn[1] yields {MALE, FEMALE}.
    String preference = etInterestedIn.getText().toString();
    String[] interestedIn = PickerDialogFactory.getInterestedInValues(context);
    if (preference.equals(interestedIn[0])) {
      return new int[] {Constants.GENDER_FEMALE, Constants.GENDER_MALE};
    } else if (preference.equals(interestedIn[1])) {
      return new int[] {Constants.GENDER_MALE, Constants.GENDER_FEMALE};
    } else if (preference.equals(interestedIn[2])) {
      return new int[] {Constants.GENDER_FEMALE, Constants.GENDER_FEMALE};
    } else if (preference.equals(interestedIn[3])) {
      return new int[] {Constants.GENDER_MALE, Constants.GENDER_MALE};
    } else {
      return new int[] {options.getGender(), options.getGenderPreference()};
    }
  }

  @Override
  public void onCountryChanged(int id) {
    // The city list is requested here and its arrival is handled in onUpdate.
    controller.getCities(id);
  }

  @Override
  public void onUpdate(Serializable response) {
    // The reply may arrive off the main thread, so the layout updates are posted to the UI thread;
    // the response object itself is not read.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        addressLayout.updateArea();
        addressLayout.updateCity();
      }
    });
  }

  /**
   * Checks stop at the first difference; moving ageFrom from 18 to 20 returns true without
   * comparing heights, weights or statuses.
   */
  private boolean hasChanges(SearchOptions options) {
    SearchOptions savedOptions = model.getSearchOptions();
    if (options.getGender() != savedOptions.getGender()) {
      return true;
    }
    if (options.getGenderPreference() != savedOptions.getGenderPreference()) {
      return true;
    }
    if (options.getCountry() != savedOptions.getCountry()) {
      return true;
    }
    if (options.getArea() != savedOptions.getArea()) {
      return true;
    }
    if (options.getCity() != savedOptions.getCity()) {
      return true;
    }
    if (options.getAgeFrom() != savedOptions.getAgeFrom()) {
      return true;
    }
    if (options.getAgeTo() != savedOptions.getAgeTo()) {
      return true;
    }
    if (options.getHeightFrom() != savedOptions.getHeightFrom()) {
      return true;
    }
    if (options.getHeightTo() != savedOptions.getHeightTo()) {
      return true;
    }
    if (options.getWeightFrom() != savedOptions.getWeightFrom()) {
      return true;
    }
    if (options.getWeightTo() != savedOptions.getWeightTo()) {
      return true;
    }
    List<Boolean> savedStatuses = savedOptions.getMarriageStatus();
    List<Boolean> newStatuses = options.getMarriageStatus();
    // A saved list of another length than the option rows, or any flag that differs, is a change.
    return !savedStatuses.equals(newStatuses);
  }

  @Override
  protected String getViewTitle() {
    return getString(R.string.settings_search);
  }

  @Override
  protected int getTitleBarLeftImageId() {
    return R.drawable.top_back;
  }

  @Override
  protected void onTitleLeftImageClicked() {
    // The back arrow in the title bar closes the view directly through closeView.
    closeView();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_search_settings;
  }

  /**
   * Implemented by the swipe view that notifySwipeView fetches from MainActivity.
   */
  public interface SearchSettingsListener {
    void onSearchSettingsChanged();
  }
}
