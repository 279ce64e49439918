/*
 * Holds one stored direct-visit entry: its data as a single string, a flag saying whether it was
 * already attempted, and the time it was stored.
 */
package com.jalrera.essaeservice.model.dbModels;

public class DirectVisitModel {

    /**
     * Despite its name, this holds a String. Any map content has to be converted to and from text
     * elsewhere.
     */
    private String hashmap = null;
    private boolean isAleredyAttempted = false;
    private String storedTimeStamp = null;

    public DirectVisitModel(String hashmap, boolean isAleredyAttempted, String storedTimeStamp) {
        this.hashmap = hashmap;
        this.isAleredyAttempted = isAleredyAttempted;
        this.storedTimeStamp = storedTimeStamp;
    }

    public String getHashmap() {
        return hashmap;
    }

    public boolean isAleredyAttempted() {
        return isAleredyAttempted;
    }

    /**
     * Writes the isAleredyAttempted field, following the bean naming convention for booleans.
     */
    public void setAleredyAttempted(boolean aleredyAttempted) {
        isAleredyAttempted = aleredyAttempted;
    }

    public void setHashmap(String hashmap) {
        this.hashmap = hashmap;
    }

    public String getStoredTimeStamp() {
        return storedTimeStamp;
    }

    public void setStoredTimeStamp(String storedTimeStamp) {
        this.storedTimeStamp = storedTimeStamp;
    }
}
