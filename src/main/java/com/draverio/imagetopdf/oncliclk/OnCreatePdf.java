package com.draverio.imagetopdf.oncliclk;

public interface OnCreatePdf {
    void onCreatePdf(String pdfName, boolean isPassword, String password, boolean isMargin, int size, int rotation);
}
