/*
 * A Serializable holder for a list of CityExtended that starts out empty; the getter returns the
 * stored list itself and the setter replaces it.
 */
package org.pelrirel.elmaz.model.app;

import java.io.Serializable;
import java.util.ArrayList;

public class CityExtendedList implements Serializable {

    private ArrayList<CityExtended> cityExtendedList = new ArrayList<>();

    public ArrayList<CityExtended> getCityExtendedList() {
        return cityExtendedList;
    }

    public void setCityExtendedList(ArrayList<CityExtended> cityExtendedList) {
        this.cityExtendedList = cityExtendedList;
    }
}
