/*
 * A compound view with three fields for country, area and city, which are opened by clicks and
 * filled from pickers. The countries come from the app data. Each country owns its areas and each
 * area owns its cities, so each level's choices depend on the level above it. Choosing a new
 * country resets the area to that country's first area and the city to that area's first city, and
 * choosing a new area resets the city. setFragmentManager must be called before any field is
 * clicked. setAddressListener must be called before a country is picked.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.AbstractController;
import org.pelrirel.elmaz.custom.picker.PickerDialog;
import org.pelrirel.elmaz.model.app.Area;
import org.pelrirel.elmaz.model.app.City;
import org.pelrirel.elmaz.model.app.Country;

public class AddressLayout extends LinearLayout implements View.OnClickListener {

	public interface AddressListener extends AbstractController.ViewCallback {
		void onCountryChanged(int id);
	}
	private EditText etCountry, etArea, etCity;
	private LinearLayout cityLayout, areaLayout;
	/**
	 * The current selections. The id getters report 0 while a selection is null.
	 */
	private Country country;
	private Area area;
	private City city;
	private AddressListener listener;
	private FragmentManager fm;

	public AddressLayout(Context context) {
		super(context);
		init(context);
	}

	public AddressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddressLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setFragmentManager(FragmentManager fm) {
		this.fm = fm;
	}

	public int getCountryId() {
		return country != null ? country.getId() : 0;
	}

	public int getAreaId() {
		return area != null ? area.getId() : 0;
	}

	public int getCityId() {
		return city != null ? city.getId() : 0;
	}

	/**
	 * Returns the typed text, which may be a name outside the city list, because
	 * isCustomCityAvailable keeps the city row visible.
	 */
	public String getCity() {
		return etCity.getText().toString().trim();
	}

	/**
	 * Country is set first because getAreas reads it, and area comes before city because getCities
	 * reads the area.
	 */
	public void setAddress(int countryId, int areaId, int cityId) {
		setCountry(countryId);
		setArea(areaId);
		setCity(cityId);
	}

	public void setAddress(int countryId, int areaId, String city){
		setCountry(countryId);
		setArea(areaId);
		setCity(city);
	}

	private void setCountry(int countryId) {
		country = getCountryById(countryId);
		etCountry.setText(country.getName());
	}

	/**
	 * An id that is not among the current country's areas hides the area row and clears its text.
	 */
	private void setArea(int areaId) {
		area = getAreaById(areaId);

		if (area != null && area.getName() != null){
			etArea.setText(area.getName());
			areaLayout.setVisibility(View.VISIBLE);
		} else {
			hideAreaLayout();
		}
	}

	/**
	 * updateCity first selects the area's first city. A matching id then overrides it, so for
	 * cities A(5) and B(7), id 7 shows "B" while id 0 or an unknown id leaves "A".
	 */
	private void setCity(int cityId) {
		updateCity();
		city = getCityById(cityId);
		if (city != null){
			etCity.setText(city.getName());
		}
	}

	/**
	 * Changes only the text: the city field keeps whatever updateCity chose, so getCityId can
	 * still report that city.
	 */
	public void setCity(String city){
		etCity.setText(city);
	}

	private void inflateLayout(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_address, this, true);
	}

	private void init(Context context) {
		inflateLayout(context);

		etCountry = (EditText) findViewById(R.id.my_country);
		etCountry.setOnClickListener(this);
		areaLayout = (LinearLayout) findViewById(R.id.my_area_layout);

		etArea = (EditText) findViewById(R.id.my_area);
		etArea.setOnClickListener(this);
		cityLayout = (LinearLayout) findViewById(R.id.my_city_layout);
		etCity = (EditText) findViewById(R.id.my_city);
		etCity.setOnClickListener(this);
		// Posted so it runs after the view is attached. The country field takes focus, then loses
		// touch focus so that taps reach onClick instead of opening the keyboard.
		etCountry.post(new Runnable() {
			@Override
			public void run() {
				etCountry.setFocusable(true);
				etCountry.requestFocus();
				etCountry.setFocusableInTouchMode(false);
			}
		});
		// With no country yet, this leaves area null and hides the area row.
		updateArea();
	}

	public void updateArea() {
		// Looks the country up again by name so its areas come from the current app data list.
		if (country != null) {
			country = getCountryByName(country.getName());
		}
		area = getDefaultArea();
		updateAreaLayout(area);
	}

	protected boolean hasDefaultArea(List<Area> areas) {
		return areas != null && areas.size() > 0;
	}

	/**
	 * The row is shown only for an area with a name. Otherwise the area row is hidden and the city
	 * field is kept from taking touch focus.
	 */
	private void updateAreaLayout(Area area) {
		if (area != null && area.getName() != null) {
			etArea.setText(this.area.getName());
			etArea.setVisibility(View.VISIBLE);
			areaLayout.setVisibility(View.VISIBLE);
			etArea.setFocusableInTouchMode(false);
		} else {
			areaLayout.setVisibility(View.GONE);
			etCity.setFocusableInTouchMode(false);
		}
	}

	private void hideAreaLayout() {
		areaLayout.setVisibility(View.GONE);
		etArea.setText("");
	}

	/**
	 * Selects the current area's first city. When there is none, the field is cleared and made
	 * focusable again.
	 */
	public void updateCity() {
		city = getDefaultCity();
		if (city != null) {
			etCity.setText(city.getName());
			etCity.setFocusable(false);
			etCity.setFocusableInTouchMode(false);
		} else {
			etCity.setText("");
			etCity.setFocusable(true);
			etCity.setFocusableInTouchMode(false);
		}

		// Only subclasses that refuse custom cities hide the city row when there is no city.
		if (!isCustomCityAvailable()) {
			cityLayout.setVisibility(city == null ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_country:
				showCountriesPicker();
				break;
			case R.id.my_area:
				// Area choices exist only under a country, and city choices only under an area.
				if (country != null) {
					showAreasPicker();
				}
				break;
			case R.id.my_city:
				if (area != null) {
					showCitiesPicker();
				}
				break;
		}
	}

	private void showCountriesPicker(){
		List<Country> countriesList = getCountries();
		String value = etCountry.getText().toString();
		String[] countries = new String[countriesList.size()];
		// The picker opens on the entry that matches the field's text, or on index 0 when nothing
		// matches. For [X, Y, Z] with "Y" shown, it opens at 1.
		int startValue = 0;
		for (int i = 0; i < countriesList.size(); i++) {
			Country country = countriesList.get(i);
			countries[i] = country.getName();
			if (value.equals(country.getName())) {
				startValue = i;
			}
		}
		showPicker(countries, startValue, etCountry, new PickerDialog.PickerDialogListener() {
			@Override
			public void onDismiss() {
				String selected = etCountry.getText().toString();
				// Acts only when the picked name differs from the held country. Both texts are
				// then cleared, though the area and city fields keep the defaults that updateArea
				// and updateCity just chose.
				if(country == null || !selected.equals(country.getName())){
					country = getCountryByName(selected);
					updateArea();
					updateCity();
					etCity.setText("");
					etArea.setText("");
					if (!isCustomCityAvailable()) {
						cityLayout.setVisibility(city == null ? View.GONE : View.VISIBLE);
					}
					// When area is null, getCities also returns null, so the listener is told
					// whenever the new country has no areas.
					if(area == null && (getCities() == null || getCities().size() == 1)){
						listener.onCountryChanged(country.getId());
					}
				}
			}
		});
	}

	private void showAreasPicker(){
		List<Area> areasList = getAreas();
		String value = etArea.getText().toString();
		String[] areas = new String[areasList.size()];
		int startValue = 0;
		for(int i = 0;i < areasList.size();i++){
			Area a = areasList.get(i);
			areas[i] = a.getName();
			if (value.equals(a.getName())) {
				startValue = i;
			}
		}
		showPicker(areas, startValue, etArea, new PickerDialog.PickerDialogListener() {
			@Override
			public void onDismiss() {
				String selected = etArea.getText().toString();
				// A new area resets the city to its first city, then clears the city text.
				if(area == null || !selected.equals(area.getName())){
					area = getAreaByName(selected);
					updateAreaLayout(area);
					updateCity();
					etCity.setText("");
				}
			}
		});
	}

	private void showCitiesPicker(){
		List<City> cityList = getCities();
		String value = etCity.getText().toString();
		String[] cities = new String[cityList.size()];
		int startValue = 0;
		for(int i = 0;i < cityList.size();i++){
			City city = cityList.get(i);
			cities[i] = city.getName();
			if (value.equals(city.getName())) {
				startValue = i;
			}
		}
		showPicker(cities, startValue, etCity, new PickerDialog.PickerDialogListener() {
			@Override
			public void onDismiss() {
				String selected = etCity.getText().toString();
				// Only the city reference follows the picked name. Nothing else depends on it.
				if(city == null || !selected.equals(city.getName())){
					city = getCityByName(selected);
				}
			}
		});
	}

	private Country getCountryById(int id) {
		List<Country> countries = getCountries();

		for (Country country : countries) {
			if (country.getId() == id) {
				return country;
			}
		}
		return null;
	}

	private Country getCountryByName(String countryName) {
		List<Country> countries = getCountries();

		for (Country country : countries) {
			if (country.getName().equals(countryName)) {
				return country;
			}
		}
		return null;
	}

	private Area getAreaById(int requiredId) {
		List<Area> areas = getAreas();

		if (areas != null && !areas.isEmpty()) {
			for (Area area : areas) {
				if (area.getId() == requiredId) {
					return area;
				}
			}
		}
		return null;
	}

	/**
	 * Assumes a country is set, which onClick guarantees before the area picker can open.
	 */
	private Area getAreaByName(String areaName) {
		List<Area> areas = getAreas();
		for (Area area : areas) {
			if (area.getName().equals(areaName)) {
				return area;
			}
		}
		return null;
	}

	private Area getDefaultArea(List<Area> areas) {
		if (hasDefaultArea(areas)) {
			return areas.get(0);
		}
		return null;
	}

	private Area getDefaultArea() {
		List<Area> areas = getAreas();
		if (areas != null && !areas.isEmpty()) {
			return areas.get(0);
		}
		return null;
	}

	private City getCityById(int requiredId) {
		// An id of 0 is treated as "no city" and returns null without searching.
		if (requiredId != 0) {
			List<City> cities = getCities();
			if (cities != null && !cities.isEmpty()) {
				for (City city : cities) {
					if (city.getId() == requiredId) {
						return city;
					}
				}
			}
		}
		return null;
	}

	private City getCityByName(String cityName) {
		List<City> cities = getCities();
		for (City city : cities) {
			if (city.getName().equals(cityName)) {
				return city;
			}
		}
		return null;
	}

	private City getDefaultCity() {
		List<City> cities = getCities();
		if (cities != null && !cities.isEmpty()) {
			return cities.get(0);
		}
		return null;
	}

	/**
	 * The data sources are protected so that subclasses can supply other lists.
	 */
	protected List<Country> getCountries() {
		return ElmazApp.getAppData().getCountries();
	}

	protected List<Area> getAreas() {
		return country == null ? null : country.getAreas();
	}

	protected List<City> getCities() {
		return area == null ? null : area.getCities();
	}

	/**
	 * The dialog is bound to editText, and each dismiss callback reads the chosen name back from
	 * that field.
	 */
	private void showPicker(String[] values, int startValue, EditText editText, PickerDialog.PickerDialogListener listener){
		PickerDialog picker = new PickerDialog();
		picker.setPickerTextView(editText);
		picker.setPickerDialogListener(listener);
		picker.setValues(values);
		picker.setValue(startValue);
		picker.show(fm);
	}

	public void setAddressListener(AddressListener listener) {
		this.listener = listener;
	}

	/**
	 * True keeps the city row visible even when the area has no listed cities.
	 */
	protected boolean isCustomCityAvailable() {
		return true;
	}
}
