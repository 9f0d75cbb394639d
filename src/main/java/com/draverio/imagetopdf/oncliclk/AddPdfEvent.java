package com.draverio.imagetopdf.oncliclk;

/**
 * Posted on RxBus when a new PDF has been written, so the home list can show it.
 */
public class AddPdfEvent {
    private final String filePath;

    public AddPdfEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
