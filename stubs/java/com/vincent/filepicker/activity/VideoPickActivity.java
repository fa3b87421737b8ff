// Stand-in for the file picker library (com.vincent.filepicker), which no served registry holds.
package com.vincent.filepicker.activity;

import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.VideoFile;

/** Picks videos; returns them as VideoFile items under "ResultPickVideo". */
public class VideoPickActivity extends BasePickActivity {

    @Override
    String[] mimeTypes() {
        return new String[]{"video/*"};
    }

    @Override
    String resultKey() {
        return "ResultPickVideo";
    }

    @Override
    BaseFile newFile(String path, String name) {
        return new VideoFile(path, name);
    }
}
