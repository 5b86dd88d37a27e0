// Small stand-in for the CropIwa library (com.steelkiwi.cropiwa), which is not served here: the crop area's aspect ratio and its size relative to the view.
package com.steelkiwi.cropiwa.config;

import com.steelkiwi.cropiwa.AspectRatio;

public class CropIwaOverlayConfig {

    private final Runnable onApply;
    private AspectRatio aspectRatio = new AspectRatio(1, 1);
    private float cropScale = 0.8f;

    public CropIwaOverlayConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public CropIwaOverlayConfig setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public CropIwaOverlayConfig setCropScale(float cropScale) {
        this.cropScale = cropScale;
        return this;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public float getCropScale() {
        return cropScale;
    }

    public void apply() {
        onApply.run();
    }
}
