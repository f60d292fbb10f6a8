/*
 * Smaller home-screen tile: a FrameLayout that inflates cv_home_main_service_item and shows a name
 * and an image taken from XML attributes. The three-argument constructor, to which the others
 * delegate, reads the attributes before initView fills the views. setName and setSize adjust the
 * tile after it is built.
 */
package ir.elviro.rozbarg.new_ui.widget.homemainitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;

public class HomeMainServiceItem extends FrameLayout {

    String name;

    int img;

    TextViewBoldEx txtName;

    ImageView imageView;

    Context context;

    public HomeMainServiceItem(Context context) {
        this(context, null);
        this.context = context;
    }

    public HomeMainServiceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public HomeMainServiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributeFromXml(context, attrs);
        initView();
    }

    public void initView() {
        inflate(context, R.layout.cv_home_main_service_item, this);

        txtName = findViewById(R.id.name);
        imageView = findViewById(R.id.img);

        txtName.setText(name);
        // A serviceImg resource of 0 reaches here when that attribute was not given.
        imageView.setImageResource(img);
    }


    /**
     * The parameter called detail is shown as the tile's name text; this needs initView to have
     * run, which every constructor ensures.
     */
    public void setName(String detail) {
        txtName.setText(detail);
    }

    /**
     * Unlike HomeMainItem, this reads without hasValue checks: a missing serviceName gives null
     * text and a missing serviceImg gives resource 0.
     */
    private void setAttributeFromXml(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HomeMainServiceItem,
                0, 0);

        try {

            name = typedArray.getString(R.styleable.HomeMainServiceItem_serviceName);

            img = typedArray.getResourceId(R.styleable.HomeMainServiceItem_serviceImg, 0);


        } finally {
            // release the TypedArray so that it can be reused.
            typedArray.recycle();
        }
    }

    /**
     * Gives the image the exact width and height, and gives the tile the same width with wrapped
     * height, both as LinearLayout params. It then invalidates the view so it redraws.
     */
    public void setSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);
        imageView.setLayoutParams(layoutParams);
        setLayoutParams(new LinearLayout.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT));
        invalidate();
    }
}
