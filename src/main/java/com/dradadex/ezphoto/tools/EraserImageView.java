/*
 * Shows a bitmap fitted inside the view with a margin, then scaled by scale and shifted by
 * offsetX/offsetY from the view centre. An original bitmap can be layered underneath and a marker
 * bitmap on top, both stretched into the same rectangle. A cursor circle is drawn above the finger
 * by a dip offset, and its position and radius are reported in bitmap pixels through
 * toImageX/toImageY. handleTouch turns one-finger drags into offset changes and two-finger pinches
 * into scale changes capped at 10. On release it animates scale up to at least 0.8 and keeps the
 * image over the view centre. The fit size must be recomputed whenever the bitmap size, view size
 * or margin changes, because drawing and coordinate mapping both read it.
 */
package com.dradadex.ezphoto.tools;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dradadex.ezphoto.R;

public class EraserImageView extends View {
    private Bitmap bitmap;
    private Bitmap originalBitmap = null;
    /**
     * Stays false while no original bitmap is set; both setShowOriginal and setOriginalBitmap keep
     * this rule.
     */
    private Boolean showOriginal = false;
    private Paint originalPaint = null;
    private Bitmap markerBitmap = null;
    private Boolean showMarker = false;
    private Paint markerPaint = null;
    /**
     * Vertical distance in dip between the finger point (cursorX, cursorY) and the drawn cursor
     * centre, which sits this far above the finger.
     */
    private double cursorOffsetDip = 0.0;
    private double cursorRadiusDip = 30.0;
    /**
     * Fixed ring radius of the crop cursor, independent of cursorRadiusDip.
     */
    final double baseRadiusDip = 35.0;
    final double dotRadiusDip = 5.0;
    private Paint bitmapPaint;
    private Paint cursorPaint;
    private Paint strokePaint;
    private boolean filterEnabled = true;
    static private double defaultMarginDip = 20.0;
    private double marginDip = defaultMarginDip;
    /**
     * Multiplier from dip to pixels for every dip value here; scaledDensity also follows the
     * user's font scale setting.
     */
    private double scaledDensity = 0.0;
    private double viewWidth = 0.0;
    private double viewHeight = 0.0;
    private double cursorX;
    private double cursorY;
    /**
     * Cached bitmap size, the view area left after the margin on each side, and the bitmap size
     * fitted into that area at scale 1.
     */
    private double bitmapWidth;
    private double bitmapHeight;
    private double fitAreaWidth;
    private double fitAreaHeight;
    private double fittedWidth;
    private double fittedHeight;
    /**
     * scale multiplies the fitted size; offsetX/offsetY move the image centre away from the view
     * centre, in pixels.
     */
    private double scale = 1.0;
    private double offsetX = 0.0;
    private double offsetY = 0.0;
    private int nCurMode = 0;
    private boolean showCursor = false;
    /**
     * Values 1 to 3 pick a frame drawable in onDraw; any other value draws no frame.
     */
    private int border = 0;

