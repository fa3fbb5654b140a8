/*
 * Carries what UploadHelper returns: the stream to store and its UploadInfo, where a null info
 * marks a failed preparation.
 */
package com.github.sydefen.sbunitity.helper.upload;

import java.io.InputStream;

/**
 * 上传后得到的结果信息
 */
public class UploadResult {
    public UploadInfo info;
    public InputStream stream;

    public UploadInfo getInfo() {
        return info;
    }

    public void setInfo(UploadInfo info) {
        this.info = info;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }
}
