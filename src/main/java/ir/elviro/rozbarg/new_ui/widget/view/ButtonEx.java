/*
 * Button that swaps in the typeface from UiUtils.getTypeface as soon as it is built, whether it is
 * inflated from XML or created in code.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ir.elviro.rozbarg.util.UiUtils;

public class ButtonEx extends AppCompatButton {
    Context context;

    public ButtonEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public ButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ButtonEx(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Runs after super returns, so this font replaces any typeface the style or XML attributes
     * applied.
     */
    private void init() {
        setTypeface(UiUtils.getTypeface(context));
    }
}
