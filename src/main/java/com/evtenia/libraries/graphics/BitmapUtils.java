package com.evtenia.libraries.graphics;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * Utility class for bitmap manipulation operations.
 * Provides static methods for bitmap manipulation and drawing
 */
public class BitmapUtils {

    /**
     * Creates a new bitmap filled with a specific color (ARGB format)
     *
     * @param w Width in pixels
     * @param h Height in pixels
     * @param color ARGB color
     * @return New bitmap or null on error
     */
    public static Bitmap createFilledBitmap(int w, int h, int color) {
        // Width or height of zero or less makes createBitmap throw IllegalArgumentException, which
        // turns into a null return.
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // ARGB_8888 keeps the alpha byte of color, so a color with alpha 0 gives a fully
            // transparent bitmap.
            bmp.eraseColor(color);
        } catch (Exception e) {
            bmp = null;
        }

        return bmp;
    }

    /**
     * Loads a bitmap resource from the application's assets directory
     *
     * @param am Asset manager
     * @param assetPath asset path
     * @return Bitmap or null on error
     */
    public static Bitmap loadAssetBitmap(AssetManager am, String assetPath) {
        Bitmap bmp = null;
        InputStream is = null;
        // A missing asset leaves is null, so the method returns null without decoding.
        try {
            is = am.open(assetPath);

        } catch (Exception e) {
        }

        if (is != null) {
            try {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // Default options decode at full size; undecodable data makes decodeStream return
                // null, so null covers both failure cases.
                bmp = BitmapFactory.decodeStream(is, null, bmOptions);
                is.close();
            } catch (Exception e) {
            }

        }
        
        return bmp;
    }

    /**
     * Rotates a bitmap clock wise
     *
     * @param source Bitmap
     * @param angle Angle in Degree
     * @return Rotated bitmap
     */
    static public Bitmap rotate(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // With screen Y pointing down, positive angles turn clockwise. The result takes the
        // bounding box of the rotated image, so 90 degrees on 100x50 gives 50x100.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Crops a Bitmap with affine transform support
     *
     * @param source Source bitmap
     * @param x Source rect left
     * @param y Source rect top
     * @param width Source rect width
     * @param height Source rect height
     * @param m Matrix for affine transform (used for Rotation and Scaling)
     * @param filter Apply filtering
     *
     * @return Bitmap or null if failed
     */
    public static Bitmap cropTransformed(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        Bitmap out = null;
        try {
            if (source != null) {
                // A region with x + width or y + height past the source edge throws
                // IllegalArgumentException and yields null. The matrix acts on the cropped region
                // only.
                out = Bitmap.createBitmap(source, x, y, width, height, m, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Crops a Bitmap
     *
     * @param source Source bitmap
     * @param x Source rect left
     * @param y Source rect top
     * @param width Source rect width
     * @param height Source rect height
     * @param filter Apply filtering
     *
     * @return Bitmap or null if failed
     */
    public static Bitmap cropRegion(Bitmap source, int x, int y, int width, int height, boolean filter) {

        Bitmap out = null;
        try {
            if (source != null) {
                // With no matrix this is a plain copy of the region. When the region covers an
                // entire immutable source, the source object itself may be returned.
                out = Bitmap.createBitmap(source, x, y, width, height, null, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Scales a Bitmap to dedicated new size.
     *
     * @param source Source bitmap
     * @param newWidth width in pixels
     * @param newHeight height in pixels
     * @param filter Apply filtering
     *
     * @return Bitmap or null if failed
     */
    public static Bitmap scaleTo(Bitmap source, int newWidth, int newHeight, boolean filter) {

        Bitmap out = null;
        try {
            if (source != null) {
                // Zero or negative sizes throw and yield null. With filter set, bilinear filtering
                // smooths the scaled pixels.
                out = Bitmap.createScaledBitmap(source, newWidth, newHeight, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Overlays two bitmaps.
     *
     * @param bmp1 Bitmap 1 for background
     * @param bmp2 Bitmap 2 for overlay
     * @return Bitmap Resulting bitmap
     */
    static public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // The result always has bmp1's size and config. bmp2 is drawn at the origin above it, and
        // anything beyond bmp1's bounds is clipped.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);

        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);

        return bmOverlay;
    }

    /**
     * Releases the memory for a Bitmap resource. Note, that the passed
     * bitmap becomes unusable when this function is called
     *
     * @param bmp Bitmap to recycle (may be null)
     */
    static public void recycleBitmap(Bitmap bmp) {
        if (bmp != null) {
            try {
                bmp.recycle();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Draws a bitmap at a specific position
     *
     * @param destBitmap Bitmap to draw on (a Canvas is built on it)
     * @param bmp1 Bitmap to draw
     * @param x Position
     * @param y Position
     */
    public static void drawBitmapAt(Bitmap destBitmap, Bitmap bmp1, float x, float y) {
        if (destBitmap != null && bmp1 != null) {
            try {
                // A Canvas needs a mutable target; an immutable one throws IllegalStateException
                // here, which is caught, and nothing is drawn. x and y place bmp1's top-left
                // corner.
                Canvas c = new Canvas(destBitmap);
                c.drawBitmap(bmp1, x, y, new Paint(Paint.FILTER_BITMAP_FLAG));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws a centered text (small)
     *
     * @param bitmap Bitmap to draw on
     * @param text Text (center aligned)
     */
    public static void drawCenteredText(Bitmap bitmap, String text) {

        Paint p = new Paint();
        // Measured at the size drawText is given below.
        p.setTextSize(9);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        // y is a baseline, so adding half the text height centres the glyphs vertically. Example:
        // a 100x40 bitmap and 30x8 bounds give x=35, y=24.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        drawText(bitmap, text, 9, x, y);

    }

    /**
     * Draws a dark gray text at position X,Y
     *
     * @param bitmap Bitmap to draw on
     * @param text Text
     * @param textSize Text size
     * @param x X start location for text
     * @param y Y start location for text
     */
    public static void drawText(Bitmap bitmap, String text, float textSize, int x, int y) {
        drawTextWithColor(bitmap, text, textSize, x, y, Color.DKGRAY);
    }

    /**
     * Draws a text at position X,Y
     *
     * @param bitmap Bitmap to draw on
     * @param text Text
     * @param textSize Text size
     * @param x X start location for text
     * @param y Y start location for text
     * @param color Color
     */
    public static void drawTextWithColor(Bitmap bitmap, String text, float textSize, int x, int y, int color) {

        Canvas canvas = new Canvas(bitmap);
        Paint paintText = new Paint();
        paintText.setColor(color);
        paintText.setTextSize(textSize);

        Rect bounds = new Rect();
        paintText.getTextBounds(text, 0, text.length(), bounds);

        // y is the text baseline, not the top, and x is the left edge. An immutable bitmap makes
        // the Canvas constructor throw, and nothing here catches it.
        canvas.drawText(text, x, y, paintText);

    }

    /**
     * Creates a copy of a bitmap (mutable) to draw on it
     *
     * @param bitmap Source ( Bitmap may be immutable)
     * @return Return a copy of a bitmap or null if failed
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap bmp = null;
        try {
            if (bitmap != null) {
                // The copy keeps the source config but is always mutable, so it can back a Canvas
                // for the draw methods.
                bmp = bitmap.copy(bitmap.getConfig(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Resize a bitmap. The source bitmap is recycled, unless it comes back as the result.
     *
     * @param image Source bitmap
     * @param newWidth Target width in pixels
     * @param newHeight Target height in pixels
     * @param filter Apply filtering
     * @return Resized bitmap
     */
    static public Bitmap resizeBitmap(Bitmap image, int newWidth, int newHeight, boolean filter) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Example: 200x100 scaled to 50x50 gives factors 0.25 and 0.5.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                image, 0, 0, width, height, matrix, filter);

        // The caller must not touch image after this call; only the returned bitmap is usable. At the
        // same size an immutable image comes back as itself, and is kept.
        if (resizedBitmap != image)
            image.recycle();
        return resizedBitmap;
    }

    /**
     * Apply brightness over an entire bitmap
     *
     * @param bitmap Bitmap to change in place
     * @param factor Change factor for the brightness
     */
    static public void applyBrightness(Bitmap bitmap, float factor) {

        if (bitmap != null) {

            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            Paint paint = new Paint();

            paint.setColorFilter(ColorFilters.brightness(factor));

            // The bitmap is drawn onto its own canvas, so the filter changes it in place. It must
            // be mutable.
            canvas.drawBitmap(bitmap, matrix, paint);
        }

    }

    /**
     * Converts color image to grayscale
     *
     * @param bitmap Source bitmap
     * @return New grayscale bitmap
     */
    static public Bitmap toGrayscale(Bitmap bitmap) {

        int width, height;
        height = bitmap.getHeight();
        width = bitmap.getWidth();

        // The output is always ARGB_8888, whatever the source config. Saturation 0 turns each
        // pixel to gray and keeps its alpha.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Contrast adjustment for the RGB data of a Bitmap
     *
     * @param bitmap Bitmap to change in place
     * @param value Contrast factor
     */
    static public void applyContrast(Bitmap bitmap, float value) {

        if (bitmap != null) {

            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            Paint paint = new Paint();

            paint.setColorFilter(ColorFilters.contrast(value));

            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Creates a copy of a bitmap and flipping it horizontal
     *
     * @param source Source
     * @return a new Bitmap with the flipping applied
     */
    static public Bitmap flipHorizontal(Bitmap source) {
        Matrix m = new Matrix();
        // The mirrored image lands at negative x; createBitmap shifts the result to its mapped
        // bounds, so no translate is needed.
        m.preScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    /**
     * Creates a copy of a bitmap and flipping it vertical
     *
     * @param source Source
     * @return a new Bitmap with the flipping applied
     */
    static public Bitmap flipVertical(Bitmap source) {
        Matrix m = new Matrix();
        m.preScale(1, -1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }
}
