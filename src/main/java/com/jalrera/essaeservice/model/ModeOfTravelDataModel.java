/*
 * One mode of travel, a name plus an optional integer ID, filled by Gson from "ModeOfTravel" and
 * "ID" and passable between Android components as a Parcelable.
 */
package com.jalrera.essaeservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModeOfTravelDataModel implements Parcelable {
    /**
     * Android finds this public static CREATOR field by name to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<ModeOfTravelDataModel> CREATOR = new Creator<ModeOfTravelDataModel>() {
        @Override
        public ModeOfTravelDataModel createFromParcel(Parcel in) {
            return new ModeOfTravelDataModel(in);
        }

        @Override
        public ModeOfTravelDataModel[] newArray(int size) {
            return new ModeOfTravelDataModel[size];
        }
    };
    @SerializedName("ModeOfTravel")
    @Expose
    private String modeOfTravel;

    @SerializedName("ID")
    @Expose
    private Integer motId;

    public ModeOfTravelDataModel(String modeOfTravel) {
        this.modeOfTravel = modeOfTravel;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the name, then a presence byte, then the ID
     * only if that byte was not 0.
     */
    private ModeOfTravelDataModel(Parcel in) {
        modeOfTravel = in.readString();
        if (in.readByte() == 0) {
            motId = null;
        } else {
            motId = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getModeOfTravel() {
        return modeOfTravel;
    }

    public Integer getMotId() {
        return motId;
    }

    public void setModeOfTravel(String modeOfTravel) {
        this.modeOfTravel = modeOfTravel;
    }

    public void setMotId(Integer motId) {
        this.motId = motId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modeOfTravel);
        // A Parcel cannot hold a null int, so a flag byte comes first: motId 7 writes byte 1 then
        // 7, while null writes only byte 0.
        if (motId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(motId);
        }
    }
}
