// Stand-in for the file picker library (com.vincent.filepicker), which no served registry holds.
package com.vincent.filepicker.activity;

import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.ImageFile;

/** Picks images; returns them as ImageFile items under "ResultPickImage". */
public class ImagePickActivity extends BasePickActivity {

    @Override
    String[] mimeTypes() {
        return new String[]{"image/*"};
    }

    @Override
    String resultKey() {
        return "ResultPickImage";
    }

    @Override
    BaseFile newFile(String path, String name) {
        return new ImageFile(path, name);
    }
}
