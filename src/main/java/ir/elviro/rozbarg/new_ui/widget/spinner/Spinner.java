/*
 * Shows a tappable label that opens a drop-down popup of string choices and reports the chosen
 * one. setData must run first, because it fills items and the label. A tap on root then calls
 * showMenu, which builds a new popup from items on every tap. Each entry's click writes its string
 * into the label, dismisses the popup held in popupWindow and calls the stored listener.
 */
package ir.elviro.rozbarg.new_ui.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class Spinner extends FrameLayout {

    Context context;
    LinearLayoutCompat root;
    TextViewEx text;
    /**
     * Options shown in the popup. Only setData fills this list, so a tap before setData opens an
     * empty popup.
     */
    ArrayList<String> items;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    /**
     * Nothing here changes this value, so the label always starts with the list's first element.
     */
    private int selectedIndex = 0;


    public Spinner(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Spinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    public Spinner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.cv_custom_spinner, this);
        items = new ArrayList<>();
        root = findViewById(R.id.root);
        text = findViewById(R.id.text);
        root.setOnClickListener(v -> showMenu());

    }

    public void setData(ArrayList<String> list, AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        // The label is read from the incoming list before anything is stored, so an empty list
        // throws IndexOutOfBoundsException.
        text.setText(list.get(selectedIndex));
        items.addAll(list);
    }

    /**
     * Kept as a field so each entry's click handler can dismiss the popup created by the same
     * showMenu call.
     */
    PopupWindow popupWindow = null;

    private void showMenu() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

// Inflating the popup layout
        View pop = inflater.inflate(R.layout.cv_custom_spinner_popup, null);

        LinearLayoutCompat itemsLayout = pop.findViewById(R.id.items);
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Copied into an effectively final local so the lambda captures this iteration's
            // index.
            int position=i;
            String item = items.get(i);
            TextViewEx itemView = new TextViewEx(context);
            itemView.setText(item);
            itemView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            itemView.setTextSize(15f);
            itemView.setGravity(Gravity.CENTER);

            itemView.setPadding(UiUtils.dpToPx(context,10),UiUtils.dpToPx(context,5),UiUtils.dpToPx(context,10),UiUtils.dpToPx(context,5));
            // Inserting at index 0 reverses layout order: for items a, b, c the children end up c,
            // b, a. Each click still reports the entry's index in items.
            itemsLayout.addView(itemView,0);
            itemView.setOnClickListener(v -> {
                text.setText(item);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The parent argument is null and the id equals the position, so listeners must
                // not depend on an AdapterView.
                if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(null,itemView,position,position);
            });
        }



// Initialize the popup window
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,20,0,0);
        pop.setLayoutParams(layoutParams);

        popupWindow.setContentView(pop);

// Setting the location of the popup window
        popupWindow.showAsDropDown(text);

        // Waits 200 ms so the popup has been laid out. HorizontalScrollView clamps the 1000 px
        // request to its maximum scroll, so the list scrolls to its far end.
        pop.postDelayed(() -> {
            HorizontalScrollView h_list = pop.findViewById(R.id.h_list);
            h_list.scrollTo(1000,0);
        },200);


    }
}
