/*
 * Text view built on TextViewEx that ends up with the bold typeface from UiUtils.getBoldTypeface.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import ir.elviro.rozbarg.util.UiUtils;

public class TextViewBoldEx extends TextViewEx {
    Context context;

    public TextViewBoldEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public TextViewBoldEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TextViewBoldEx(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Called after the superclass constructor finishes, so the bold font overrides any typeface
     * set during that constructor.
     */
    private void init() {
        setTypeface(UiUtils.getBoldTypeface(context));
    }
}
