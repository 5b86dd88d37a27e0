// Small stand-in for the CropIwa library (com.steelkiwi.cropiwa), which is not served here: image zoom (0 = the image just covers the crop area, 1 = the largest zoom) and whether pinch and drag move it.
package com.steelkiwi.cropiwa.config;

public class CropIwaImageConfig {

    private final Runnable onApply;
    private float scale = 0f;
    private float minScale = 0f;
    private boolean imageScaleEnabled = true;
    private boolean imageTranslationEnabled = true;

    public CropIwaImageConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public CropIwaImageConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public CropIwaImageConfig setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public CropIwaImageConfig setImageScaleEnabled(boolean enabled) {
        this.imageScaleEnabled = enabled;
        return this;
    }

    public CropIwaImageConfig setImageTranslationEnabled(boolean enabled) {
        this.imageTranslationEnabled = enabled;
        return this;
    }

    public float getScale() {
        return scale;
    }

    public float getMinScale() {
        return minScale;
    }

    public boolean isImageScaleEnabled() {
        return imageScaleEnabled;
    }

    public boolean isImageTranslationEnabled() {
        return imageTranslationEnabled;
    }

    public void apply() {
        onApply.run();
    }
}