    /**
     * When true, onDraw paints black over everything outside the image rectangle.
     */
    public boolean maskFlag = false;
    /**
     * When false, handleTouch consumes every event without panning or zooming.
     */
    public boolean zoomFlag = true;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EraserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.TRANSPARENT);
        setFocusable(true);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        scaledDensity = this.getResources().getDisplayMetrics().scaledDensity;

        imageRect = new Rect();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(filterEnabled);
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        // Translucent white, used for the outer contrast ring and the finger-point ring.
        cursorPaint.setColor(Color.argb(150, 255, 255, 255));
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public int getBorder() {
        return border;
    }

    public final void setCursorPosition(double x, double y) {
        cursorX = x;
        cursorY = y;
    }

    /**
     * A request to show the original is forced to false while no original bitmap exists, so onDraw
     * never has to draw a missing layer.
     */
    public final void setShowOriginal(Boolean show) {
        if (originalBitmap != null) {
            showOriginal = show;
        } else {
            showOriginal = false;
        }
    }

    public Rect imageRect;

    /**
     * Nothing is computed until both a bitmap and a non-zero view size exist, which is why
     * onSizeChanged calls this again. Example: view 1080x1920, margin 20 dip, scaledDensity 3
     * gives an area of 960x1800; a 2000x1000 bitmap (ratio 2 > 0.53) is width-limited, so it is
     * fitted to 960x480.
     */
    private void computeFitSize() {
        if (bitmap != null && viewWidth > 0.0 && viewHeight > 0.0) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            fitAreaWidth = viewWidth - marginDip * scaledDensity * 2.0;
            fitAreaHeight = viewHeight - marginDip * scaledDensity * 2.0;
            // A bitmap wider in aspect than the area fills the width; otherwise it fills the
            // height.
            if ((bitmapWidth / bitmapHeight) > (fitAreaWidth / fitAreaHeight)) {
                fittedWidth = fitAreaWidth;
                fittedHeight = fitAreaWidth * bitmapHeight / bitmapWidth;
            } else {
                fittedWidth = fitAreaHeight * bitmapWidth / bitmapHeight;
                fittedHeight = fitAreaHeight;
            }
        }
    }

    /**
     * The fit is recomputed only for the first bitmap or a new size; a same-size replacement keeps
     * the current layout, so zoom and pan stay put.
     */
    public void setBitmap(Bitmap theBitmap) {
        if (bitmap == null) {
            bitmap = theBitmap;
            computeFitSize();
        } else if (bitmap.getWidth() == theBitmap.getWidth() && bitmap.getHeight() == theBitmap.getHeight()) {
            bitmap = theBitmap;
        } else {
            bitmap = theBitmap;
            computeFitSize();
        }
    }

    public void setCursorOffsetDip(double offsetDip) {
        // Moves the finger point by the change in offset so the drawn cursor (cursorY minus
        // offset) stays where it was. Example: offset 0 to 40 dip at density 3 raises cursorY by
        // 120 px, leaving the drawn centre unchanged.
        cursorY = cursorY + ((offsetDip - cursorOffsetDip) * this.scaledDensity);
        cursorOffsetDip = offsetDip;
    }

    public void setCursorRadiusDip(double radiusDip) {
        cursorRadiusDip = radiusDip;
    }

    /**
     * Sets this instance's margin only; defaultMarginDip is left unchanged.
     */
    public void setDefaultMarginDip(double marginDip) {
        this.marginDip = marginDip;
        computeFitSize();
    }

    /**
     * The marker is kept only when its size matches the current bitmap, because both are stretched
     * into the same rectangle; otherwise the marker is cleared. It therefore has to be set after
     * setBitmap.
     */
    public void setMarkerBitmap(Bitmap markerBitmap) {
        if (bitmap != null && markerBitmap != null) {
            if (this.bitmap.getWidth() == markerBitmap.getWidth() && this.bitmap.getHeight() == markerBitmap.getHeight()) {
                this.markerBitmap = markerBitmap;
                markerPaint = new Paint();
                markerPaint.setAntiAlias(true);
                markerPaint.setFilterBitmap(filterEnabled);
                // Alpha 127 draws the marker at about half opacity over the image.
                markerPaint.setAlpha(127);
                return;
            }
        }
        this.markerBitmap = null;
        markerPaint = null;
    }

    /**
     * The cursor shows for crop, select, unselect and the check modes; the marker shows only in
     * the check modes and zoom.
     */
    public void setMode(int mode) {
        nCurMode = mode;
        if (nCurMode != CMD_NONE && nCurMode != CMD_ERASE && nCurMode != CMD_ZOOM) {
            showCursor = true;
        } else {
            showCursor = false;
        }
        if (nCurMode == CMD_CHECK_BLUR || nCurMode == CMD_CHECK_EXPOSE || nCurMode == CMD_CHECK_SHADOW || nCurMode == CMD_ZOOM) {
            showMarker = true;
        } else {
            showMarker = false;
        }
        switch (nCurMode) {
            case CMD_CROP:
                strokePaint.setColor(Color.argb(150, 255, 0, 0));
                break;
            case CMD_SELECT:
                strokePaint.setColor(Color.argb(150, 255, 0, 255));
                break;
            case CMD_UNSELECT:
                strokePaint.setColor(Color.argb(150, 0, 255, 255));
                break;
            case CMD_CHECK_BLUR:
                strokePaint.setColor(Color.argb(150, 0, 0, 255));
                break;
            case CMD_CHECK_EXPOSE:
                strokePaint.setColor(Color.argb(150, 255, 0, 0));
                break;
            case CMD_CHECK_SHADOW:
                strokePaint.setColor(Color.argb(150, 0, 0, 0));
                break;
            // Any mode value without a colour here, including unknown values that passed the first
            // test, ends up with the cursor hidden.
            default:
                showCursor = false;
                break;
        }
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * The same-size rule as the marker applies; a rejected or null original also turns
     * showOriginal off.
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        if (bitmap != null && originalBitmap != null) {
            if (this.bitmap.getWidth() == originalBitmap.getWidth() && this.bitmap.getHeight() == originalBitmap.getHeight()) {
                this.originalBitmap = originalBitmap;
                this.originalPaint = new Paint();
                this.originalPaint.setAntiAlias(true);
                this.originalPaint.setFilterBitmap(filterEnabled);
                this.originalPaint.setAlpha(100);
                return;
            }
        }
        this.originalBitmap = null;
        this.showOriginal = false;
        this.originalPaint = null;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Reverses the placement used in onDraw: subtract the image's left edge on screen, then
     * multiply by bitmap pixels per screen pixel. Example: view 1080 wide, offsetX 0, fittedWidth
     * 960, scale 1, bitmap 2000 wide: left edge 60, so screenX 540 gives 480*2000/960 = 1000, the
     * bitmap centre. Points off the image give values outside 0..width.
     */
    private double toImageX(double screenX) {
        if (bitmap != null) {
            return (screenX - (viewWidth / 2.0 + offsetX - fittedWidth * scale / 2.0)) * bitmapWidth / (fittedWidth * scale);
        } else {
            return 0.0;
        }
    }


    /**
     * Vertical counterpart of toImageX, using the image's top edge and height.
     */
    private double toImageY(double screenY) {
        if (bitmap != null) {
            return (screenY - (viewHeight / 2.0 + offsetY - fittedHeight * scale / 2.0)) * bitmapHeight / (fittedHeight * scale);
        } else {
            return 0.0;
        }
    }


    /**
     * imageRect is rebuilt every frame from scale and offsets, truncated to whole pixels. The
     * original, working and marker bitmaps are all stretched into it, which is why their setters
     * require matching sizes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // Draw image
            imageRect.set(
                    (int) (viewWidth / 2.0 + offsetX - fittedWidth * scale / 2.0),
                    (int) (viewHeight / 2.0 + offsetY - fittedHeight * scale / 2.0),
                    (int) (viewWidth / 2.0 + offsetX + fittedWidth * scale / 2.0),
                    (int) (viewHeight / 2.0 + offsetY + fittedHeight * scale / 2.0));

            // The original goes underneath so it shows through wherever the working bitmap is
            // transparent.
            if (showOriginal && originalBitmap != null) {
                canvas.drawBitmap(originalBitmap, null, imageRect, originalPaint);
            }
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
            if (showMarker && markerBitmap != null) {
                canvas.drawBitmap(markerBitmap, null, imageRect, markerPaint);
            }

            // Draw cursor
            if (showCursor) {
                // The crop cursor is a fixed 35-dip ring, 6 dip thick, with 1-dip crosshair bars
                // inset 3 dip from the ring.
                if (nCurMode == CMD_CROP) {
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeWidth((float) (6.0 * scaledDensity));
                    float fX = (float) cursorX;
                    // The drawn centre is raised above the finger by the cursor offset.
                    float fY = (float) (cursorY - cursorOffsetDip * scaledDensity);
                    float fRadius = (float) (baseRadiusDip * scaledDensity);
                    canvas.drawCircle(fX, fY, fRadius, strokePaint);
                    strokePaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect((float) (fX - fRadius + 3.0 * scaledDensity), (float) (fY - scaledDensity / 2.0), (float) (fX + fRadius - 3.0 * scaledDensity), (float) (fY + scaledDensity / 2.0), strokePaint);
                    canvas.drawRect((float) (fX - scaledDensity / 2.0), (float) (fY - fRadius + 3.0 * scaledDensity), (float) (fX + scaledDensity / 2.0), (float) (fY + fRadius - 3.0 * scaledDensity), strokePaint);
                } else {
                    // In the other modes, a translucent white ring 1 dip outside the coloured ring
                    // keeps the cursor visible on both light and dark areas.
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    cursorPaint.setStrokeWidth((float) (1.0 * scaledDensity));
                    canvas.drawCircle((float) cursorX, (float) (cursorY - cursorOffsetDip * scaledDensity), (float) ((cursorRadiusDip + 1.0) * scaledDensity), cursorPaint);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeWidth((float) (1.0 * scaledDensity));
                    canvas.drawCircle((float) cursorX, (float) (cursorY - cursorOffsetDip * scaledDensity), (float) (cursorRadiusDip * scaledDensity), strokePaint);
                }
                // When the cursor is raised, a small dot marks the real finger point: a 6-dip
                // white ring around a 5-dip filled dot in the mode colour.
                if (cursorOffsetDip > 0.0) {
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    cursorPaint.setStrokeWidth((float) (1.0 * scaledDensity));
                    canvas.drawCircle((float) cursorX, (float) cursorY, (float) (6.0 * scaledDensity), cursorPaint);
                    strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    strokePaint.setStrokeWidth((float) (1.0 * scaledDensity));
                    canvas.drawCircle((float) cursorX, (float) cursorY, (float) (5.0 * scaledDensity), strokePaint);
                }
            }

            // Four bands (above, left of, right of and below the image) cover everything except
            // imageRect.
            if (maskFlag) {
                Paint pnt = new Paint();
                pnt.setColor(Color.BLACK);
                canvas.drawRect(0, 0, getWidth(), imageRect.top, pnt);
                canvas.drawRect(0, imageRect.top, imageRect.left, imageRect.bottom, pnt);
                canvas.drawRect(imageRect.right, imageRect.top, getWidth(), imageRect.bottom, pnt);
                canvas.drawRect(0, imageRect.bottom, getWidth(), getHeight(), pnt);
            }

            // The frame drawable extends 10 dp beyond the image on every side.
            int id = -1;
            switch (border) {
                case 1 :
                    id = R.drawable.border_white_10;
                    break;
                case 2 :
                    id = R.drawable.border_gray;
                    break;
                case 3 :
                    id = R.drawable.border_black;
                    break;
            }
            if (id != -1) {
                Drawable d = getResources().getDrawable(id);
                Rect newR = new Rect(imageRect.left - convertDpToPixel(10), imageRect.top - convertDpToPixel(10), imageRect.right + convertDpToPixel(10), imageRect.bottom + convertDpToPixel(10));
                d.setBounds(newR);
                d.draw(canvas);
            }
        }
    }

    /**
     * Uses the system densityDpi/160, without font scaling, unlike scaledDensity. Example: 10 dp
     * at 480 dpi gives 30 px.
     */
    public int convertDpToPixel(float dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Bundle keys for the saved scale, offsets and the nested superclass state.
     */
    static final String KEY_OF_SAVED_INSTANCE_STATE = "KEY_OF_SAVED_INSTANCE_STATE";
    static final String KEY_OF_SAVED_SCALE = "KEY_OF_SAVED_SCALE";
    static final String KEY_OF_SAVED_OFFSET_X = "KEY_OF_SAVED_OFFSET_X";
    static final String KEY_OF_SAVED_OFFSET_Y = "KEY_OF_SAVED_OFFSET_Y";

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState is unwrapped; the superclass state is taken back
        // out of it before being passed up, and any other Parcelable is passed straight through.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            setScale(bundle.getDouble(KEY_OF_SAVED_SCALE));
            setOffsetX(bundle.getDouble(KEY_OF_SAVED_OFFSET_X));
            setOffsetY(bundle.getDouble(KEY_OF_SAVED_OFFSET_Y));

            state = bundle.getParcelable(KEY_OF_SAVED_INSTANCE_STATE);
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only scale and offsets are saved. Bitmaps are not, so the fit size comes back when a
        // bitmap is set again.
        Parcelable parcelable = super.onSaveInstanceState();

        Bundle bundle = new Bundle();

        bundle.putDouble(KEY_OF_SAVED_SCALE, getScale());
        bundle.putDouble(KEY_OF_SAVED_OFFSET_X, getOffsetX());
        bundle.putDouble(KEY_OF_SAVED_OFFSET_Y, getOffsetY());
        bundle.putParcelable(KEY_OF_SAVED_INSTANCE_STATE, parcelable);

        return bundle;
    }


    /**
     * Places the finger point so that the drawn, raised cursor lands exactly at the view centre,
     * then refits the bitmap to the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        cursorX = viewWidth / 2.0;
        cursorY = viewHeight / 2.0 + cursorOffsetDip * scaledDensity;
        computeFitSize();
        invalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Touch state carried between events: pinch midpoint and finger distance, the last pointer
     * count, and the last one-finger position.
     */
    double pinchDistance;
    float pinchCenterX;
    float pinchCenterY;
    int lastPointerCount;
    double lastTouchX;
    double lastTouchY;

    /**
     * Mode values accepted by setMode and checked in onDraw.
     */
    final static int CMD_NONE = 0;
    final static int CMD_CROP = 1;
    final static int CMD_SELECT = 2;
    final static int CMD_UNSELECT = 3;
    final static int CMD_ERASE = 4;
    final static int CMD_CHECK_BLUR = 5;
    final static int CMD_CHECK_EXPOSE = 6;
    final static int CMD_CHECK_SHADOW = 7;
    final static int CMD_ZOOM = 8;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final boolean handleTouch(MotionEvent event) {
        if (!zoomFlag) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int pointerCount = event.getPointerCount();
            // A pinchDistance of 0 marks that no pinch baseline exists yet.
            if (pointerCount == 1) {
                pinchDistance = 0.0;
                lastTouchX = event.getX(0);
                lastTouchY = event.getY(0);
            } else {// pointerCount >= 2
                pinchCenterX = (event.getX(0) + event.getX(1)) / 2;
                pinchCenterY = (event.getY(0) + event.getY(1)) / 2;
                pinchDistance = Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2.0) + Math.pow(event.getY(0) - event.getY(1), 2.0));
            }
            lastPointerCount = pointerCount;
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int pointerCount = event.getPointerCount();
            if (pointerCount == 1) {
                pinchDistance = 0.0;
                double x = event.getX(0);
                double y = event.getY(0);
                // Pans only when the previous event also had one finger. After one of two fingers
                // lifts, the first move just re-anchors lastTouch, so the image does not jump.
                if (lastPointerCount == 1) {
                    setOffsetX(getOffsetX() + x - lastTouchX);
                    setOffsetY(getOffsetY() + y - lastTouchY);
                    invalidate();
                }
                lastTouchX = x;
                lastTouchY = y;
            } else {// pointerCount >= 2
                float centerX = (event.getX(0) + event.getX(1)) / 2;
                float centerY = (event.getY(0) + event.getY(1)) / 2;
                double distance = Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2.0) + Math.pow(event.getY(0) - event.getY(1), 2.0));
                // The first two-finger move only records the baseline; scaling starts from the
                // next one.
                if (pinchDistance > 0.0 && distance > 0.0) {
                    double scaleStep = distance / pinchDistance;
                    // Reduces the step so the product is exactly 10. Example: scale 8 with a
                    // finger ratio of 1.5 would give 12, so the step becomes 1.25.
                    if (getScale() * scaleStep > 10.) { // Maximum scaling: 10.0 (original size : 1.0)
                        scaleStep = 10. / getScale();
                    }

                    // Keeps the image point under the old pinch centre fixed while scaling, then
                    // adds the centre's movement. Example: width 1080, offset 0, centre at 740
                    // (200 right of the image centre), step 1.5: the offset becomes -100, so that
                    // point lands at 440+300 = 740.
                    setOffsetX(getOffsetX() + (centerX - pinchCenterX) - (pinchCenterX - getWidth() / 2. - getOffsetX()) * (scaleStep - 1.));
                    setOffsetY(getOffsetY() + (centerY - pinchCenterY) - (pinchCenterY - getHeight() / 2. - getOffsetY()) * (scaleStep - 1.));
                    setScale((float) (getScale() * scaleStep));
                    invalidate();
                }

                pinchCenterX = centerX;
                pinchCenterY = centerY;
                pinchDistance = distance;
            }
            lastPointerCount = pointerCount;
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pinchDistance = 0.0;
            lastPointerCount = 0;

            if (bitmap != null) {
                double resultScale;
                double resultOffsetX;
                double resultOffsetY;

                // On release, a scale below 0.8 snaps back to 0.8; no upper clamp is needed
                // because moves already cap the scale at 10.
                if (scale < 0.8) {
                    resultScale = 0.8;
                } else {
                    resultScale = scale;
                }
                // If an image edge has crossed the view centre, the offset is set so that edge
                // lies exactly on the centre, so the image always covers the centre after release.
                // Example: fittedWidth 960, scale 1, offsetX 600: the left edge is at 660, past
                // 540, so resultOffsetX becomes 480. These checks use resultScale so they account
                // for the snapped scale.
                if (viewWidth / 2.0 + offsetX - fittedWidth * resultScale / 2.0 > viewWidth / 2.0) {
                    resultOffsetX = fittedWidth * resultScale / 2.0;
                } else if (viewWidth / 2.0 + offsetX + fittedWidth * resultScale / 2.0 < viewWidth / 2.0) {
                    resultOffsetX = -fittedWidth * resultScale / 2.0;
                } else {
                    resultOffsetX = offsetX;
                }
                if (viewHeight / 2.0 + offsetY - fittedHeight * resultScale / 2.0 > viewHeight / 2.0) {
                    resultOffsetY = fittedHeight * resultScale / 2.0;
                } else if (viewHeight / 2.0 + offsetY + fittedHeight * resultScale / 2.0 < viewHeight / 2.0) {
                    resultOffsetY = -fittedHeight * resultScale / 2.0;
                } else {
                    resultOffsetY = offsetY;
                }

                // If it goes out of bounds, move it with animation.
                if (resultScale != scale || resultOffsetX != offsetX || resultOffsetY != offsetY) {
                    // The property names here are the keys the listener reads back, and ofFloat
                    // makes the animated values Float.
                    PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("scale", (float) scale, (float) resultScale);    // 두번 째 인자가 스케일의 목표치
                    PropertyValuesHolder pvhPosX = PropertyValuesHolder.ofFloat("offsetX", (float) offsetX, (float) resultOffsetX);  // 두번 째 인자가 X축 이동의 목표치
                    PropertyValuesHolder pvhPosY = PropertyValuesHolder.ofFloat("offsetY", (float) offsetY, (float) resultOffsetY);  // 두번 째 인자가 Y축 이동의 목표치

                    ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(pvhScale, pvhPosX, pvhPosY);  // 위에서 설정한 3개의 프로퍼티 
                    anim.setDuration(50);   // 50ms 동안 애니메이션 작동
                    anim.addUpdateListener(new AnimationUpdateListener(this)); // 애니메이션 업데이트 리스너 등록(여기서는 내부 클래스를 사용)
                    anim.start();
                }
            }
            // Returns false after release so this gesture no longer claims events.
            return false;
        } else {
            return false;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public double getCursorOffsetDip() {
        return cursorOffsetDip;
    }

    /**
     * No offset is applied in x because the cursor is raised only vertically.
     */
    public double getCursorPointXOnImage() {
        return toImageX(cursorX);
    }

    public double getCursorRadiusDip() {
        return cursorRadiusDip;
    }

    /**
     * Converts the radius to screen pixels, then multiplies by bitmap pixels per screen pixel.
     * Example: 30 dip at density 3 is 90 px; 90*2000/960 is 187.5 bitmap px. The width ratio
     * equals the height ratio because the fit keeps the aspect ratio.
     */
    public double getCursorRadiusOnImage() {
        return cursorRadiusDip * scaledDensity * (bitmapWidth / (fittedWidth * scale));
    }

    /**
     * Uses the drawn, raised centre rather than the finger point.
     */
    public double getCursorPointYOnImage() {
        return toImageY(cursorY - cursorOffsetDip * scaledDensity);
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Returns the bitmap area currently on screen, with edges rounded outward and clamped to the
     * bitmap. Returns null with no bitmap or when the view lies wholly past one edge of the image.
     */
    public Rect getVisibleRectOnImage() {
        if (bitmap != null && !(toImageX(0.0) >= bitmap.getWidth()) && !(toImageX(getWidth()) <= 0.0) && !(toImageY(0.0) >= bitmap.getHeight()) && !(toImageY(getHeight()) <= 0.0)) {
            return new Rect(
                    (int) Math.max(0.0, Math.floor(toImageX(0.0))),
                    (int) Math.max(0.0, Math.floor(toImageY(0.0))),
                    (int) Math.min(bitmap.getWidth(), Math.ceil(toImageX(getWidth()))),
                    (int) Math.min(bitmap.getHeight(), Math.ceil(toImageY(getHeight()))));
        } else {
            return null;
        }
    }

    /**
     * Update listener that applies the animated scale and offsets to the view and redraws it.
     */
    final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * The view whose scale and offsets each animation frame updates.
         */
        final EraserImageView view;

        AnimationUpdateListener(EraserImageView eraserImageView) {
            view = eraserImageView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueanimator) {
            try {
                view.setScale((Float) valueanimator.getAnimatedValue("scale"));
                view.setOffsetX((Float) valueanimator.getAnimatedValue("offsetX"));
                view.setOffsetY((Float) valueanimator.getAnimatedValue("offsetY"));
                view.invalidate();
            } catch (Exception exception) {
                // ignored
            }
        }
    }
}
