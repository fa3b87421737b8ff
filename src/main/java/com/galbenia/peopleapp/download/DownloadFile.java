/*
 * Carries the settings for one download (URL, name, extension, context and completion callback),
 * assembled through the nested DownloadBuilder and then read by DownloadAttachmentManager.
 */
package com.galbenia.peopleapp.download;

import android.content.Context;

public class DownloadFile {
    private String url;
    private String name;
    private String extension;
    private Context context;

    private OnDownloadCompletedCallBack callBack;


    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public Context getContext() {
        return context;
    }

    public OnDownloadCompletedCallBack getCallBack() {
        return callBack;
    }


    /**
     * Copies the builder's current values, so later setter calls on the builder do not change this
     * instance.
     */
    public DownloadFile(DownloadBuilder builder) {
        this.url = builder.url;
        this.name = builder.name;
        this.extension = builder.extension;
        this.context = builder.context;
        this.callBack = builder.callBack;
    }


    /**
     * Prints every field except callBack.
     */
    @Override
    public String toString() {
        return "DownloadFile{" +
                "url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", extension='" + extension + '\'' +
                ", context=" + context +
                '}';
    }

    /**
     * String fields start as empty strings and context as null, so a getter returns "" rather than
     * null for any string never set.
     */
    public static class DownloadBuilder {

        private String url = "";
        private String name = "";
        private String extension = "";
        private Context context = null;
        private OnDownloadCompletedCallBack callBack;

        public DownloadBuilder setCallback(OnDownloadCompletedCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public DownloadBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public DownloadBuilder setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public DownloadBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call builds a new DownloadFile from the values set so far.
         */
        public DownloadFile create() {
            return new DownloadFile(this);
        }


        /**
         * Throws IllegalStateException for a null context first, then for an empty URL; a URL set
         * to null would throw NullPointerException at isEmpty instead.
         */
        private void validateFields() {
            if (context == null) throw new IllegalStateException("Provide Context");

            if (url.isEmpty()) throw new IllegalStateException("URL cannot be empty");


        }
    }


}
