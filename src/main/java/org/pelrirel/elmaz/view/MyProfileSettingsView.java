/*
 * Shows and edits the profile settings screen: relationship-type toggles and a list of "about me"
 * rows, each of which can open an inline picker. The option titles and lists are read once from
 * app data when the view is built. initUI creates the relationship rows and finds the about-me
 * container, and updateUI then fills both from the MySettings model. Relationship clicks flip the
 * model's relationType array in place, while about-me values exist only as row text until back is
 * pressed. At that point the row text is converted back to strings and indices and handed to the
 * controller together with the relationType array.
 */
package org.pelrirel.elmaz.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.MyProfileController;
import org.pelrirel.elmaz.custom.CustomListLayout;
import org.pelrirel.elmaz.custom.picker.CustomPicker;
import org.pelrirel.elmaz.model.app.MultipleChoice;
import org.pelrirel.elmaz.model.app.ProfileDetailsOptions;
import org.pelrirel.elmaz.model.app.SingleChoice;
import org.pelrirel.elmaz.model.profile.MySettings;
import org.pelrirel.elmaz.util.AppDataUtil;

public class MyProfileSettingsView extends AbstractView<MySettings, MyProfileController> {

	private ProfileDetailsOptions options;
	private CustomListLayout relationshipLayout;
	private CustomListLayout aboutMeLayout;

	public MyProfileSettingsView() {
		// Options are fetched once here, so the titles and lists stay fixed for the life of this
		// view.
		options = ElmazApp.getAppData().getProfileDetailsFieldsAndOptions();
	}

	@Override
	protected void onTitleLeftImageClicked() {
		closeView();
	}

	@Override
	protected void initUI() {
		initRelationships();
		initAboutMe();
	}

