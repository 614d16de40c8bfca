package org.pelrirel.elmaz.model.app;

import java.util.List;

/**
 * A country with its areas; areas may be null until the country's cities are loaded.
 */
public class Country {

    private int id;
    private String name;
    /**
     * getAreas returns this list itself, so changing it changes the country.
     */
    private List<Area> areas;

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

    public List<Area> getAreas() {
        return areas;
    }
}
