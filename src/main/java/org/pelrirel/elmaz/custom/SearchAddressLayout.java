/*
 * Adapts the address picker for search filters by putting an "all" entry with id 0 at the head of
 * the country, area and city lists, and by turning off custom city entry. Each getter takes the
 * base class list and returns a list with that entry added in front.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.app.Area;
import org.pelrirel.elmaz.model.app.City;
import org.pelrirel.elmaz.model.app.Country;

public class SearchAddressLayout extends AddressLayout {

    public SearchAddressLayout(final Context context) {
        super(context);
    }

    public SearchAddressLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAddressLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected List<Country> getCountries() {
        // A new list is built on each call, so the base class list itself is never modified.
        List<Country> countries = new ArrayList<>();
        Country country = new Country();
        country.setId(0);
        country.setName(getResources().getString(R.string.all));
        countries.add(country);
        countries.addAll(super.getCountries());
        return countries;
    }

    @Override
    protected List<Area> getAreas() {
        List<Area> areas = super.getAreas();
        // The "all" entry is added only when the base list exists and hasDefaultArea is false. A
        // null list is returned as null, while a null city list still gives a list holding only
        // "all".
        if (areas != null && !hasDefaultArea(areas)) {
            areas = new ArrayList<>();
            Area area = new Area();
            area.setId(0);
            area.setName(getResources().getString(R.string.all));
            areas.add(area);
            // super.getAreas is called a second time here to supply the entries copied after
            // "all".
            areas.addAll(super.getAreas());
        }
        return areas;
    }

    @Override
    protected List<City> getCities() {
        // Never returns null: a null base list gives a one-element list holding only "all".
        List<City> cities = super.getCities();
        List<City> citiesWithAll = new ArrayList<>();
        City city = new City();
        city.setId(0);
        city.setName(getResources().getString(R.string.all));
        citiesWithAll.add(city);
        if(cities != null) {
            citiesWithAll.addAll(cities);
        }
        return citiesWithAll;
    }

    @Override
    protected boolean isCustomCityAvailable() {
        return false;
    }
}
