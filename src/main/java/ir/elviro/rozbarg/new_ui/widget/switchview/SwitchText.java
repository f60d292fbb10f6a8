/*
 * Two-option text switch: a sliding highlight (back) sits behind one of two labels. Tapping root
 * flips between them through toggle and setChecked. setChecked swaps the two label colours and
 * slides back by its own width, based on the old isChecked value, then stores the new value and
 * notifies the listener. The visual changes happen only on API 21 and above.
 */
package ir.elviro.rozbarg.new_ui.widget.switchview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

public class SwitchText extends FrameLayout {
    Context context;
    RelativeLayout root;
    FrameLayout back;
    TextViewEx left, right;
    private final int DEFAULT_COLOR_ON = 0xff505050;
    private final int DEFAULT_COLOR_OFF = 0xffffffff;
    private int colorOn = DEFAULT_COLOR_ON;
    private int colorOff = DEFAULT_COLOR_OFF;
    private boolean isChecked = false;
    private int animationTime = 250;
    private OnCheckedChangeListener onCheckedChangeListener;


    public SwitchText(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SwitchText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    public SwitchText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.cv_custom_switch_text, this);
        root = findViewById(R.id.root);
        back = findViewById(R.id.back);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        root.setOnClickListener(v -> toggle());
    }

    public void setTexts(String[] texts) {
        // An array of any other length is ignored and both labels stay unchanged.
        if (texts.length != 2) return;
        left.setText(texts[0]);
        right.setText(texts[1]);
    }

    /**
     * Returns the same flag that setChecked stores; no separate per-side state exists.
     */
    public boolean isLeftChecked() {
        return isChecked;
    }

    public void setChecked(boolean enable, boolean animation) {
        if (enable == isChecked) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From unchecked to checked, left fades from colorOff to colorOn and right fades from
            // colorOn to colorOff. Unchecking runs the reverse.
            ValueAnimator leftColorAnim = ValueAnimator.ofArgb(isChecked ? colorOn : colorOff, !isChecked ? colorOn : colorOff);
            leftColorAnim.setDuration(animation ? animationTime : 50);
            leftColorAnim.addUpdateListener(animator -> left.setTextColor((Integer) animator.getAnimatedValue()));

            ValueAnimator rightColorAnim = ValueAnimator.ofArgb(!isChecked ? colorOn : colorOff, isChecked ? colorOn : colorOff);
            rightColorAnim.setDuration(animation ? animationTime : 50);
            rightColorAnim.addUpdateListener(animator -> right.setTextColor((Integer) animator.getAnimatedValue()));

            // back slides by exactly its own width, for example from 0 to 120 px when checking
            // with a 120 px width. If back has not been laid out yet, its width is 0 and no slide
            // shows.
            int width=back.getWidth();
            int padding = 0;

            TranslateAnimation animate = new TranslateAnimation(
                    isChecked ? 0 + width : 0,
                    isChecked ? 0 : width - padding,
                    0,
                    0);
            animate.setDuration(animation ? animationTime : 50);
            // Keeps back drawn at its end offset, because the animation does not change its layout
            // position.
            animate.setFillAfter(true);
            leftColorAnim.start();
            rightColorAnim.start();
            back.startAnimation(animate);
        }
        // Assigned only after the animators are built, because they depend on the old value.
        isChecked = enable;
        if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(this, enable);
    }

    public void toggle() {
        setChecked(!isChecked, true);
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchText aSwitch, boolean enable);
    }
}
