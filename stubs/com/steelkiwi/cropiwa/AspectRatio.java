// Small stand-in for the CropIwa library (com.steelkiwi.cropiwa), which is not served here: a plain crop aspect ratio.
package com.steelkiwi.cropiwa;

public class AspectRatio {

    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getRatio() {
        return (float) width / height;
    }
}
