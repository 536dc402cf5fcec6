// Stand-in for a drag-to-target glow pad widget; own code written from this app's callers.
package com.fima.glowpadview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A handle in the centre of a ring of targets. Dragging the handle onto a target and letting go
 * chooses that target. The targets are the drawables of the array named by the layout's
 * targetDrawables attribute.
 */
public class GlowPadView extends View {

    /** Handle grabbed, released, target chosen, grab state changed, final animation over. */
    public interface OnTriggerListener {
        void onGrabbed(View v, int handle);

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);

        void onGrabbedStateChange(View v, int state);

        void onFinishFinalAnimation();
    }

    private int[] targetIds = new int[0];
    private Drawable[] targetDrawables = new Drawable[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTriggerListener listener;
    private boolean grabbed;
    private float handleX;
    private float handleY;
    private float pingRadius;

    public GlowPadView(Context context) {
        this(context, null);
    }

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attrId = context.getResources().getIdentifier("targetDrawables", "attr", context.getPackageName());
        // Only targetDrawables is read. The library's other layout attributes, such as the handle
        // and outer ring drawables, are ignored here.
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int arrayId = attributes.getResourceId(0, 0);
        attributes.recycle();
        if (arrayId != 0) {
            TypedArray array = getResources().obtainTypedArray(arrayId);
            targetIds = new int[array.length()];
            targetDrawables = new Drawable[array.length()];
            for (int i = 0; i < array.length(); i++) {
                targetIds[i] = array.getResourceId(i, 0);
                targetDrawables[i] = array.getDrawable(i);
            }
            array.recycle();
        }
        paint.setStrokeWidth(4);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.listener = listener;
    }

    /** The resource id of the drawable of the given target. */
    public int getResourceIdForTarget(int target) {
        return targetIds[target];
    }

    /** One step of the idle ping: a ring growing out from the handle up to the targets' ring. */
    public void ping() {
        // Each call moves the ring a fifth of the way and nothing more. The library's ping starts
        // a wave animation that runs by itself.
        pingRadius += (ringRadius() - handleRadius()) / 5;
        if (pingRadius >= ringRadius()) {
            pingRadius = handleRadius();
        }
        invalidate();
    }

    private float ringRadius() {
        return 0.4f * Math.min(getWidth(), getHeight());
    }

    private float handleRadius() {
        return 0.15f * ringRadius();
    }

    private float hitRadius() {
        return 0.25f * ringRadius();
    }

    private float targetX(int i) {
        return getWidth() / 2f + ringRadius() * (float) Math.cos(2 * Math.PI * i / targetIds.length);
    }

    private float targetY(int i) {
        return getHeight() / 2f - ringRadius() * (float) Math.sin(2 * Math.PI * i / targetIds.length);
    }

    private int targetAt(float x, float y) {
        for (int i = 0; i < targetIds.length; i++) {
            if (Math.hypot(x - targetX(i), y - targetY(i)) <= hitRadius()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, ringRadius(), paint);
        if (!grabbed && pingRadius > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, pingRadius, paint);
        }
        int half = (int) hitRadius();
        for (int i = 0; i < targetDrawables.length; i++) {
            int x = (int) targetX(i);
            int y = (int) targetY(i);
            targetDrawables[i].setBounds(x - half, y - half, x + half, y + half);
            targetDrawables[i].draw(canvas);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(grabbed ? handleX : cx, grabbed ? handleY : cy, handleRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f) > hitRadius()) {
                    return false;
                }
                grabbed = true;
                handleX = x;
                handleY = y;
                if (listener != null) {
                    listener.onGrabbed(this, 0);
                    listener.onGrabbedStateChange(this, 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                handleX = x;
                handleY = y;
                invalidate();
                return grabbed;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!grabbed) {
                    return false;
                }
                grabbed = false;
                int target = event.getActionMasked() == MotionEvent.ACTION_UP ? targetAt(x, y) : -1;
                if (listener != null) {
                    listener.onReleased(this, 0);
                    if (target >= 0) {
                        listener.onTrigger(this, target);
                    }
                    listener.onGrabbedStateChange(this, 0);
                    // Called at once on release here, whereas the library calls it only after its
                    // handle and target animations end.
                    listener.onFinishFinalAnimation();
                }
                invalidate();
                return true;
            default:
                return grabbed;
        }
    }
}
