/*
 * Wraps a RecyclerViewEmptySupport in a frame that also holds an empty-state block (text and
 * image) and a Lottie progress animation, styled from the RecyclerViewWithEmptyView XML
 * attributes. The three-argument constructor, which the other two reach, inflates the layout first
 * and then applies the attributes. setAdapter ends the loading state by hiding the progress
 * animation. showProgress returns to it by removing the adapter and hiding the empty block.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.tagview.Utils;

public class RecyclerViewWithEmptyView extends FrameLayout {
    TextViewEx emptyView;
    RecyclerViewEmptySupport list;
    LinearLayout view;
    FrameLayout root;
    ImageView imageView;
    LottieAnimationView progress;
    Context context;
    public RecyclerViewWithEmptyView(Context context) {
        this(context, null);
        this.context = context;

    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initView must run before the attributes are read, because each setter below writes to a
        // view that it looks up.
        initView();
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewWithEmptyView, 0, 0);
        try {

            String txt = styledAttributes.getString(R.styleable.RecyclerViewWithEmptyView_emptyText);
            // A missing or empty emptyText falls back to the not_found string.
            if (txt == null || txt.isEmpty())
                txt = getContext().getString(R.string.not_found);
            emptyView.setText(txt);
            emptyView.setTextColor(styledAttributes.getColor(R.styleable.RecyclerViewWithEmptyView_emptyTextColor, Color.parseColor("#333333")));
            // The default background colour has alpha 00, so without emptyBackground the root
            // stays transparent.
            root.setBackgroundColor(styledAttributes.getColor(R.styleable.RecyclerViewWithEmptyView_emptyBackground, Color.parseColor("#00f1f1f1")));
            emptyView.setTextSize(styledAttributes.getInteger(R.styleable.RecyclerViewWithEmptyView_emptyTextSize, 15));
            imageView.setImageResource(styledAttributes.getResourceId(R.styleable.RecyclerViewWithEmptyView_emptySrc, R.drawable.ic_taghche_empty));
            // The image height and width attributes are in dp and are converted to pixels here,
            // defaulting to 192 dp and 119 dp.
            imageView.setMaxHeight(Utils.dipToPx(context, styledAttributes.getInteger(R.styleable.RecyclerViewWithEmptyView_emptyImageHeight, 192)));
            imageView.setMaxWidth(Utils.dipToPx(context, styledAttributes.getInteger(R.styleable.RecyclerViewWithEmptyView_emptyImageWidth, 119)));
            if (!styledAttributes.getBoolean(R.styleable.RecyclerViewWithEmptyView_emptyImageVisible, true))
                imageView.setVisibility(View.GONE);
            else
                imageView.setVisibility(View.VISIBLE);
            if (!styledAttributes.getBoolean(R.styleable.RecyclerViewWithEmptyView_showProgress, false))
                progress.setVisibility(View.GONE);
            else
                progress.setVisibility(View.VISIBLE);
            list.setVerticalFadingEdgeEnabled(styledAttributes.getBoolean(R.styleable.RecyclerViewWithEmptyView_listFadingEdge, false));
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup above throws.
            styledAttributes.recycle();
        }
    }

    public void initView() {
        inflate(context, R.layout.recyclerview_custom, this);
        root = findViewById(R.id.root);
        emptyView = findViewById(R.id.text);
        imageView = findViewById(R.id.img);
        list = findViewById(R.id.empty_list_support);
        progress = findViewById(R.id.progress);
        view = findViewById(R.id.empty);
        // The empty block is handed to the list and starts hidden.
        list.setEmptyView(view);
        view.setVisibility(GONE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager, boolean hasFixedSize) {
        list.setLayoutManager(manager);
        list.setHasFixedSize(hasFixedSize);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any adapter, including one with no items, ends the loading state.
        progress.setVisibility(GONE);
        list.setAdapter(adapter);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        list.addOnScrollListener(listener);
    }

    public RecyclerViewEmptySupport getList() {
        return list;
    }

    public void showProgress() {
        // Removing the adapter clears the list's rows, and with the empty block hidden the
        // progress animation is what remains visible.
        list.setAdapter(null);
        progress.setVisibility(VISIBLE);
        view.setVisibility(GONE);
    }

    public void onImageClickListener(OnClickListener onClickListener) {
        // The null check runs at click time, so passing null leaves the image clickable but doing
        // nothing.
        imageView.setOnClickListener(view -> {
            if (onClickListener != null)
                onClickListener.onClick(view);
        });
    }
}
