/*
 * Wraps one centred number field that fills the width, and exposes its current text as a string
 * for checking the entered code.
 */
package ir.elviro.rozbarg.new_ui.widget.verifyer;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;

// Entry field for the numeric confirmation code.
public class VerifyCodeView extends FrameLayout {
    private final EditTextEx edit;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        edit = new EditTextEx(context);
        // Brings up the numeric keyboard and accepts digits only.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setGravity(Gravity.CENTER);
        // Spreads the digits by half an em so each one stands apart.
        edit.setLetterSpacing(0.5f);
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns an empty string when nothing has been typed.
     */
    public String getText() {
        return edit.getText().toString();
    }
}
