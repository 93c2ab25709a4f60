package com.pelmelix.Gets.Modal;

import java.io.Serializable;

/**
 * One exam centre from the centre search reply. Every field is a String taken as is from the JSON,
 * so a JSON null arrives as the text "null" and callers compare against that.
 * Serializable because the list of centres travels as an ArrayList extra.
 */
public class CentreList implements Serializable {

    private String centreID;
    private String centreName;
    private String centreNo;
    /**
     * Kept from the reply but not read by any screen; the same holds for website and isdCode.
     */
    private String centreDesc;
    private String address1;
    private String address2;
    private String postCode;
    private String stdCode;
    private String phoneNo;
    private String emailID;
    private String mobileNo;
    private String website;
    private String cityName;
    private String stateName;
    private String countryName;
    /**
     * Photo URL, loaded with Picasso.
     */
    private String centrePhoto;
    /**
     * Coordinates as text, put straight into a maps URL.
     */
    private String latitude;
    private String longitude;
    private String isdCode;

    private static final long serialVersionUID = 1L;

    public String getCentreID() {
        return centreID;
    }

    public void setCentreID(String centreID) {
        this.centreID = centreID;
    }

    public String getCentreName() {
        return centreName;
    }

    public void setCentreName(String centreName) {
        this.centreName = centreName;
    }

    public String getCentreNo() {
        return centreNo;
    }

    public void setCentreNo(String centreNo) {
        this.centreNo = centreNo;
    }

    public void setCentreDesc(String centreDesc) {
        this.centreDesc = centreDesc;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getStdCode() {
        return stdCode;
    }

    public void setStdCode(String stdCode) {
        this.stdCode = stdCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCentrePhoto() {
        return centrePhoto;
    }

    public void setCentrePhoto(String centrePhoto) {
        this.centrePhoto = centrePhoto;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }
}
