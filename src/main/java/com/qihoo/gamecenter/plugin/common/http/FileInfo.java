package com.qihoo.gamecenter.plugin.common.http;

/**
 * A file to upload: its path, the form field it goes under and its content type.
 */
public class FileInfo {
    private final String filePath;
    private final String fileKey;
    private final String fileType;

    public FileInfo(String filePath, String fileKey, String fileType) {
        this.filePath = filePath;
        this.fileKey = fileKey;
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileType() {
        return fileType;
    }
}
