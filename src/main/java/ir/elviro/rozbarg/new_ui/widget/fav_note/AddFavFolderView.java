/*
 * Provides a form for creating or editing a favourites folder: the user types a title, picks one
 * of seven colours, and the folder is written to the local database. initView inflates the layout
 * and wires the seven swatches; each swatch recolours the preview title and swaps the folder icon.
 * One of the two setData overloads must be called after construction, because the text mirroring
 * and the save, back and close handlers are set only there. The chosen colour is not kept in a
 * field: save reads it back from the preview's current text colour.
 */
package ir.elviro.rozbarg.new_ui.widget.fav_note;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class AddFavFolderView extends FrameLayout {
    Context context;
    ButtonEx save, back;
    ImageView folder, close;
    EditTextEx folderTitle;
    TextViewEx folderName;
    ArrayList<ImageView> colors = new ArrayList<>();

    public AddFavFolderView(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public AddFavFolderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Both shorter constructors end here, so the layout is inflated once per instance.
     */
    public AddFavFolderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributeFromXml(context, attrs);
        initView();
    }

    public void initView() {
        inflate(context, R.layout.cv_add_fav_folder, this);
        close = findViewById(R.id.close);
        folderTitle = findViewById(R.id.folder_name_edit);
        folderTitle.setMaxLines(1);
        folderName = findViewById(R.id.folder_name);
        folder = findViewById(R.id.folder_image);
        save = findViewById(R.id.save);
        back = findViewById(R.id.back);
        colors.add(findViewById(R.id.color1));
        colors.add(findViewById(R.id.color2));
        colors.add(findViewById(R.id.color3));
        colors.add(findViewById(R.id.color4));
        colors.add(findViewById(R.id.color5));
        colors.add(findViewById(R.id.color6));
        colors.add(findViewById(R.id.color7));
        // Swatch i uses resources looked up by name with the suffix i + 1. Tapping the third
        // swatch (i = 2) loads folder_color3 for the preview text and ic_folder_3 for the icon.
        for (int i = 0; i < colors.size(); i++) {
            int finalI = i;
            colors.get(i).setOnClickListener(view -> {
                // All swatch backgrounds are cleared first, so only the tapped one shows the
                // circle.
                for (int j = 0; j < colors.size(); j++) {
                    colors.get(j).setBackgroundResource(R.drawable.transparent);

                }
                colors.get(finalI).setBackgroundResource(R.drawable.circle_shape);
                folderName.setTextColor(context.getResources().getColor(UiUtils.getResId("folder_color" + (finalI + 1), R.color.class)));
                folder.setImageResource(UiUtils.getResId("ic_folder_" + (finalI + 1), R.drawable.class));
            });
        }
    }

    public void setData(OperationListener operationListener, ExtraItemType type) {
        folderTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty title shows the default folder_name string in the preview instead of a
                // blank.
                if (s.length() > 0)
                    folderName.setText(s.toString());
                else
                    folderName.setText(context.getString(R.string.folder_name));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        save.setOnClickListener(view -> {
            String folderTitleText = folderTitle.getText().toString();
            // An empty title is ignored without feedback.
            if (folderTitleText.length() > 0) {
                // If no swatch was tapped, the colour saved is whatever text colour the layout
                // gives the preview.
                Fav fav = Fav.folderCreate(folderTitleText, folderName.getCurrentTextColor(), type);
                // The insert runs on a new single-thread executor, so the listener is called on
                // that worker thread, not the main thread. The returned row id is cast to int and
                // put on the Fav before it is passed on.
                Executors.newSingleThreadExecutor().submit(() -> {
                    int rowId = (int) Database.getInstance(context).DaoAccess().insertFav(fav);
                    fav.set_ID(rowId);
                    operationListener.onOperationComplete(fav);
                });
            }
        });
        back.setOnClickListener(view -> {
            // Back and close both report false, meaning nothing was saved.
            operationListener.onOperationComplete(false);
        });
        close.setOnClickListener(view -> {
            operationListener.onOperationComplete(false);
        });
    }

    public void setData(OperationListener operationListener, Fav fav) {
        ((TextViewEx) this.findViewById(R.id.day)).setText(context.getString(R.string.edit_fav_folder));
        folderTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    folderName.setText(s.toString());
                else
                    folderName.setText(context.getString(R.string.folder_name));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        save.setOnClickListener(view -> {
            String folderTitleText = folderTitle.getText().toString();
            if (folderTitleText.length() > 0) {
                fav.setData(folderTitleText);
                fav.setColor( folderName.getCurrentTextColor());
                Executors.newSingleThreadExecutor().submit(() -> {
                    Database.getInstance(context).DaoAccess().updateFav(fav);
                    operationListener.onOperationComplete(fav);
                });
            }
        });
        // Set after the watcher is added, so the preview shows the stored title at once.
        folderTitle.setText(fav.getData());
        back.setOnClickListener(view -> {
            operationListener.onOperationComplete(false);
        });
        close.setOnClickListener(view -> {
            operationListener.onOperationComplete(false);
        });
        // Re-selects the swatch whose colour equals the stored one, which also restores the icon
        // and the preview colour. A colour that matches none of the seven leaves no swatch
        // selected.
        if (fav.getColor() == context.getResources().getColor(R.color.folder_color1)) {
            colors.get(0).performClick();
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color2)) {
            colors.get(1).performClick();
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color3)) {
            colors.get(2).performClick();
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color4)) {
            colors.get(3).performClick();
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color5)) {
            colors.get(4).performClick();
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color6)) {
            colors.get(5).performClick();
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color7)) {
            colors.get(6).performClick();
        }
    }

    private void setAttributeFromXml(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.HomeMainItem, 0, 0);
        typedArray.recycle();
    }
}
