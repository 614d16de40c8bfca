/*
 * Mutable holder that the registration form fills through setters before sending; int fields read
 * 0 and String fields null until set. Unlike the Serializable models, it cannot be given to
 * openView as a model.
 */
package org.pelrirel.elmaz.model.login;

/**
 * The registration form's values; country, area and city are ids, city 0 with cityCustomText for
 * a typed city.
 */
public class RegistrationData {

    /**
     * Login name and password as typed; nothing here checks their length or content.
     */
    private String userName;
    private String password;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Each starts at 0 until set; only city has a special meaning for 0, given in the class
     * comment.
     */
    private int country;
    private int area;
    private int city;
    private String cityCustomText;
    /**
     * Birth date split into three ints with no range or calendar check, so an impossible date such
     * as 31 February is kept as given.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Gender and preference are int codes; this class defines no values for them.
     */
    private int gender;
    private int sexualPreference;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getCityCustomText() {
        return cityCustomText;
    }

    /**
     * Setting the text leaves city unchanged; a typed city needs setCity(0) as well.
     */
    public void setCityCustomText(String cityCustomText) {
        this.cityCustomText = cityCustomText;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSexualPreference() {
        return sexualPreference;
    }

    public void setSexualPreference(int sexualPreference) {
        this.sexualPreference = sexualPreference;
    }
}
