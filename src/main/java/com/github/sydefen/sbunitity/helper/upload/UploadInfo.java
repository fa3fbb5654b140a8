/*
 * A plain bean describing one stored upload: the client's file name, its extension, the bytes
 * written, the stored path and the reference address. Setters store values unchecked. size starts
 * at 0 and the strings start as null, and nothing here keeps url in step with fileName.
 */
package com.github.sydefen.sbunitity.helper.upload;

/**
 * 上传文件的信息
 */
public class UploadInfo {
    /**
     * 原始文件名
     */
    private String originalName;
    /**
     * 扩展名，带点
     */
    private String extName;
    /**
     * 存储流的字节数
     */
    private long size;
    /**
     * 存储的文件名（bucket下的路径）
     */
    private String fileName;
    /**
     * 引用地址: bucket/fileName
     */
    private String url;

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
