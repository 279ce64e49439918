/*
 * A purpose entry with an id and a label. Gson reads it from JSON, and it can be passed between
 * Android components as a Parcelable.
 */
package com.jalrera.essaeservice.model.dbModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PurposeList implements Parcelable {


    @SerializedName("Purpose")
    private String purpose;

    @SerializedName("PurposeID")
    private int purposeID;

    /**
     * Takes the id first and the label second, which is the reverse of the field declaration
     * order.
     */
    public PurposeList(int purposeID,String purpose) {
        this.purpose = purpose;
        this.purposeID = purposeID;
    }

    /**
     * Reads the values back in exactly the order writeToParcel writes them, string then int.
     * Changing one without the other would misread every parcel.
     */
    protected PurposeList(Parcel in) {
        purpose = in.readString();
        purposeID = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays of them when unparcelling.
     */
    public static final Creator<PurposeList> CREATOR = new Creator<PurposeList>() {
        @Override
        public PurposeList createFromParcel(Parcel in) {
            return new PurposeList(in);
        }

        @Override
        public PurposeList[] newArray(int size) {
            return new PurposeList[size];
        }
    };

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public int getPurposeID() {
        return purposeID;
    }

    public void setPurposeID(int purposeID) {
        this.purposeID = purposeID;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only a string and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(purpose);
        parcel.writeInt(purposeID);
    }
}
