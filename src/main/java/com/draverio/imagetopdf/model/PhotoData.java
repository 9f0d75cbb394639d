package com.draverio.imagetopdf.model;

/**
 * One gallery photo that can be picked for a PDF.
 */
public class PhotoData {
    private String filePath;
    private String fileName;
    private long size;
    private long dateValue;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDateValue(long dateValue) {
        this.dateValue = dateValue;
    }
}
