// Stand-in for the SpinningWheelView library (on no registry reached here): a working wheel that draws its
// items as slices under a pointer at the top, and spins to a random stop.
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpinningWheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private List<?> items = new ArrayList<>();
    private int strokeColor = Color.BLACK;
    private int textSize = 20;
    private OnRotationListener listener;

    public interface OnRotationListener<T> {
        void onRotation();

        void onStopRotation(T item);
    }

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<?> items) {
        this.items = items;
        invalidate();
    }

    public void setWheelStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setWheelTextSize(int size) {
        textSize = size;
        invalidate();
    }

    public void setOnRotationListener(OnRotationListener listener) {
        this.listener = listener;
    }

    /** Turns the wheel for duration ms, a step every interval ms, from a random speed of up to maxAngle degrees a step down to rest. */
    public void rotate(float maxAngle, final long duration, long interval) {
        if (listener != null) listener.onRotation();
        final float speed = maxAngle * (0.5f + random.nextFloat() / 2);
        new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                setRotation((getRotation() + speed * millisUntilFinished / duration) % 360);
            }

            @Override
            public void onFinish() {
                // slice i spans i to i + 1 slices clockwise from the top, turned with the view
                float atPointer = (360 - getRotation() % 360) % 360;
                Object item = items.get((int) (atPointer * items.size() / 360) % items.size());
                if (listener != null) listener.onStopRotation(item);
            }
        }.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 2;
        RectF wheel = new RectF(cx - r, cy - r, cx + r, cy + r);
        float sweep = 360f / Math.max(1, items.size());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < items.size(); i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.HSVToColor(new float[]{i * sweep, 0.45f, 1f}));
            canvas.drawArc(wheel, -90 + i * sweep, sweep, true, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawArc(wheel, -90 + i * sweep, sweep, true, paint);
            double middle = Math.toRadians(-90 + (i + 0.5) * sweep);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(items.get(i)), cx + (float) (0.7 * r * Math.cos(middle)),
                    cy + (float) (0.7 * r * Math.sin(middle)) + paint.getTextSize() / 3, paint);
        }
        // the pointer stays at the top while the view turns
        canvas.rotate(-getRotation(), cx, cy);
        Path pointer = new Path();
        pointer.moveTo(cx - r / 10, cy - r);
        pointer.lineTo(cx + r / 10, cy - r);
        pointer.lineTo(cx, cy - r * 0.8f);
        pointer.close();
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
    }
}
