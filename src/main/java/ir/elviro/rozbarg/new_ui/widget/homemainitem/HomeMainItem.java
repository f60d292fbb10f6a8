/*
 * Custom home-screen card: a FrameLayout that inflates cv_home_main_item into itself and fills a
 * name, description, detail, icon and background from XML attributes. The three-argument
 * constructor does the work, and the other two delegate to it. It reads the attributes first and
 * only then builds the views, because initView copies the read fields into them. After
 * construction, setDetail changes the detail text and setImageSize resizes the back image.
 */
package ir.elviro.rozbarg.new_ui.widget.homemainitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

public class HomeMainItem extends FrameLayout {

    String name;
    String desc;
    String detail;

    int img;

    int icon;

    int back;

    int backImage;

    TextViewBoldEx txtName;

    TextViewEx txtDesc;

    ImageView backImageView;

    TextViewEx txtDetail;

    ImageView imageView;

    FrameLayout background;

    Context context;

    /**
     * Both shorter constructors delegate, so the attributes are read and the view is built exactly
     * once. The context assignment after the call repeats what the three-argument constructor
     * already did.
     */
    public HomeMainItem(Context context) {
        this(context, null);
        this.context = context;
    }

    public HomeMainItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public HomeMainItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributeFromXml(context, attrs);
        initView();
    }

    /**
     * Must run after setAttributeFromXml, because it pushes name, desc, detail, icon, backImage
     * and back into the inflated views. Any field not set from XML is still null or 0 at this
     * point.
     */
    public void initView() {
        inflate(context, R.layout.cv_home_main_item, this);

        txtName = findViewById(R.id.name);
        txtDesc = findViewById(R.id.desc);
        txtDetail = findViewById(R.id.detail);
        imageView = findViewById(R.id.img);

        background = findViewById(R.id.back);
        backImageView = findViewById(R.id.back_img);

        txtName.setText(name);
        txtDesc.setText(desc);
        txtDetail.setText(detail);
        imageView.setImageResource(icon);
        backImageView.setImageResource(backImage);
        // A value of 0 means no homeBack attribute was read, so the layout's own background is
        // kept.
        if (back != 0) {
            background.setBackgroundResource(back);
        }
    }


    /**
     * Works only once initView has assigned txtDetail, which every constructor does before
     * returning.
     */
    public void setDetail(String detail) {
        txtDetail.setText(detail);
    }

    /**
     * Each field is set only when its attribute is present, so absent attributes leave the Java
     * defaults of null or 0 in place.
     */
    private void setAttributeFromXml(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HomeMainItem,
                0, 0);

        try {
            if (typedArray.hasValue(R.styleable.HomeMainItem_homeName)) {
                name = typedArray.getString(R.styleable.HomeMainItem_homeName);
            }

            if (typedArray.hasValue(R.styleable.HomeMainItem_homeDesc)) {
                desc = typedArray.getString(R.styleable.HomeMainItem_homeDesc);
            }

            if (typedArray.hasValue(R.styleable.HomeMainItem_homeDetail)) {
                detail = typedArray.getString(R.styleable.HomeMainItem_homeDetail);
            }

            if (typedArray.hasValue(R.styleable.HomeMainItem_homeImg)) {
                img = typedArray.getResourceId(R.styleable.HomeMainItem_homeImg, 0);
            }

            if (typedArray.hasValue(R.styleable.HomeMainItem_homeIcon)) {
                icon = typedArray.getResourceId(R.styleable.HomeMainItem_homeIcon, 0);
            }

            if (typedArray.hasValue(R.styleable.HomeMainItem_homeBack)) {
                back = typedArray.getResourceId(R.styleable.HomeMainItem_homeBack, 0);
            }

        } finally {
            // release the TypedArray so that it can be reused.
            typedArray.recycle();
        }
    }

    /**
     * Replaces back_img's layout params with a fixed width and height in pixels, pinned right and
     * centered vertically. The right, top and bottom margins of 4, 7 and 10 dp are converted to
     * pixels by UiUtils.dpToPx.
     */
    public void setImageSize(int width, int height) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, height);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = UiUtils.dpToPx(getContext(), 4);
        layoutParams.topMargin = UiUtils.dpToPx(getContext(), 7);
        layoutParams.bottomMargin = UiUtils.dpToPx(getContext(), 10);
        backImageView.setLayoutParams(layoutParams);
    }
}
