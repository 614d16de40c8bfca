/*
 * Shows and edits the user's own profile: pictures, completion progress, name, address, birthday,
 * gender, sexual preference, and profile title and description. load asks the controller for the
 * profile, and updateUI then fills each field from the PersonalInfo model. Birthday, gender and
 * preference are edited through picker dialogs that write into their text fields. On destroy, the
 * fields are read back into a new PersonalInfo that is compared with the loaded model, and it is
 * saved only if some value differs. Address lists are refreshed through the address listener and
 * onUpdate callbacks.
 */
package org.pelrirel.elmaz.view;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.MyProfileController;
import org.pelrirel.elmaz.custom.AddressLayout;
import org.pelrirel.elmaz.custom.ProfilePicturesPager;
import org.pelrirel.elmaz.custom.TransitionAnimation;
import org.pelrirel.elmaz.custom.picker.PickerDialogFactory;
import org.pelrirel.elmaz.model.menu.MyProfilePicture;
import org.pelrirel.elmaz.model.menu.PersonalInfo;
import org.pelrirel.elmaz.util.AppDataUtil;
import org.pelrirel.elmaz.util.ColorsUtil;
import org.pelrirel.elmaz.util.Constants;
import org.pelrirel.elmaz.util.ProfileUtil;

public class MyProfileView extends AbstractView<PersonalInfo, MyProfileController> implements AddressLayout.AddressListener {

	private ProfilePicturesPager viewPager;
	private ImageView btnEditPictures;
	private TextView tvProgress;
	private EditText etFirstName;
	private EditText etLastName;
	private AddressLayout addressLayout;
	private EditText etBirthday;
	private EditText etGender;
	private EditText etSexualPreference;
	private EditText etProfileTitle;
	private EditText etProfileDescription;

	@Override
	public void load() {
		controller.loadMyProfile();
	}

	@Override
	public TransitionAnimation getTransitionAnimation() {
		return TransitionAnimation.NONE;
	}

	@Override
	protected void initUI() {
		// The view registers itself with the controller, and onUpdate below handles the calls that
		// come back.
		controller.setViewCallback(this);
		viewPager = (ProfilePicturesPager) viewRoot.findViewById(R.id.my_profile_view_pager);
		showView(viewPager);
		btnEditPictures = (ImageView) viewRoot.findViewById(R.id.my_profile_pictures);
		btnEditPictures.setOnClickListener(this);
		tvProgress = (TextView) viewRoot.findViewById(R.id.my_profile_progress);
		etFirstName = (EditText) viewRoot.findViewById(R.id.my_first_name);
		etLastName = (EditText) viewRoot.findViewById(R.id.my_last_name);
		addressLayout = (AddressLayout) viewRoot.findViewById(R.id.my_address);
		addressLayout.setFragmentManager(getFragmentManager());
		addressLayout.setAddressListener(this);
		etBirthday = (EditText) viewRoot.findViewById(R.id.my_birthday);
		etBirthday.setOnClickListener(this);
		etGender = (EditText) viewRoot.findViewById(R.id.my_gender);
		etGender.setOnClickListener(this);
		etSexualPreference = (EditText) viewRoot.findViewById(R.id.my_sexual_preference);
		etSexualPreference.setOnClickListener(this);
		etProfileTitle = (EditText) viewRoot.findViewById(R.id.my_profile_title);
		etProfileDescription = (EditText) viewRoot.findViewById(R.id.my_profile_description);
		Button btnOpenSettings = (Button) viewRoot.findViewById(R.id.my_profile_settings_button);
		btnOpenSettings.setOnClickListener(this);
	}

	@Override
	protected void updateUI() {
		// The extra status is updated from the account type before any other field is filled.
		AppDataUtil.updateExtraStatus(model.getAccountType());
		updateProfilePictures();
		updateProgress();
		updateName();
		updateAddress();
		updateBirthday();
		updateGender();
		updateSexualPreference();
		updateProfileTitleAndDescription();
	}

