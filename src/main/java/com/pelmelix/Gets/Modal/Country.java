package com.pelmelix.Gets.Modal;

/**
 * One country row of a country list. Registration fills code and dial code, the profile and
 * centre screens fill id and name; the other fields stay null.
 */
public class Country {

    private String countryCode;
    private String dialCode;
    private String countryID;
    private String countryName;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public String getCountryID() {
        return countryID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
