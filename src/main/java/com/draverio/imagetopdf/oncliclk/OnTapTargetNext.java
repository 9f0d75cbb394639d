package com.draverio.imagetopdf.oncliclk;

public interface OnTapTargetNext {
    void onTapTarget();
}
