package com.draverio.imagetopdf.oncliclk;

public interface OnCreatePdf {
    void OnCreatePdf(String pdfName, boolean checkBox, String Password, boolean isMargin, int size, int rotation);
}
