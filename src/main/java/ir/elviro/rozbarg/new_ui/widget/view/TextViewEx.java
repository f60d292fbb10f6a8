/*
 * A text view that applies the app typeface from UiUtils in every constructor, and can select all
 * of its own text.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.elviro.rozbarg.util.UiUtils;

public class TextViewEx extends AppCompatTextView {
    /**
     * Kept so init can reach the context passed to whichever constructor ran.
     */
    Context context;

    public TextViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TextViewEx(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setTypeface(UiUtils.getTypeface(context));
    }

    public void selectAll() {
        // Works only when the text is a Spannable, for example when it was set as SPANNABLE or
        // EDITABLE. Otherwise the cast fails.
        Selection.selectAll((Spannable) getText());
    }
}
