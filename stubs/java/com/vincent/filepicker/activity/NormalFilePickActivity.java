// Stand-in for the file picker library (com.vincent.filepicker), which no served registry holds.
package com.vincent.filepicker.activity;

import android.webkit.MimeTypeMap;

import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Picks documents of the types named by the "Suffix" extra (file extensions such as "pdf");
 * returns them as NormalFile items under "ResultPickFILE". Extensions with no known type are
 * left out; with none known, or no "Suffix", any file may be picked.
 */
public class NormalFilePickActivity extends BasePickActivity {

    @Override
    String[] mimeTypes() {
        Set<String> types = new LinkedHashSet<>();
        String[] suffixes = getIntent().getStringArrayExtra("Suffix");
        if (suffixes != null) {
            for (String suffix : suffixes) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                if (type != null) {
                    types.add(type);
                }
            }
        }
        return types.isEmpty() ? new String[]{"*/*"} : types.toArray(new String[0]);
    }

    @Override
    String resultKey() {
        return "ResultPickFILE";
    }

    @Override
    BaseFile newFile(String path, String name) {
        return new NormalFile(path, name);
    }
}
