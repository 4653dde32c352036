/*
 * Describes a destination component plus a Bundle of extras, with the shared NO_JUMP instance
 * holding null for both. It is Parcelable, writing the component and then the bundle, and reading
 * them back in that same order. Equality compares the component and then the bundles entry by
 * entry, because Bundle does not define value equality itself.
 */
package org.ellalor.account.ui.data;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Where the sign-in screen goes after a successful sign-in: a component and its extras.
 * {@link #NO_JUMP} means it goes nowhere.
 */
public class JumpConfigData implements Parcelable {
    public static final JumpConfigData NO_JUMP = new JumpConfigData(null, null);

    public final ComponentName componentName;
    public final Bundle data;

    public JumpConfigData(ComponentName componentName, Bundle data) {
        this.componentName = componentName;
        this.data = data;
    }

    protected JumpConfigData(Parcel in) {
        componentName = in.readParcelable(ComponentName.class.getClassLoader());
        // Read order must match writeToParcel: the component first, then the bundle.
        data = in.readBundle(getClass().getClassLoader());
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(componentName, flags);
        dest.writeBundle(data);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JumpConfigData)) return false;
        JumpConfigData other = (JumpConfigData) o;
        return Objects.equals(componentName, other.componentName) && sameData(data, other.data);
    }

    @Override public int hashCode() {
        // Hashes only the bundle's key set, not its values, so any two objects that sameData calls
        // equal (same keys, equal values) also hash the same.
        return Objects.hash(componentName, data == null ? null : data.keySet());
    }

    private static boolean sameData(Bundle a, Bundle b) {
        // Two null bundles are equal; a null and a non-null bundle are not.
        if (a == null || b == null) return a == b;
        if (!a.keySet().equals(b.keySet())) return false;
        for (String key : a.keySet()) {
            // Values compare with their own equals, so arrays stored in a bundle compare by
            // identity and two arrays with the same content count as different.
            if (!Objects.equals(a.get(key), b.get(key))) return false;
        }
        return true;
    }

    public static final Creator<JumpConfigData> CREATOR = new Creator<JumpConfigData>() {
        @Override public JumpConfigData createFromParcel(Parcel in) {
            return new JumpConfigData(in);
        }

        @Override public JumpConfigData[] newArray(int size) {
            return new JumpConfigData[size];
        }
    };
}
