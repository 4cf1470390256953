/*
 * Custom switch view drawn as a pill with a round knob. A click flips toggleOn, redraws and
 * notifies the listener. setToggleOn and setToggleOff change the state and redraw without
 * notifying, so code can sync the view without re-triggering its own handler. onDraw depends only
 * on toggleOn and the current size.
 */
package com.norbenix.medicinelibrary.rebound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.norbenix.medicinelibrary.R;

/**
 * 开关按钮：点击切换并回调 OnToggleChanged；setToggleOn/setToggleOff 只设状态，不回调
 */
public class ToggleButton extends View {
    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so onToggle receives the new value.
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50x30 dp, which at density 2 asks for 100x60 px; resolveSize caps or
        // replaces this according to the parent's measure spec.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // A corner radius of half the height makes both ends fully round.
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        paint.setColor(ContextCompat.getColor(getContext(), toggleOn ? R.color.toggle_on : R.color.toggle_off));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.toggle_spot));
        // The knob centre sits one radius from the left edge when off and one radius from the
        // right edge when on. For a 100x60 px view this is x=30 or x=70. The knob radius is 30
        // minus 2 dp (26 px at density 2), leaving a margin inside the pill.
        float cx = toggleOn ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
