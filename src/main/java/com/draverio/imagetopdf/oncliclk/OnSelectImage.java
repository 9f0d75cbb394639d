package com.draverio.imagetopdf.oncliclk;

public interface OnSelectImage {
    void onSelected();
}