	private void initRelationships() {
		List<MultipleChoice> multipleChoiceOptions = options.getMultipleChoice();
		// Only the first multiple-choice entry is used, and it supplies both the bar title and the
		// toggle rows.
		MultipleChoice multipleChoiceOption = multipleChoiceOptions.get(0);
		TextView relationshipBar = (TextView) viewRoot.findViewById(R.id.settings_relationship_bar);
		relationshipBar.setText(multipleChoiceOption.getTitle());
		relationshipLayout = (CustomListLayout) viewRoot.findViewById(R.id.settings_relationship_layout);
		List<String> optionsList = multipleChoiceOption.getOptions();
		for (int i = 0; i < optionsList.size(); i++) {
			TextView relationshipView = createRelationshipView();
			relationshipView.setText(optionsList.get(i));
			relationshipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int index = relationshipLayout.indexOfChild(view);
					boolean[] relationshipArray = model.getRelationType();
					// The child index doubles as the option index, so relationshipLayout children must
					// stay in the same order as the options list and the model's relationType
					// array; the array is toggled in place on the model.
					relationshipArray[index] = !relationshipArray[index];
					// Each toggle immediately redraws its own row so that the checkmark matches
					// the new array value.
					markRelationship((TextView) view, relationshipArray[index]);
				}
			});
			relationshipLayout.addItem(relationshipView);
		}
	}

	private void initAboutMe() {
		aboutMeLayout = (CustomListLayout) viewRoot.findViewById(R.id.settings_about_me_layout);
	}

	private void markRelationship(TextView relationshipView, boolean isChecked) {
		if (isChecked) {
			// The star icon is always on the left, and a checkmark on the right marks a selected
			// relationship.
			relationshipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_1, 0, R.drawable.checkmark, 0);
		} else {
			relationshipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_1, 0, 0, 0);
		}
	}

	@Override
	protected void updateUI() {
		updateRelationships();
		updateAboutMe();
	}

	private void updateRelationships() {
		boolean[] relation = model.getRelationType();
		// Child i is paired with relation[i], so the model array must be at least as long as the
		// number of rows.
		for (int i = 0; i < relationshipLayout.getChildCount(); i++) {
			TextView relationshipView = (TextView) relationshipLayout.getChildAt(i);
			markRelationship(relationshipView, relation[i]);
		}
	}

	private void updateAboutMe() {
		List<String> aboutMeData = model.getAboutMe();
		List<SingleChoice> aboutMeOptions = options.getSingleChoice();
		// Rows are driven by the model's aboutMe list, and the single-choice option at the same
		// position supplies each row's title.
		for (int i = 0; i < aboutMeData.size(); i++) {
			SingleChoice aboutMeOption = aboutMeOptions.get(i);
			View itemView = inflater.inflate(R.layout.item_about_me, null);
			ImageView icon = (ImageView) itemView.findViewById(R.id.about_me_icon);
			icon.setImageResource(getAboutMeIcon(i));
			TextView titleView = (TextView) itemView.findViewById(R.id.about_me_title);
			titleView.setText(aboutMeOption.getTitle());
			final TextView textView = (TextView) itemView.findViewById(R.id.about_me_text);
			textView.setText(getAboutMeText(aboutMeData, i));
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Object tag = view.getTag();
					// A non-null tag means this row already has an open picker, so clicking it
					// again closes that picker. Otherwise any other open picker is closed first.
					if (tag == null) {
						closeAnyOpenedPicker();
						showPicker(view, textView);
					} else {
						closePicker(view);
					}
				}
			});
			aboutMeLayout.addItem(itemView);
		}
	}

	private void showPicker(View view, TextView textView) {
		// The index is read only after any open picker has been closed, so no picker above shifts
		// this row's position. The same value is then used as the option index for the picker.
		int index = aboutMeLayout.indexOfChild(view);
		view.setBackgroundColor(getColor(R.color.grey_300));
		// The tag both marks the row as open and stores its index, and closePicker relies on the
		// picker sitting directly after it at index + 1.
		view.setTag(index);
		CustomPicker picker = createPicker(textView, index);
		aboutMeLayout.addView(picker, index + 1);
	}

	private CustomPicker createPicker(TextView textView, int index) {
		CustomPicker picker = new CustomPicker(context);
		picker.setDisplayedValues(AppDataUtil.getOptions(index));
		// The picker starts on the entry that matches the row's current text.
		picker.setValue(AppDataUtil.getPickerIndex(textView.getText().toString(), index));
		picker.setTextView(textView);
		return picker;
	}

	private void closeAnyOpenedPicker() {
		for (int i = 0; i < aboutMeLayout.getChildCount(); i++) {
			View childView = aboutMeLayout.getChildAt(i);
			if (childView.getTag() != null) {
				// Removing a picker shortens the child list while the loop is still running.
				closePicker(childView);
			}
		}
	}

	private void closePicker(View view) {
		int index = aboutMeLayout.indexOfChild(view);
		// This resets the row's background from the grey it received in showPicker.
		aboutMeLayout.setItemBackground(view);
		view.setTag(null);
		aboutMeLayout.removeViewAt(index + 1);
	}

	private TextView createRelationshipView() {
		TextView view = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_1, 0, 0, 0);
		view.setGravity(Gravity.CENTER_VERTICAL);
		int padding = getDimension(R.dimen.dp4);
		view.setCompoundDrawablePadding(padding);
		view.setPadding(padding, 0, padding, 0);
		return view;
	}

	private String getAboutMeText(List<String> data, int index) {
		// Rows 0 and 1 hold their text directly, and every later row stores an option number
		// instead.
		if (index < 2) {
			return data.get(index);
		}
		return getTextAtPosition(data, index);
	}

	private String getTextAtPosition(List<String> data, int pos) {
		// The stored number is 1-based: "3" is pre-decremented to 2 and returns options[2] if that
		// many options exist. A value of "0", a negative value or an out-of-range value gives an
		// empty string, and text that is not a number throws NumberFormatException.
		int index = Integer.parseInt(data.get(pos));
		if (index > 0) {
			String[] options = AppDataUtil.getOptions(pos);
			if (options.length > --index) {
				return options[index];
			}
		}
		return "";
	}

	@Override
	public void onBackPressed() {
		saveSettings();
	}

	private void saveSettings() {
		// A null model means the settings were never loaded, so there is nothing to save.
		if (model == null) {
			return;
		}
		String[] aboutMeData = getAboutMeSettings();
		// This is the same array that the relationship clicks toggled in place.
		boolean[] relationshipArray = model.getRelationType();
		controller.savePersonalInfoAboutMe(relationshipArray, aboutMeData);
	}

	private String[] getAboutMeSettings() {
		int itemsCount = aboutMeLayout.getChildCount();
		// The array is sized by every child of the layout, including any open picker. Picker
		// children are skipped by the loop below, so index counts only about-me rows.
		String[] aboutMeData = new String[itemsCount];
		int index = 0;
		for (int i = 0; i < itemsCount; i++) {
			View view = aboutMeLayout.getChildAt(i);
			if (view instanceof CustomPicker) {
				continue;
			}
			TextView aboutMeItem = (TextView) view.findViewById(R.id.about_me_text);
			String text = aboutMeItem.getText().toString();
			if (index < 2) {
				aboutMeData[index] = text;
			} else {
				// This reverses getTextAtPosition: the row text is turned back into an option
				// index with AppDataUtil.getIndexOfOption.
				aboutMeData[index] = String.valueOf(AppDataUtil.getIndexOfOption(text, index));
			}
			index++;
		}
		return aboutMeData;
	}

	private int getAboutMeIcon(int pos) {
		// There are icons for positions 0 to 14, and any other position gets 0, which means no
		// drawable.
		switch (pos) {
		case 0:
			return R.drawable.info_height;
		case 1:
			return R.drawable.info_weight;
		case 2:
			return R.drawable.info_body;
		case 3:
			return R.drawable.info_eyes;
		case 4:
			return R.drawable.info_hair;
		case 5:
			return R.drawable.info_is_appearance_important;
		case 6:
			return R.drawable.info_education;
		case 7:
			return R.drawable.info_income;
		case 8:
			return R.drawable.info_social_status;
		case 9:
			return R.drawable.info_work_in_field;
		case 10:
			return R.drawable.info_intelect;
		case 11:
			return R.drawable.info_children;
		case 12:
			return R.drawable.info_children_desireness;
		case 13:
			return R.drawable.info_smoke;
		case 14:
			return R.drawable.info_alcohol;
		default:
			return 0;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_my_profile_settings;
	}

	@Override
	protected int getTitleBarLeftImageId() {
		return R.drawable.top_back;
	}

	@Override
	protected int getViewContainerId() {
		return R.layout.sticky_scroll_view;
	}

	@Override
	protected String getViewTitle() {
		return null;
	}
}
