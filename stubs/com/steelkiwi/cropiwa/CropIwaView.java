// Small stand-in for the CropIwa library (com.steelkiwi.cropiwa), which is not served here: shows the image from a Uri under a crop
// area of the overlay's aspect ratio and scale, lets pinch and drag move the image, and crop() cuts that area from the decoded
// bitmap and writes it to the save Uri.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaImageConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends View and draws the image, the dimmed surround and the crop border itself, whereas
 * CropIwa's view is a FrameLayout that holds separate image and overlay views; the crop area here
 * is always centred and no touch resizes or moves it, unlike CropIwa's dynamic crop.
 */
public class CropIwaView extends View {

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    // Zoom at image scale 1, relative to the zoom at which the image just covers the crop area.
    private static final float MAX_ZOOM = 3f;

    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig(this::invalidate);
    private final CropIwaImageConfig imageConfig = new CropIwaImageConfig(this::invalidate);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private float translateX;
    private float translateY;
    private float lastX;
    private float lastY;
    private boolean touching;
    private CropSaveCompleteListener saveCompleteListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(153, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = 1 + imageConfig.getScale() * (MAX_ZOOM - 1);
                float scale = (zoom * detector.getScaleFactor() - 1) / (MAX_ZOOM - 1);
                imageConfig.setScale(Math.max(imageConfig.getMinScale(), Math.min(1f, scale)));
                invalidate();
                return true;
            }
        });
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public CropIwaImageConfig configureImage() {
        return imageConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        this.saveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * Decodes the image (at most about 2048 pixels a side) and shows it centred in the crop area.
     */
    public void setImageUri(Uri uri) {
        // Both decodes run on the calling thread, unlike CropIwa, which loads the image in the
        // background, so a large image holds up the caller until it is decoded.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) throw new IllegalArgumentException("Cannot decode " + uri);
        } catch (Exception e) {
            bitmap = null;
            if (errorListener != null) errorListener.onError(e);
        }
        translateX = 0;
        translateY = 0;
        invalidate();
    }

    /**
     * Crop area in view coordinates: the overlay's aspect ratio, cropScale of the view (or of the image before layout), centred.
     */
    private RectF cropRect() {
        float viewWidth = getWidth() > 0 ? getWidth() : bitmap.getWidth();
        float viewHeight = getHeight() > 0 ? getHeight() : bitmap.getHeight();
        float ratio = overlayConfig.getAspectRatio().getRatio();
        float width = viewWidth * overlayConfig.getCropScale();
        float height = width / ratio;
        if (height > viewHeight * overlayConfig.getCropScale()) {
            height = viewHeight * overlayConfig.getCropScale();
            width = height * ratio;
        }
        return new RectF((viewWidth - width) / 2, (viewHeight - height) / 2, (viewWidth + width) / 2, (viewHeight + height) / 2);
    }

    /**
     * Image to view matrix: the image always covers the crop area; translation is kept inside it.
     */
    private Matrix imageMatrix(RectF crop) {
        float cover = Math.max(crop.width() / bitmap.getWidth(), crop.height() / bitmap.getHeight());
        float zoom = cover * (1 + Math.max(imageConfig.getMinScale(), imageConfig.getScale()) * (MAX_ZOOM - 1));
        float maxX = (bitmap.getWidth() * zoom - crop.width()) / 2;
        float maxY = (bitmap.getHeight() * zoom - crop.height()) / 2;
        translateX = Math.max(-maxX, Math.min(maxX, translateX));
        translateY = Math.max(-maxY, Math.min(maxY, translateY));
        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        matrix.postTranslate(crop.centerX() - bitmap.getWidth() * zoom / 2 + translateX,
                crop.centerY() - bitmap.getHeight() * zoom / 2 + translateY);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF crop = cropRect();
        canvas.drawBitmap(bitmap, imageMatrix(crop), null);
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dim.addRect(crop, Path.Direction.CW);
        canvas.drawPath(dim, dimPaint);
        canvas.drawRect(crop, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageConfig.isImageScaleEnabled()) scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (imageConfig.isImageTranslationEnabled() && event.getPointerCount() == 1) {
                    translateX += event.getX() - lastX;
                    translateY += event.getY() - lastY;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return true;
    }

    /**
     * Cuts the crop area from the image on a worker thread, writes it to the config's Uri in its format and quality, then calls
     * the save listener (or the error listener) on the main thread.
     */
    public void crop(final CropIwaSaveConfig saveConfig) {
        final Bitmap source = bitmap;
        final RectF region = new RectF();
        if (source != null) {
            RectF crop = cropRect();
            Matrix inverse = new Matrix();
            imageMatrix(crop).invert(inverse);
            inverse.mapRect(region, crop);
        }
        new Thread(() -> {
            try {
                if (source == null) throw new IllegalStateException("No image to crop");
                int left = Math.max(0, Math.round(region.left));
                int top = Math.max(0, Math.round(region.top));
                int width = Math.min(source.getWidth() - left, Math.round(region.width()));
                int height = Math.min(source.getHeight() - top, Math.round(region.height()));
                Bitmap cropped = Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
                try (OutputStream out = getContext().getContentResolver().openOutputStream(saveConfig.getDstUri())) {
                    if (out == null) throw new IllegalStateException("Cannot write " + saveConfig.getDstUri());
                    cropped.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out);
                }
                mainHandler.post(() -> {
                    if (saveCompleteListener != null) saveCompleteListener.onCroppedRegionSaved(saveConfig.getDstUri());
                });
            } catch (final Exception e) {
                mainHandler.post(() -> {
                    if (errorListener != null) errorListener.onError(e);
                });
            }
        }).start();
    }
}
