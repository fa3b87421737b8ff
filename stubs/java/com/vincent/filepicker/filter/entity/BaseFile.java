// Stand-in for the file picker library (com.vincent.filepicker), which no served registry holds.
// A picked file as the pick screens return it: a readable local copy's path and its name.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked file: the path of a local copy the app can read and upload, and the file's name
 * (with its extension).
 */
public abstract class BaseFile implements Parcelable {

    private final String path;
    private final String name;

    protected BaseFile(String path, String name) {
        this.path = path;
        this.name = name;
    }

    protected BaseFile(Parcel in) {
        this(in.readString(), in.readString());
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
    }
}
