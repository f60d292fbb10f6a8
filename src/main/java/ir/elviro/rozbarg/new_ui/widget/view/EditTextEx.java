/*
 * Editable text field that takes its typeface from UiUtils.getTypeface when built, through
 * whichever of the three constructors inflation or code calls.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ir.elviro.rozbarg.util.UiUtils;

public class EditTextEx extends AppCompatEditText {
    Context context;

    public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextEx(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Each constructor stores context before calling this, because the font lookup reads that
     * field and would otherwise get null.
     */
    private void init() {
        setTypeface(UiUtils.getTypeface(context));
    }
}
