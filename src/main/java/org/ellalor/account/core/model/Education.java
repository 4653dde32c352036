/*
 * Holds a profile's high school and university names and carries them through a Parcel; the parcel
 * constructor reads the two strings in the order writeToParcel writes them, and CREATOR rebuilds
 * instances for the platform.
 */
package org.ellalor.account.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The schools of a profile.
 */
public class Education implements Parcelable {
    public String highSchool;
    public String university;

    public Education() {
    }

    /**
     * Must read highSchool before university, matching writeToParcel, or the two values come back
     * swapped.
     */
    protected Education(Parcel in) {
        highSchool = in.readString();
        university = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(highSchool);
        dest.writeString(university);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<Education> CREATOR = new Creator<Education>() {
        @Override public Education createFromParcel(Parcel in) {
            return new Education(in);
        }

        @Override public Education[] newArray(int size) {
            return new Education[size];
        }
    };
}
