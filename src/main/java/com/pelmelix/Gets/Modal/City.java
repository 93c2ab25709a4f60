package com.pelmelix.Gets.Modal;

/**
 * One city row. The profile screen keeps the id for the update request; the centre search only
 * sets the name.
 */
public class City {

    private String cityID;
    private String cityName;

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
