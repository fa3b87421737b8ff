// Stand-in for the file picker library (com.vincent.filepicker), which no served registry holds.
// A picked document, as returned under the pick screen's result key.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

/** A picked document: its local copy's path and its name. */
public class NormalFile extends BaseFile {

    public NormalFile(String path, String name) {
        super(path, name);
    }

    private NormalFile(Parcel in) {
        super(in);
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