	@Override
	public void onClick(View view) {
		// The base class handles the click first, and only the ids listed below get extra handling
		// here.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.my_birthday:
			showBirthdayPicker();
			break;
		case R.id.my_gender:
			showGenderPicker();
			break;
		case R.id.my_sexual_preference:
			showSexualPreferencePicker();
			break;
		case R.id.my_profile_pictures:
			List<MyProfilePicture> pictures = model.getPictures();
			controller.openGallery(pictures);
			break;
		case R.id.my_profile_settings_button:
			controller.openSettings();
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh(Bundle params) {
		// A refresh may arrive before the profile is loaded, so the pictures are redrawn only once
		// a model exists.
		super.refresh(params);
		if (model != null) {
			updateProfilePictures();
		}
	}

	private void updateProfilePictures() {
		List<String> items = new ArrayList<>();
		List<MyProfilePicture> myPictures = model.getPictures();
		// A null or empty picture list gives the pager an empty list instead of skipping the call.
		if (myPictures != null && !myPictures.isEmpty()) {
			for (MyProfilePicture picture : myPictures) {
				items.add(picture.getUrl());
			}
		}
		viewPager.setItems(items);
	}

	private void updateProgress() {
		int percent = model.getPercentComplete();
		String text = String.format(getString(R.string.my_profile_completion), percent);
		tvProgress.setText(text);
		// The progress view's background must be a GradientDrawable, or this cast fails. Its color
		// follows the completion percent.
		GradientDrawable shape = (GradientDrawable) tvProgress.getBackground();
		shape.setColor(getColor(ColorsUtil.getProgressColor(model.getPercentComplete())));
	}

	private void updateName() {
		String firstName = model.getFirstName();
		etFirstName.setText(firstName);
		String lastName = model.getLastName();
		etLastName.setText(lastName);
	}

	private void updateAddress() {
		int countryId = model.getCountryId();
		int areaId = model.getAreaId();
		int cityId = model.getCityId();
		// A city id of 0 means no listed city was chosen, so the free-text city is shown instead.
		// saveChanges uses the same rule.
		if (cityId != 0) {
			addressLayout.setAddress(countryId, areaId, cityId);
		} else {
			String customCity = model.getCityCustomText();
			addressLayout.setAddress(countryId, areaId, customCity);
		}
	}

	private void updateBirthday() {
		int day = model.getBirthDay();
		int month = model.getBirthMonth();
		int year = model.getBirthYear();
		// Day and month are zero-padded, so day 5, month 3, year 1990 becomes "05.03.1990".
		// saveChanges splits this format back on the dots.
		String text = String.format("%02d.%02d.%s", day, month, year);
		etBirthday.setText(text);
	}

	private void updateGender() {
		int gender = model.getGender();
		String genderText = getGender(gender);
		etGender.setText(genderText);
	}

	private void updateSexualPreference() {
		int sexualPreference = model.getSexualPreference();
		String sexualPreferenceText = getSexualPreference(sexualPreference);
		etSexualPreference.setText(sexualPreferenceText);
	}

	private void updateProfileTitleAndDescription() {
		String title = model.getProfileTitle();
		etProfileTitle.setText(title);
		String description = model.getProfileText();
		etProfileDescription.setText(description);
	}

	private void showBirthdayPicker() {
		PickerDialogFactory.getBirthdayPicker(etBirthday).show(getFragmentManager());
	}

	private void showGenderPicker() {
		PickerDialogFactory.getGenderPicker(etGender, context).show(getFragmentManager());
	}

	private void showSexualPreferencePicker() {
		PickerDialogFactory.getSexualPreferencePicker(etSexualPreference, context).show(getFragmentManager());
	}

	private String getGender(int gender) {
		// Any value other than the male constant is shown as female.
		return getString(gender == Constants.GENDER_MALE ? R.string.my_gender_male : R.string.my_gender_female);
	}

	private String getSexualPreference(int sexualPreference) {
		switch (sexualPreference) {
		case Constants.SEXUAL_PREFERENCE_MALE:
			return getString(R.string.my_gender_male);
		case Constants.SEXUAL_PREFERENCE_FEMALE:
			return getString(R.string.my_gender_female);
		default:
			// Any value that matches neither constant is shown as the "everything" text.
			return getString(R.string.my_gender_everything);
		}
	}

	@Override
	public void onDestroy() {
		// Changes are saved first, while the fields still hold what the user typed.
		saveChanges();
		super.onDestroy();
	}

	private void saveChanges() {
		// With no loaded model there is nothing to compare against, so nothing is saved.
		if (model == null) {
			return;
		}
		PersonalInfo newModel = new PersonalInfo();
		String firstName = etFirstName.getText().toString().trim();
		newModel.setFirstName(firstName);
		String lastName = etLastName.getText().toString().trim();
		newModel.setLastName(lastName);
		int countryId = addressLayout.getCountryId();
		newModel.setCountryId(countryId);
		int areaId = addressLayout.getAreaId();
		newModel.setAreaId(areaId);
		int cityId = addressLayout.getCityId();
		newModel.setCityId(cityId);
		// When cityId is 0, the custom city text is saved, matching what updateAddress displays.
		if (cityId == 0) { // No city picked from the list, save the custom text.
			String city = addressLayout.getCity();
			newModel.setCityCustomText(city);
		}
		String birthday = etBirthday.getText().toString();
		// The text must keep the "dd.mm.yyyy" shape: "05.03.1990" splits into "05", "03" and
		// "1990", which parse to 5, 3 and 1990. Any other shape throws when parsed.
		String[] birthdayArray = birthday.split("\\.");
		newModel.setBirthDay(Integer.parseInt(birthdayArray[0]));
		newModel.setBirthMonth(Integer.parseInt(birthdayArray[1]));
		newModel.setBirthYear(Integer.parseInt(birthdayArray[2]));
		String gender = etGender.getText().toString();
		int genderId = ProfileUtil.getGenderId(gender, context);
		newModel.setGender(genderId);
		String sexualPreference = etSexualPreference.getText().toString();
		int sexualPreferenceId = ProfileUtil.getSexualPreferenceId(sexualPreference, context);
		newModel.setSexualPreference(sexualPreferenceId);
		String title = etProfileTitle.getText().toString();
		// A title shorter than the minimum is left unset (null). The null-tolerant comparison then
		// treats it as empty, so a shortened title still differs from a non-empty stored one.
		if (title.length() >= Constants.PROFILE_TITLE_MIN_SYMBOLS) {
			newModel.setProfileTitle(title);
		}
		String description = etProfileDescription.getText().toString();
		if (description.length() >= Constants.PROFILE_DESCRIPTION_MIN_SYMBOLS) {
			newModel.setProfileText(description);
		}
		// The controller is called only when at least one field differs from the loaded model.
		if (hasChanges(newModel)) {
			controller.savePersonalInfo(newModel);
		}
	}

	private boolean hasChanges(PersonalInfo newModel) {
		// Fields are compared in order, and the first difference found returns true.
		if (!isEqual(newModel.getFirstName(), model.getFirstName())) {
			return true;
		}
		if (!isEqual(newModel.getLastName(), model.getLastName())) {
			return true;
		}
		if (newModel.getCountryId() != model.getCountryId()) {
			return true;
		}
		if (newModel.getAreaId() != model.getAreaId()) {
			return true;
		}
		if (newModel.getCityId() != model.getCityId()) {
			return true;
		}
		if (!isEqual(newModel.getCityCustomText(), model.getCityCustomText())) {
			return true;
		}
		if (newModel.getBirthDay() != model.getBirthDay()) {
			return true;
		}
		if (newModel.getBirthMonth() != model.getBirthMonth()) {
			return true;
		}
		if (newModel.getBirthYear() != model.getBirthYear()) {
			return true;
		}
		if (newModel.getGender() != model.getGender()) {
			return true;
		}
		if (newModel.getSexualPreference() != model.getSexualPreference()) {
			return true;
		}
		if (!isEqual(newModel.getProfileTitle(), model.getProfileTitle())) {
			return true;
		}
		return !isEqual(newModel.getProfileText(), model.getProfileText());

	}

	private boolean isEqual(String str1, String str2) {
		// Null and empty strings count as equal, so an unset field matches an empty stored value.
		if (str1 == null) {
			str1 = "";
		}
		if (str2 == null) {
			str2 = "";
		}
		return str1.equals(str2);
	}

	@Override
	public void onCountryChanged(int id) {
		// A country change asks the controller for that country's cities.
		controller.getCities(id);
	}

	@Override
	public void onUpdate(Serializable data) {
		// The callback may come in off the main thread, so the area and city lists are refreshed
		// on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addressLayout.updateArea();
				addressLayout.updateCity();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_my_profile;
	}

	@Override
	protected int getTitleBarLeftImageId() {
		return R.drawable.swipe_no;
	}

	@Override
	protected String getViewTitle() {
		return null;
	}

	@Override
	protected void onTitleLeftImageClicked() {
		// The base handling runs first, and then the view is closed.
		super.onTitleLeftImageClicked();
		closeView();
	}
}
