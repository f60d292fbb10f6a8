/*
 * Implements an on/off toggle built from three layout views: a track (back), a knob (circle) and
 * an outer frame (root). Tapping root calls toggle, which flips the state through setChecked.
 * setChecked animates the tints and the knob position from the old state to the new one, then
 * stores the state and notifies the listener. The colour and slide animations run only on API 21
 * and above; below that, only the state and the callback change.
 */
package ir.elviro.rozbarg.new_ui.widget.switchview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.elviro.rozbarg.R;

public class Switch extends FrameLayout {
    Context context;
    FrameLayout root;
    FrameLayout back;
    ImageView circle;
    /**
     * colorOn starts from this value, but init overwrites it with the app's primary colour.
     */
    private final int DEFAULT_COLOR_ON = 0xff0047C5;
    private final int DEFAULT_COLOR_OFF = 0xffffffff;
    /**
     * Grey used for the knob and the frame in the off state.
     */
    private final int DEFAULT_COLOR_Border = 0xff6B6B6B;
    private int colorOn = DEFAULT_COLOR_ON;
    private int colorOff = DEFAULT_COLOR_OFF;
    private boolean isChecked = false;
    /**
     * Duration in milliseconds of an animated change. Non-animated changes still run, but over 50
     * ms.
     */
    private int animationTime = 250;
    private OnCheckedChangeListener onCheckedChangeListener;


    public Switch(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Switch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    public Switch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.cv_custom_switch, this);
        colorOn = context.getResources().getColor(R.color.colorPrimary);
        root = findViewById(R.id.root);
        back = findViewById(R.id.back);
        circle = findViewById(R.id.circle);
        root.setOnClickListener(v -> toggle());
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean enable, boolean animation) {
        // A call with the current state does nothing and fires no callback.
        if (enable == isChecked) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // All three colour animators read isChecked before it is updated below. From off to
            // on, the track goes from colorOff to colorOn, the knob from border grey to colorOff,
            // and the frame from border grey to colorOn. From on to off, each runs in reverse.
            ValueAnimator backColorAnim = ValueAnimator.ofArgb(isChecked ? colorOn : colorOff, !isChecked ? colorOn : colorOff);
            backColorAnim.setDuration(animation ? animationTime : 50);
            backColorAnim.addUpdateListener(animator -> back.setBackgroundTintList(ColorStateList.valueOf((Integer) animator.getAnimatedValue())));

            ValueAnimator circleColorAnim = ValueAnimator.ofArgb(isChecked ? colorOff : DEFAULT_COLOR_Border, isChecked ? DEFAULT_COLOR_Border : colorOff);
            circleColorAnim.setDuration(animation ? animationTime : 50);
            circleColorAnim.addUpdateListener(animator -> circle.setImageTintList(ColorStateList.valueOf((Integer) animator.getAnimatedValue())));

            ValueAnimator borderColorAnim = ValueAnimator.ofArgb(isChecked ? colorOn : DEFAULT_COLOR_Border, !isChecked ? colorOn : DEFAULT_COLOR_Border);
            borderColorAnim.setDuration(animation ? animationTime : 50);
            borderColorAnim.addUpdateListener(animator -> root.setBackgroundTintList(ColorStateList.valueOf((Integer) animator.getAnimatedValue())));

            // The knob slides 1.5 knob widths, so a 40 px knob moves 60 px. Before the first
            // measure pass the width is 0 and the knob does not move.
            int width = (int) (circle.getMeasuredWidth() * 1.5);
            int padding = 0;

            TranslateAnimation animate = new TranslateAnimation(
                    isChecked ? 0 + width : 0,
                    isChecked ? 0 : width - padding,
                    0,
                    0);
            animate.setDuration(animation ? animationTime : 50);
            // Keeps the knob drawn at its end offset, because TranslateAnimation does not change
            // the view's layout position.
            animate.setFillAfter(true);
            backColorAnim.start();
            circleColorAnim.start();
            borderColorAnim.start();
            circle.startAnimation(animate);
        }
        isChecked = enable;
        // Fires both for taps and for programmatic calls.
        if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(this, enable);
    }

    public void toggle() {
        setChecked(!isChecked, true);
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch aSwitch, boolean enable);
    }
}
