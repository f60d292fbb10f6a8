/*
 * A horizontal row of equal-width menu cells, each an icon above a small title, with one selected
 * cell drawn fully opaque. add builds a cell and appends its model and view at the same index of
 * two parallel lists, and show walks those lists by index. A tap on the selected cell fires the
 * reselect listener. A tap on any other cell runs show, which fires the show listener, and then
 * the click-menu listener. Listeners may be left null, because fire skips them.
 */
package ir.elviro.rozbarg.new_ui.widget.bottomnavigation;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomBottomNavigation extends LinearLayout {

    public interface Listener {
        void invoke(Model model);
    }

    public static class Model {
        private final int id;
        private final int icon;
        private final String title;

        public Model(int id, int icon, String title) {
            this.id = id;
            this.icon = icon;
            this.title = title;
        }

        public int getId() {
            return id;
        }
    }

    private final ArrayList<Model> models = new ArrayList<>();
    private final ArrayList<View> cells = new ArrayList<>();
    private Listener onClickMenuListener;
    private Listener onShowListener;
    private Listener onReselectListener;
    /**
     * -1 means nothing is selected until show runs, so the first tap on any cell is treated as a
     * new selection.
     */
    private int selectedId = -1;

    public CustomBottomNavigation(Context context) {
        this(context, null);
    }

    public CustomBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void add(Model model) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(model.icon);
        TextView title = new TextView(getContext());
        title.setText(model.title);
        title.setTextSize(10);
        cell.addView(icon);
        cell.addView(title);
        // Unselected cells start half transparent; show later animates them between 0.5 and 1.
        cell.setAlpha(0.5f);
        cell.setOnClickListener(v -> {
            // Compared with the id last passed to show, not with the cell's selected flag.
            if (model.id == selectedId) {
                fire(onReselectListener, model);
            } else {
                // show runs before the click listener, so that listener already sees the new
                // selection and the show listener has fired.
                show(model.id, true);
                fire(onClickMenuListener, model);
            }
        });
        // Zero width with weight 1 gives every cell the same share of the row.
        addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        models.add(model);
        cells.add(cell);
    }

    /**
     * selectedId is stored even if no model has this id, and in that case every cell is dimmed.
     * Each model with a matching id fires the show listener, so duplicate ids fire it more than
     * once. With anim false the duration is 0, which applies the alpha at once.
     */
    public void show(int id, boolean anim) {
        selectedId = id;
        for (int i = 0; i < cells.size(); i++) {
            boolean selected = models.get(i).id == id;
            cells.get(i).setSelected(selected);
            cells.get(i).animate().alpha(selected ? 1f : 0.5f).setDuration(anim ? 200 : 0);
            if (selected) {
                fire(onShowListener, models.get(i));
            }
        }
    }

    /**
     * The index follows the order of add calls. An index outside 0..size-1 throws from the list.
     */
    public void performClick(int index) {
        cells.get(index).performClick();
    }

    public ArrayList<View> getCells() {
        return cells;
    }

    /**
     * Relies on add placing the title as child 1, after the icon. Only cells added so far are
     * changed.
     */
    public void setTextTypeface(Typeface typeface) {
        for (View cell : cells) {
            ((TextView) ((ViewGroup) cell).getChildAt(1)).setTypeface(typeface);
        }
    }

    public void setOnClickMenuListener(Listener listener) {
        onClickMenuListener = listener;
    }

    public void setOnShowListener(Listener listener) {
        onShowListener = listener;
    }

    public void setOnReselectListener(Listener listener) {
        onReselectListener = listener;
    }

    private void fire(Listener listener, Model model) {
        if (listener != null) {
            listener.invoke(model);
        }
    }
}
