/*
 * Shows a bottom sheet of favorite folders for one item of a given type, together with the folders
 * that already hold that item. onCreateDialog binds the views, puts the type name into the two
 * titles and observes two database queries. All folders of the type fill a two-column grid. The
 * folders holding the item's id go to fillExistList, which builds a horizontal row where tapping a
 * folder soft-deletes the item from it. The create button opens a new-folder sheet whose result
 * inserts the item into that folder. The sheet's height follows its collapsed and expanded states,
 * and each path that ends the sheet reports true to the listener.
 */
package ir.elviro.rozbarg.new_ui.widget.fav_note;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.widget.fav_note.adapter.FavFolderAdapter;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.RtlGridLayoutManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShowFavFolderBottomSheet extends BottomSheetDialogFragment {

    ItemBaseModel model;
    ExtraItemType itemType;
    ParentActivity parentActivity;
    OperationListener operationListener;
    /**
     * Overwritten with the model's id in the constructor; it is the item id used both for the
     * "already in folder" query and as the resID of new entries.
     */
    String id = "";
    /**
     * These view fields are bound only in onCreateDialog and stay null before it runs.
     */
    LinearLayout existList;
    LinearLayout existLinear;
    HorizontalScrollView hScroll;
    TextViewEx existFolderTitle, allFolderTitle;

    /**
     * model must be non-null, because its id is read here.
     */
    public ShowFavFolderBottomSheet(ParentActivity parentActivity, ItemBaseModel model, OperationListener operationListener, ExtraItemType itemType) {
        this.model = model;
        this.itemType = itemType;
        this.parentActivity = parentActivity;
        this.operationListener = operationListener;
        this.id = model.getID();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), 0);
        dialog.setContentView(R.layout.cv_show_fav_folder_bottomsheet);
        existList = dialog.findViewById(R.id.exist_list);
        existLinear = dialog.findViewById(R.id.exist_linear);
        hScroll = dialog.findViewById(R.id.h_scroll);
        existFolderTitle = dialog.findViewById(R.id.exist_folder_title);
        allFolderTitle = dialog.findViewById(R.id.all_folder_title);

        // The fish_ text is the fallback for any item type the switch does not list.
        String itemTypeName = getResources().getString(R.string.fish_);

        switch (itemType) {
            case Taghche:
                itemTypeName = getResources().getString(R.string.fish_);
                break;
            case Safir:
                itemTypeName = getResources().getString(R.string.podcast);
                break;
            case Naghare:
                itemTypeName = getResources().getString(R.string.live);
                break;
            case Koshk:
                itemTypeName = getResources().getString(R.string.parvandeh);
                break;
        }

        // The layout's title texts carry a "%" placeholder; every "%" is replaced with the type
        // name chosen above.
        existFolderTitle.setText(existFolderTitle.getText().toString().replace("%", itemTypeName));
        allFolderTitle.setText(allFolderTitle.getText().toString().replace("%", itemTypeName));


        RecyclerView recycler = dialog.findViewById(R.id.list);
        recycler.setLayoutManager(new RtlGridLayoutManager(getActivity(), 2));


        // Each emission of the folder list replaces the grid adapter with a new one. The adapter's
        // callback closes the sheet and reports success.
        Database.getInstance(getActivity()).DaoAccess().getFavFoldersFromType(itemType.value).observe(
                getActivity(), s -> {
                    recycler.setAdapter(new FavFolderAdapter(getActivity(), (ArrayList<Fav>) s, model, result -> {
                        dismiss();
                        operationListener.onOperationComplete(true);
                    }, itemType));
                });


        // An empty result hides the whole "already in" section. fillExistList still runs so that
        // earlier rows are cleared.
        Database.getInstance(getActivity()).DaoAccess().getAllFolderHaveItemID(id, itemType.value).observe(
                getActivity(), s -> {
                    if (s.size() < 1) {
                        existLinear.setVisibility(View.GONE);
                    } else {
                        existLinear.setVisibility(View.VISIBLE);
                    }
                    fillExistList(s, dialog.getContext());
                });


        // The BottomSheetBehavior is held by the layout params of the container's parent, which
        // must be a CoordinatorLayout child for this cast.
        View bottomSheetContainer = dialog.findViewById(R.id.bottomSheetContainer);
        View parent = (View) bottomSheetContainer.getParent();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) layoutParams.getBehavior();
        View view = View.inflate(getContext(), R.layout.cv_show_fav_folder_bottomsheet, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int displayHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        final int statusBarHeight = getStatusBarHeight();
        if (bottomSheetBehavior != null) {
            // The peek height is three quarters of the display: on a 2000 px display it is 1500
            // px. The container is sized to match so that the content fills the collapsed sheet.
            bottomSheetBehavior.setPeekHeight((displayHeight * 3) / 4);
            bottomSheetContainer.getLayoutParams().height = bottomSheetBehavior.getPeekHeight();
        }


        dialog.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.create).setOnClickListener(v -> {
            // A Fav result means a folder was created. The item is then stored as a new entry with
            // status 1, linked to that folder through parentID.
            DialogHelper.showAddFavFolderBottomSheet((ParentActivity) getActivity(), (m) -> {
                if (m instanceof Fav) {
                    Fav fav = new Fav();
                    fav.setData(model.toDataString());
                    fav.setResID(id);
                    fav.setStatus(1);
                    fav.setType(itemType.value);
                    fav.setLastUpdate(Calendar.getInstance().getTime());
                    fav.setParentID(((Fav) m).getID());


                    //add
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // The insert runs on a background thread. Posting through the parent view
                    // brings dismiss and the listener call back to the UI thread.
                    executor.submit(() -> {
                        Database.getInstance(getActivity()).DaoAccess().insertFav(fav);
                        parent.post(() -> {
                            dialog.dismiss();
                            operationListener.onOperationComplete(true);
                        });
                    });
                } else {
                    // Any other result restores the peek height and observes the folder list
                    // again, so the grid is rebuilt.
                    if (bottomSheetBehavior != null) {
                        bottomSheetBehavior.setPeekHeight((displayHeight * 3) / 4);
                        bottomSheetContainer.getLayoutParams().height = bottomSheetBehavior.getPeekHeight();
                    }
                    Database.getInstance(getActivity()).DaoAccess().getFavFoldersFromType(itemType.value).observe(
                            getActivity(), s -> {
                                recycler.setAdapter(new FavFolderAdapter(getActivity(), (ArrayList<Fav>) s, model, result -> {
                                    dismiss();
                                    operationListener.onOperationComplete(true);
                                }, itemType));
                            });
                }
            }, itemType);
        });


        // The container's height tracks the sheet state: the peek height when collapsed, and the
        // full display minus the status bar when expanded. Hiding the sheet by dragging dismisses
        // the fragment.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        bottomSheetContainer.getLayoutParams().height = bottomSheetBehavior.getPeekHeight();
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        bottomSheetContainer.getLayoutParams().height = (displayHeight - statusBarHeight);
                        break;

                    case BottomSheetBehavior.STATE_HIDDEN:
                        dismiss();
                        break;

                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
            }
        });


        return dialog;
    }

    /**
     * Rebuilds the row of folders that already contain the item, replacing any earlier views.
     */
    private void fillExistList(List<Fav> data, Context context) {
        existList.removeAllViews();
        // These dp defaults apply only when the fragment has no activity.
        int width = UiUtils.dpToPx(context, 150);
        int marginLeft = UiUtils.dpToPx(context, 15);
        if (getActivity() != null) {
            // Each card is half the screen minus 50dp when there are more than two folders,
            // otherwise minus 30dp. A single folder gets a large left margin that pushes it to the
            // far side. For example, on a 1080 px screen where 30dp is 90 px and 25dp is 75 px,
            // the card is 1080/2 − 90 = 450 px wide and its margin is 1080 − 450 − 75 = 555 px.
            int a = data.size() > 2 ? 50 : 30;
            width = (parentActivity.getScreenWidth() / 2) - (UiUtils.dpToPx(context, a));
            marginLeft = (data.size() > 1 ? UiUtils.dpToPx(context, 15) : ((parentActivity.getScreenWidth() - width - UiUtils.dpToPx(context, 25))));
        }
        // One LayoutParams object is shared by every card, so all cards get the same size and
        // margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, UiUtils.dpToPx(context, 62));
        params.leftMargin = marginLeft;
        for (int a = 0; a < data.size(); a++) {
            Fav folder = data.get(a);
            View view = View.inflate(context, R.layout.row_fav_exist_folder, null);
            view.setLayoutParams(params);
            TextViewEx name = view.findViewById(R.id.folder_name);
            // The folder's name comes from its data field and is drawn in the folder's color.
            name.setText(folder.getData());
            name.setTextColor(folder.getColor());
            ImageView folderIcon = view.findViewById(R.id.folder_icon);
            // The icon is picked by matching the folder color against the seven palette colors. A
            // color that matches none keeps the layout's default icon.
            if (folder.getColor() == context.getResources().getColor(R.color.folder_color1)) {
                folderIcon.setImageResource(R.drawable.ic_folder_1);
            } else if (folder.getColor() == context.getResources().getColor(R.color.folder_color2)) {
                folderIcon.setImageResource(R.drawable.ic_folder_2);
            } else if (folder.getColor() == context.getResources().getColor(R.color.folder_color3)) {
                folderIcon.setImageResource(R.drawable.ic_folder_3);
            } else if (folder.getColor() == context.getResources().getColor(R.color.folder_color4)) {
                folderIcon.setImageResource(R.drawable.ic_folder_4);
            } else if (folder.getColor() == context.getResources().getColor(R.color.folder_color5)) {
                folderIcon.setImageResource(R.drawable.ic_folder_5);
            } else if (folder.getColor() == context.getResources().getColor(R.color.folder_color6)) {
                folderIcon.setImageResource(R.drawable.ic_folder_6);
            } else if (folder.getColor() == context.getResources().getColor(R.color.folder_color7)) {
                folderIcon.setImageResource(R.drawable.ic_folder_7);
            }

            view.setOnClickListener(v -> {
                // A non-null result from the delete prompt confirms the removal.
                DialogHelper.showDeleteFavBottomSheet(context, (m) -> {
                    if (m != null) {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(() -> {
                            // Finds this item's entries in the tapped folder and sets their status
                            // to 0 instead of deleting the rows. It then writes them back in one
                            // update on the background thread.
                            List<Fav> favs = Database.getInstance(context).DaoAccess().getFavByParentID(folder.getID(), id, itemType.value);
                            for (Fav f : favs) {
                                if (f.getParentID().equalsIgnoreCase(folder.getID())) {
                                    f.setStatus(0);
                                }
                            }
                            Database.getInstance(context).DaoAccess().updateFavs(favs);
                            executor.shutdownNow();
                        });
                    }
                });
            });

            existList.addView(view);
        }


        // After 200 ms, so the new cards have been laid out, the row scrolls toward its end. With
        // 3 cards of 450 px the target x is 1350, which HorizontalScrollView clamps to its maximum
        // scroll.
        if (data.size() > 0) {
            final int finalWidth = width;
            hScroll.postDelayed(() -> hScroll.smoothScrollTo(data.size() * finalWidth, 0), 200);
        }

    }

    /**
     * Reads the system status_bar_height dimension and returns 0 when that resource cannot be
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (operationListener != null) {
            operationListener.onOperationComplete(true);
        }
    }
}
