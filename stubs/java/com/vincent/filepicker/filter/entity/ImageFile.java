// Stand-in for the file picker library (com.vincent.filepicker), which no served registry holds.
// A picked image, as returned under the pick screen's result key.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

/** A picked image: its local copy's path and its name. */
public class ImageFile extends BaseFile {

    public ImageFile(String path, String name) {
        super(path, name);
    }

    private ImageFile(Parcel in) {
        super(in);
    }

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
