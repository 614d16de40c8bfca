/*
 * Holds an area's id, name and cities; cities has only a getter, so it is set by field-based
 * parsing or stays null.
 */
package org.pelrirel.elmaz.model.app;

import java.util.List;

public class Area {

    private int id;
    private String name;
    private List<City> cities;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCities() {
        return cities;
    }
}
