// Stand-in for the file picker library (com.vincent.filepicker), which no served registry holds.
// A picked video, as returned under the pick screen's result key.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

/** A picked video: its local copy's path and its name. */
public class VideoFile extends BaseFile {

    public VideoFile(String path, String name) {
        super(path, name);
    }

    private VideoFile(Parcel in) {
        super(in);
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
