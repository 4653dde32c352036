/*
 * Holds the four text fields of a postal address and carries them between components as a
 * Parcelable. The parcel constructor reads the strings in exactly the order writeToParcel writes
 * them, and CREATOR is what the platform calls to rebuild an instance or an array of them.
 */
package org.ellalor.account.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The postal address of a profile.
 */
public class Address implements Parcelable {
    public String address;
    public String city_town;
    public String zipCode;
    public String neighborhood;

    public Address() {
    }

    /**
     * Reads address, city_town, zipCode and neighborhood in the same order writeToParcel writes
     * them; changing the order on one side only would shift every field into its neighbour.
     */
    protected Address(Parcel in) {
        address = in.readString();
        city_town = in.readString();
        zipCode = in.readString();
        neighborhood = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(city_town);
        dest.writeString(zipCode);
        dest.writeString(neighborhood);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
