/*
 * Three-option text switch in which a highlight (back) slides under the selected label: left,
 * center or right, indexed 0, 1 and 2. Each label's click calls setChecked with its index.
 * setChecked fades the selected label toward white and the others toward black, and slides back
 * from the old slot to the new one. It then stores the index and notifies the listener. init
 * schedules runOnce so that the highlight reaches the starting slot once the layout has a width.
 */
package ir.elviro.rozbarg.new_ui.widget.switchview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

public class SwitchThreeText extends FrameLayout {
    Context context;
    RelativeLayout root;
    FrameLayout back;
    TextViewEx left, center, right;
    private final int black = 0xff505050;
    private final int white = 0xffffffff;
    /**
     * Starts at 2, so the right label is selected until something changes it.
     */
    private int checkedIndex = 2;
    private int animationTime = 250;
    private OnCheckedChangeListener onCheckedChangeListener;


    public SwitchThreeText(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SwitchThreeText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    public SwitchThreeText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.cv_custom_switch_three_text, this);
        root = findViewById(R.id.root);
        back = findViewById(R.id.back);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        center = findViewById(R.id.center);
        center.setOnClickListener(v -> setChecked(1,true));
        right.setOnClickListener(v -> setChecked(2,true));
        left.setOnClickListener(v -> setChecked(0,true));
        // Posted to the constructing thread's looper. runOnce reads checkedIndex when it runs, so
        // a setChecked call within those 200 ms decides where the highlight lands.
        new Handler().postDelayed(this::runOnce, 200);

    }

    // Moves the highlight to the initially checked position once the layout has been measured
    private void runOnce() {
        int width = back.getWidth();

        // Moves from 0 to checkedIndex × width; a width of 100 and index 2 place back at 200 px.
        // The 10 ms duration makes the move effectively instant.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                checkedIndex * width,
                0,
                0);
        animate.setDuration(10);
        animate.setFillAfter(true);

        back.startAnimation(animate);
    }

    public void setTexts(String[] texts) {
        // Ignored unless exactly three strings are given.
        if (texts.length != 3) return;
        left.setText(texts[0]);
        center.setText(texts[1]);
        right.setText(texts[2]);
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setChecked(int index, boolean animation) {
        // Selecting the current index does nothing and fires no callback. Other indexes are not
        // range-checked, although clicks only pass 0 to 2.
        if (index == checkedIndex) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each animation starts from the label's current colour, so an interrupted change
            // continues from where it stopped.
            ValueAnimator leftAnim = ValueAnimator.ofArgb(left.getCurrentTextColor(), index == 0 ? white : black);
            leftAnim.setDuration(animation ? animationTime : 50);
            leftAnim.addUpdateListener(animator -> left.setTextColor((Integer) animator.getAnimatedValue()));

            ValueAnimator centerAnim = ValueAnimator.ofArgb(center.getCurrentTextColor(), index == 1 ? white : black);
            centerAnim.setDuration(animation ? animationTime : 50);
            centerAnim.addUpdateListener(animator -> center.setTextColor((Integer) animator.getAnimatedValue()));

            ValueAnimator rightAnim = ValueAnimator.ofArgb(right.getCurrentTextColor(), index == 2 ? white : black);
            rightAnim.setDuration(animation ? animationTime : 50);
            rightAnim.addUpdateListener(animator -> right.setTextColor((Integer) animator.getAnimatedValue()));

            int width = back.getWidth();
            int padding = 0;

            // Moves between slot offsets that are multiples of back's width, so all slots are
            // treated as equal width. With a width of 100, going from index 2 to 0 slides from 200
            // px to 0.
            TranslateAnimation animate = new TranslateAnimation(
                    checkedIndex * width + padding,
                    index * width,
                    0,
                    0);
            animate.setDuration(animation ? animationTime : 50);
            animate.setFillAfter(true);
            leftAnim.start();
            rightAnim.start();
            centerAnim.start();
            back.startAnimation(animate);
        }
        // Set only after the animations are built, because the start offset uses the old index.
        checkedIndex = index;
        if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(this, index);
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchThreeText aSwitch, int index);
    }
}
