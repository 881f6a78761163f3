/*
 * Shows one sticker bitmap that the user can drag, scale, rotate and delete by touch. A single
 * Matrix maps bitmap coordinates to view coordinates. place sets it once the view has a size, and
 * onTouchEvent post-applies moves, scales and rotations to it. onDraw and the hit tests read it
 * back through points and its inverse. The owner must set an OperationListener before touches
 * reach the bitmap or the handles, because those touches call it directly.
 */
package com.raltetec.tatoos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fills the canvas and draws one bitmap through its own matrix. In edit it shows a frame, a
 * delete handle at the bitmap's top-left corner and a scale/rotate handle at its bottom-right.
 * Touches outside the bitmap and handles are not taken, so views below get them.
 */
public class StickerView extends View {
    /**
     * Gesture modes chosen on ACTION_DOWN and kept until any action other than a move resets them
     * to NONE.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    // Drawn handle radius; a touch within twice this (30dp) hits a handle.
    private final float radius;
    private Bitmap bitmap;
    /**
     * False until place has fitted the current bitmap; setBitmap clears it so that a new bitmap is
     * centred again.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        // 15dp in pixels. On a density-3 screen the radius is 45px and the stroke (radius / 6) is
        // 7.5px.
        radius = 15 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 6);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // Before layout getWidth is 0 and place returns early; onSizeChanged does the placing
        // later.
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Centres the bitmap once the view has a size, scaled down when it is larger than the view.
     */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 2160×1000 bitmap in a 1080×1920 view gives min(1, 0.5, 1.92) = 0.5. It is
        // drawn 1080×500 and shifted by (0, 710). Smaller bitmaps keep scale 1.
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        // setScale replaces the whole matrix, which drops any earlier moves.
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first usable size counts: once placed, later resizes leave the sticker where
        // the user put it.
        place();
    }

    /**
     * The bitmap's corners (top-left, top-right, bottom-right, bottom-left) and centre on screen.
     */
    private float[] points() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Values come in x,y pairs: indices 0-1 are top-left, 4-5 bottom-right and 8-9 the centre,
        // all mapped through the current rotation and scale.
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        float[] p = points();
        paint.setColor(Color.GRAY);
        // i takes 0, 2, 4, 6. The modulo 8 wraps the last edge from bottom-left back to top-left
        // and keeps the centre pair out.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        }
        float s = radius / 2;
        // Delete handle: red circle with an X.
        paint.setColor(Color.RED);
        // The paint's default fill style makes solid discs; drawLine always strokes with the set
        // width.
        canvas.drawCircle(p[0], p[1], radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(p[0] - s, p[1] - s, p[0] + s, p[1] + s, paint);
        canvas.drawLine(p[0] - s, p[1] + s, p[0] + s, p[1] - s, paint);
        // Scale/rotate handle: blue circle with a diagonal arrow.
        paint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(p[4] - s, p[5] - s, p[4] + s, p[5] + s, paint);
        // Two short strokes back from the diagonal's lower-right end form the arrowhead.
        canvas.drawLine(p[4] + s, p[5] + s, p[4], p[5] + s, paint);
        canvas.drawLine(p[4] + s, p[5] + s, p[4] + s, p[5], paint);
    }

    private boolean near(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= 2 * radius;
    }

    private boolean onBitmap(float x, float y) {
        // Maps the touch back into bitmap space through the inverse matrix, so the hit test
        // follows rotation exactly rather than a bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // With no bitmap the touch is refused, so views below get it.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = points();
                // The delete handle is tested first, so it wins when a tiny sticker brings both
                // handles within reach.
                if (inEdit && near(x, y, p[0], p[1])) {
                    mode = NONE;
                    listener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, p[4], p[5])) {
                    mode = SCALE;
                } else if (onBitmap(x, y)) {
                    mode = MOVE;
                    // A touch on a sticker that is not in edit asks the owner to select it and
                    // raise it. It also drags the sticker in the same gesture, since mode is MOVE.
                    if (!inEdit) {
                        listener.onEdit(this);
                        listener.onTop(this);
                    }
                } else {
                    // Returning false on the down means no later events of this gesture arrive
                    // here.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // The translation is post-applied, so it moves in screen pixels whatever the
                    // rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    float[] c = points();
                    float cx = c[8], cy = c[9];
                    double d0 = Math.hypot(lastX - cx, lastY - cy), d1 = Math.hypot(x - cx, y - cy);
                    // Too close to the centre the ratio and angle are meaningless; wait for more.
                    if (d0 == 0 || d1 < radius) {
                        // Returning before lastX and lastY are updated means the next move is
                        // measured from the last usable point.
                        return true;
                    }
                    float scale = (float) (d1 / d0);
                    // Example: centre (100,100), last touch (150,100), new touch (100,200) give d0
                    // = 50 and d1 = 100, so scale 2 and angle 90°. A step across ±180° gives e.g.
                    // −350°, which rotates the same as +10°.
                    float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(angle, cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and any other action, such as a second finger going down, end the
                // gesture.
                mode = NONE;
                return true;
        }
    }

    /**
     * onDelete fires from the delete handle. onEdit and onTop fire together when a sticker not in
     * edit is touched on its bitmap.
     */
    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
