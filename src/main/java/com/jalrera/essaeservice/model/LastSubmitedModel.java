/*
 * Holds one stored position as three strings, address, latitude and longitude, each null until its
 * setter is called. DirectvisitMvp reads it as a visit's start point and refuses to save when
 * PreferenceUtils returns no model.
 */
package com.jalrera.essaeservice.model;

/**
 * The address, latitude and longitude last submitted (check-in, visit or meeting status), as
 * stored by PreferenceUtils.
 */
public class LastSubmitedModel {
    private String LastSubmitedAddress = null;
    private String LastSubmitedAddressLat = null;
    private String LastSubmitedAddressLng = null;

    public String getLastSubmitedAddress() {
        return LastSubmitedAddress;
    }

    public void setLastSubmitedAddress(String lastSubmitedAddress) {
        LastSubmitedAddress = lastSubmitedAddress;
    }

    public String getLastSubmitedAddressLat() {
        return LastSubmitedAddressLat;
    }

    public void setLastSubmitedAddressLat(String lastSubmitedAddressLat) {
        LastSubmitedAddressLat = lastSubmitedAddressLat;
    }

    public String getLastSubmitedAddressLng() {
        return LastSubmitedAddressLng;
    }

    public void setLastSubmitedAddressLng(String lastSubmitedAddressLng) {
        LastSubmitedAddressLng = lastSubmitedAddressLng;
    }
}
