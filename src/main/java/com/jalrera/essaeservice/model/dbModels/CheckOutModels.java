/*
 * A plain holder with no Gson annotations for one stored check-out attempt. It keeps the location
 * text, coordinates, attendance value, user, start date, a stored timestamp and a flag saying
 * whether an attempt was already made. The only constructor takes all eight values, so the field
 * initialisers are always overwritten.
 */
package com.jalrera.essaeservice.model.dbModels;

public class CheckOutModels {

    /**
     * Field names are upper case, and the getters and setters repeat them verbatim, for example
     * getFROM_DATE and isIS_ATTEMPTED_ONCE.
     */
    private String LOCATION = null;
    private String LAT = null;
    private String LNG = null;
    private String ATTENDENCE = null;
    private String USER_ID = null;
    private String FROM_DATE = null;
    /**
     * The only non-string field. As a primitive it cannot be null and starts as false.
     */
    private boolean IS_ATTEMPTED_ONCE = false;
    private String STORED_TIME_STAMP = null;

    /**
     * Arguments are positional and seven of them are Strings, so LAT and LNG or USER_ID and
     * FROM_DATE can be swapped without a compile error.
     */
    public CheckOutModels(String LOCATION, String LAT, String LNG, String ATTENDENCE, String USER_ID, String FROM_DATE, boolean IS_ATTEMPTED_ONCE, String STORED_TIME_STAMP) {
        this.LOCATION = LOCATION;
        this.LAT = LAT;
        this.LNG = LNG;
        this.ATTENDENCE = ATTENDENCE;
        this.USER_ID = USER_ID;
        this.FROM_DATE = FROM_DATE;
        this.IS_ATTEMPTED_ONCE = IS_ATTEMPTED_ONCE;
        this.STORED_TIME_STAMP = STORED_TIME_STAMP;
    }

    public String getATTENDENCE() {
        return ATTENDENCE;
    }

    public String getFROM_DATE() {
        return FROM_DATE;
    }

    public String getLAT() {
        return LAT;
    }

    public String getLNG() {
        return LNG;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public String getSTORED_TIME_STAMP() {
        return STORED_TIME_STAMP;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public boolean isIS_ATTEMPTED_ONCE() {
        return IS_ATTEMPTED_ONCE;
    }

    public void setATTENDENCE(String ATTENDENCE) {
        this.ATTENDENCE = ATTENDENCE;
    }

    public void setFROM_DATE(String FROM_DATE) {
        this.FROM_DATE = FROM_DATE;
    }

    /**
     * The only state change besides the plain setters. It lets a caller mark the record after a
     * first attempt without rebuilding it.
     */
    public void setIS_ATTEMPTED_ONCE(boolean IS_ATTEMPTED_ONCE) {
        this.IS_ATTEMPTED_ONCE = IS_ATTEMPTED_ONCE;
    }

    public void setLAT(String LAT) {
        this.LAT = LAT;
    }

    public void setLNG(String LNG) {
        this.LNG = LNG;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public void setSTORED_TIME_STAMP(String STORED_TIME_STAMP) {
        this.STORED_TIME_STAMP = STORED_TIME_STAMP;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }
}
