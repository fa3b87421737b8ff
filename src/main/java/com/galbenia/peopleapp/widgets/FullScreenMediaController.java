package com.galbenia.peopleapp.widgets;

import android.content.Context;
import android.widget.MediaController;

/**
 * The play controls of a news item's video or audio. It keeps the media's address and the screen
 * class that plays it.
 */
public class FullScreenMediaController extends MediaController {

    private String url;
    private Class<?> aClass;

    public FullScreenMediaController(Context context) {
        super(context);
    }

    /** useFastForward as in MediaController: whether the rewind and fast-forward buttons show. */
    public FullScreenMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setaClass(Class<?> aClass) {
        this.aClass = aClass;
    }
}
