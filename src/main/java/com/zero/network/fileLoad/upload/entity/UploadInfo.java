package com.zero.network.fileLoad.upload.entity;

import java.io.File;
import java.util.HashMap;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * Files to upload and the request that sends them; getApi receives one form part per file.
 */
public abstract class UploadInfo<T> {

    /**
     * The varargs array is stored as passed, so a caller that hands in its own array and later
     * changes it changes these files too.
     */
    public final FileAndParamName[] files;

    public UploadInfo(FileAndParamName... files) {
        this.files = files;
    }

    public abstract Observable<T> getApi(HashMap<String, RequestBody> params);

    public static class FileAndParamName {
        public final File file;
        public final String paramName;

        public FileAndParamName(File file, String paramName) {
            this.file = file;
            this.paramName = paramName;
        }
    }
}
