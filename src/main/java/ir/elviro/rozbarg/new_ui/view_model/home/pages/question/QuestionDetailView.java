/*
 * Custom frame layout showing one question's detail. Every constructor chains to the
 * three-argument one, which reads styled attributes and then inflates the layout. setData fills
 * the title, text and call button from a QuestionItem and wires both buttons to one listener. The
 * listener tells the actions apart by its argument: null for the call button, false for the close
 * button.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.question;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

public class QuestionDetailView extends FrameLayout {
    AppCompatImageView close;
    ButtonEx call;
    TextViewEx title;
    TextViewEx text;

    Context context;

    public QuestionDetailView(Context context) {
        this(context, null);

        this.context = context;
    }

    public QuestionDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public QuestionDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setAttributeFromXml(context, attrs);
        initView();
    }

    public void initView() {
        inflate(context, R.layout.cv_question_detail, this);

        close = findViewById(R.id.close);
        call = findViewById(R.id.call);
        title = findViewById(R.id.title);
        // Keeps the name on one line, because setData also puts that name into the call button
        // label.
        title.setMaxLines(1);
        text = findViewById(R.id.text);
    }

    public void setData(QuestionItem questionItem, OperationListener operationListener) {
        title.setText(questionItem.getName());
        title.setTextColor(questionItem.getColor());
        text.setText(questionItem.getDescriptionLong());

        call.setText(
                context.getString(R.string.call) + " " +
                        questionItem.getName()
        );
        // Tints the call button with the same per-item colour that setData applies to the title.
        call.setBackgroundTintList(ColorStateList.valueOf(questionItem.getColor()));
        call.setOnClickListener(v -> {
            // Null marks the call action, while close sends false, so the listener must check the
            // value itself and not only whether one was passed.
            operationListener.onOperationComplete(null);
        });

        close.setOnClickListener(v -> {
            operationListener.onOperationComplete(false);
        });
    }

    private void setAttributeFromXml(Context context, @Nullable AttributeSet attrs) {
        // The typed array is recycled in the finally block, so it is released whatever happens
        // inside the try block.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HomeMainItem, 0, 0);
        try {
        } finally {
            a.recycle();
        }
    }

}
