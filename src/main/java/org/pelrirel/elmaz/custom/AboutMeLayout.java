/*
 * Compound profile view that inflates its own layout and fills seventeen title and value text
 * pairs from a list of AboutMeItem. Construction with attributes inflates the layout into this
 * LinearLayout and looks up each pair. update then stores the list and writes item i into the i-th
 * pair, in a fixed order from gender to alcohol. Positions the list does not reach get empty
 * strings, and items past the seventeenth are not shown.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.profile.AboutMeItem;

public class AboutMeLayout extends LinearLayout {

	/**
	 * Paired title and value views. Each pair is filled from one list position, so this pairing
	 * and the index used in update must stay aligned.
	 */
	private TextView tvGenderTitle;
	private TextView tvGender;
	private TextView tvBirthdayTitle;
	private TextView tvBirthday;
	private TextView tvHeightTitle;
	private TextView tvHeight;
	private TextView tvZodiacTitle;
	private TextView tvZodiac;
	private TextView tvWeightTitle;
	private TextView tvWeight;
	private TextView tvEducationTitle;
	private TextView tvEducation;
	private TextView tvBodyTitle;
	private TextView tvBody;
	private TextView tvMarriageTitle;
	private TextView tvMarriage;
	private TextView tvEyeColorTitle;
	private TextView tvEyeColor;
	private TextView tvChildrenTitle;
	private TextView tvChildren;
	private TextView tvHairColorTitle;
	private TextView tvHairColor;
	private TextView tvSocialStatusTitle;
	private TextView tvSocialStatus;
	private TextView tvChildrenDesirenessTitle;
	private TextView tvChildrenDesireness;
	private TextView tvWorkInFieldTitle;
	private TextView tvWorkInField;
	private TextView tvIncomeTitle;
	private TextView tvIncome;
	private TextView tvCigarettesTitle;
	private TextView tvCigarettes;
	private TextView tvAlcoholTitle;
	private TextView tvAlcohol;

	/**
	 * Set by update before any row is filled and read by getTitle and getText, so the list passed
	 * to update must not be null.
	 */
	private List<AboutMeItem> items;

	/**
	 * Does not call init, so the text view fields stay null and update cannot be used on a layout
	 * built this way.
	 */
	public AboutMeLayout(Context context) {
		super(context);
	}

	public AboutMeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AboutMeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void inflateLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated children to this view, which is what lets init find
		// them with findViewById on itself.
		inflater.inflate(R.layout.view_profile_about_me, this, true);
	}

	/**
	 * Must run after inflation. Each id must exist in view_profile_about_me and name a TextView,
	 * or the lookup yields null or the cast fails.
	 */
	private void init(Context context) {
		inflateLayout(context);

		tvGenderTitle = (TextView) findViewById(R.id.profile_gender_title);
		tvGender = (TextView) findViewById(R.id.profile_gender_text);
		tvBirthdayTitle = (TextView) findViewById(R.id.profile_birthday_title);
		tvBirthday = (TextView) findViewById(R.id.profile_birthday_text);
		tvHeightTitle = (TextView) findViewById(R.id.profile_height_title);
		tvHeight = (TextView) findViewById(R.id.profile_height_text);
		tvZodiacTitle = (TextView) findViewById(R.id.profile_zodiac_title);
		tvZodiac = (TextView) findViewById(R.id.profile_zodiac_text);
		tvWeightTitle = (TextView) findViewById(R.id.profile_weight_title);
		tvWeight = (TextView) findViewById(R.id.profile_weight_text);
		tvEducationTitle = (TextView) findViewById(R.id.profile_education_title);
		tvEducation = (TextView) findViewById(R.id.profile_education_text);
		tvBodyTitle = (TextView) findViewById(R.id.profile_body_title);
		tvBody = (TextView) findViewById(R.id.profile_body_text);
		tvMarriageTitle = (TextView) findViewById(R.id.profile_marriage_title);
		tvMarriage = (TextView) findViewById(R.id.profile_marriage_text);
		tvEyeColorTitle = (TextView) findViewById(R.id.profile_eye_color_title);
		tvEyeColor = (TextView) findViewById(R.id.profile_eye_color_text);
		tvChildrenTitle = (TextView) findViewById(R.id.profile_children_title);
		tvChildren = (TextView) findViewById(R.id.profile_children_text);
		tvHairColorTitle = (TextView) findViewById(R.id.profile_hair_color_title);
		tvHairColor = (TextView) findViewById(R.id.profile_hair_color_text);
		tvSocialStatusTitle = (TextView) findViewById(R.id.profile_social_status_title);
		tvSocialStatus = (TextView) findViewById(R.id.profile_social_status_text);
		tvChildrenDesirenessTitle = (TextView) findViewById(R.id.profile_children_desireness_title);
		tvChildrenDesireness = (TextView) findViewById(R.id.profile_children_desireness_text);
		tvWorkInFieldTitle = (TextView) findViewById(R.id.profile_work_in_field_title);
		tvWorkInField = (TextView) findViewById(R.id.profile_work_in_field_text);
		tvIncomeTitle = (TextView) findViewById(R.id.profile_income_title);
		tvIncome = (TextView) findViewById(R.id.profile_income_text);
		tvCigarettesTitle = (TextView) findViewById(R.id.profile_cigarettes_title);
		tvCigarettes = (TextView) findViewById(R.id.profile_cigarettes_text);
		tvAlcoholTitle = (TextView) findViewById(R.id.profile_alcohol_title);
		tvAlcohol = (TextView) findViewById(R.id.profile_alcohol_text);
	}

	/**
	 * Example: a three-item list fills gender, birthday and height and blanks the other fourteen
	 * rows, clearing text left by an earlier update. It sets view text, so it must be called on
	 * the UI thread.
	 */
	public void update(List<AboutMeItem> items) {
		this.items = items;
		updateItem(0, tvGenderTitle, tvGender);
		updateItem(1, tvBirthdayTitle, tvBirthday);
		updateItem(2, tvHeightTitle, tvHeight);
		updateItem(3, tvZodiacTitle, tvZodiac);
		updateItem(4, tvWeightTitle, tvWeight);
		updateItem(5, tvEducationTitle, tvEducation);
		updateItem(6, tvBodyTitle, tvBody);
		updateItem(7, tvMarriageTitle, tvMarriage);
		updateItem(8, tvEyeColorTitle, tvEyeColor);
		updateItem(9, tvChildrenTitle, tvChildren);
		updateItem(10, tvHairColorTitle, tvHairColor);
		updateItem(11, tvSocialStatusTitle, tvSocialStatus);
		updateItem(12, tvChildrenDesirenessTitle, tvChildrenDesireness);
		updateItem(13, tvWorkInFieldTitle, tvWorkInField);
		updateItem(14, tvIncomeTitle, tvIncome);
		updateItem(15, tvCigarettesTitle, tvCigarettes);
		updateItem(16, tvAlcoholTitle, tvAlcohol);
	}

	private void updateItem(int index, TextView title, TextView text) {
		title.setText(getTitle(index));
		text.setText(getText(index));
	}

	/**
	 * The index is always between 0 and 16 here, so only the upper bound is checked. A position
	 * past the list's end yields an empty string instead of an exception.
	 */
	private String getTitle(int index) {
		return index < items.size() ? items.get(index).getTitle() : "";
	}

	/**
	 * Uses the same bound as getTitle, so a row's title and text are blank together.
	 */
	private String getText(int index) {
		return index < items.size() ? items.get(index).getText() : "";
	}
}
