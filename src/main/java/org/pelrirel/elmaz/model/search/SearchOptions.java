/*
 * Mutable set of search filters, filled and read through plain getters and setters. It does no
 * checks of its own, so the ranges and ids are kept valid only by the code that sets them.
 */
package org.pelrirel.elmaz.model.search;

import java.io.Serializable;
import java.util.List;

/**
 * Search filters. Gender codes: 1 male, 2 female. country, area and city are ids, 0 meaning all.
 * marriageStatus holds one flag per AppData marriage status option, in the same order.
 */
public class SearchOptions implements Serializable {

    private static final long serialVersionUID = -5560712309142258467L;

    /**
     * Both use the gender codes above; one describes the searcher and one the wanted match.
     */
    private int gender;
    private int genderPreference;
    private int country;
    private int area;
    private int city;
    /**
     * Lower and upper age bound; nothing here enforces ageFrom <= ageTo.
     */
    private int ageFrom;
    private int ageTo;
    /**
     * Height bounds, likewise unchecked against each other.
     */
    private int heightFrom;
    private int heightTo;
    /**
     * Weight bounds, likewise unchecked against each other.
     */
    private int weightFrom;
    private int weightTo;
    /**
     * Position i is true when the i-th marriage status option is ticked, so the list must keep the
     * option count and order. With two options, [true, false] selects only the first.
     */
    private List<Boolean> marriageStatus;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGenderPreference() {
        return genderPreference;
    }

    public void setGenderPreference(int genderPreference) {
        this.genderPreference = genderPreference;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }

    public int getHeightFrom() {
        return heightFrom;
    }

    public void setHeightFrom(int heightFrom) {
        this.heightFrom = heightFrom;
    }

    public int getHeightTo() {
        return heightTo;
    }

    public void setHeightTo(int heightTo) {
        this.heightTo = heightTo;
    }

    public int getWeightFrom() {
        return weightFrom;
    }

    public void setWeightFrom(int weightFrom) {
        this.weightFrom = weightFrom;
    }

    public int getWeightTo() {
        return weightTo;
    }

    public void setWeightTo(int weightTo) {
        this.weightTo = weightTo;
    }

    /**
     * Returns the stored list itself, so changes made through it alter these options.
     */
    public List<Boolean> getMarriageStatus() {
        return marriageStatus;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list show through here.
     */
    public void setMarriageStatus(List<Boolean> marriageStatus) {
        this.marriageStatus = marriageStatus;
    }
}
