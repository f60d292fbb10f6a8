/*
 * Shows saved favourites as a two-level browser: a grid of folders for one item type, then a
 * one-column list of the items in a chosen folder, each with a row of breadcrumb labels above it.
 * The activity asks FavsActivityPresenter for data and gets it back through the FavsIFace
 * callbacks, which put new adapters on whichever list the last page setup assigned. The fields
 * activePage, selectedExtraType, list and path are state shared by page switching, back handling
 * and those callbacks. A delete asks for confirmation, then sets status 0 in the database on a
 * background task and removes the row from the adapter without waiting.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace.FavItemActionIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace.FavsIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter.FavFolderListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter.FavItemListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter.SelectedListener;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.presenter.FavsActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.RtlGridLayoutManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages are numbered 1 to 3, but page 1 is never added to the frame, because reaching it ends the
 * activity.
 */
public class FavsActivity extends ParentActivity implements FavsIFace {

    FrameLayout frame;
    /**
     * Folder and favourite count labels on page one, one pair per item type, filled in by
     * pageCountReceive.
     */
    TextViewEx tfoCount, tfaCount, sfoCount, sfaCount, kfoCount, kfaCount, nfoCount, nfaCount;
    View pageOne;
    View pageTwo;
    View pageThree;
    /**
     * Current page, 1 to 3; animateToPage sets it and onBackPressed steps it down by one.
     */
    int activePage = 1;
    LinearLayoutCompat path;
    /**
     * Points at the list of the page set up most recently, so adapters from the presenter
     * callbacks land on that page.
     */
    private RecyclerViewWithEmptyView list;
    private GridLayoutManager layoutManager;
    FavItemListAdapter adapter;
    /**
     * Stays null until the first folder list arrives; the folder delete callback reads it through
     * this field.
     */
    FavFolderListAdapter favFolderListAdapter = null;

    FavsActivityPresenter presenter;
    /**
     * Item type whose folders page two shows and whose items a folder delete marks; onCreate
     * starts it at Safir.
     */
    ExtraItemType selectedExtraType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_favs);
        // Pages are inflated without a parent so animateToPage can attach and detach them from
        // frame.
        pageOne = LayoutInflater.from(this).inflate(R.layout.activity_all_favs_p1, null);
        pageTwo = LayoutInflater.from(this).inflate(R.layout.activity_all_favs_p2, null);
        // the item page reuses the folder-list layout
        pageThree = LayoutInflater.from(this).inflate(R.layout.activity_all_favs_p2, null);
        // initView has to run before animateToPage, because it looks up frame.
        initView();

        // The presenter must exist before animateToPage(2), since initPageTwo asks it for folders
        // straight away.
        presenter = new FavsActivityPresenter(this);
        selectedExtraType = ExtraItemType.Safir;
        animateToPage(2);
        presenter.getCounts();
    }

    private void initView() {
        frame = findViewById(R.id.frame);
        findViewById(R.id.back).setOnClickListener(v -> {
            onBackPressed();
        });

        tfoCount = pageOne.findViewById(R.id.taghche_folder_num);
        tfaCount = pageOne.findViewById(R.id.taghche_fav_num);
        sfoCount = pageOne.findViewById(R.id.safir_folder_num);
        sfaCount = pageOne.findViewById(R.id.safir_fav_num);
        kfoCount = pageOne.findViewById(R.id.koshk_folder_num);
        kfaCount = pageOne.findViewById(R.id.koshk_fav_num);
        nfoCount = pageOne.findViewById(R.id.naghare_folder_num);
        nfaCount = pageOne.findViewById(R.id.naghare_fav_num);


        // Each card sets the item type and rebuilds page two for it.
        pageOne.findViewById(R.id.taghche_card).setOnClickListener(v -> {
            selectedExtraType = ExtraItemType.Taghche;
            animateToPage(2);
        });
        pageOne.findViewById(R.id.safir_card).setOnClickListener(v -> {
            selectedExtraType = ExtraItemType.Safir;
            animateToPage(2);
        });
        pageOne.findViewById(R.id.koshk_card).setOnClickListener(v -> {
            selectedExtraType = ExtraItemType.Koshk;
            animateToPage(2);
        });
        pageOne.findViewById(R.id.naghare_card).setOnClickListener(v -> {
            selectedExtraType = ExtraItemType.Naghare;
            animateToPage(2);
        });

    }

    private void initPageTwo() {
        path = pageTwo.findViewById(R.id.path);
        list = pageTwo.findViewById(R.id.list);

        // Two-column grid for folder cards; page three uses a single column.
        layoutManager = new RtlGridLayoutManager(getContext(), 2);
        list.setLayoutManager(layoutManager, true);

        // The folders for this type come back through folderInTypeReceive, which sets the adapter
        // on this list.
        presenter.getFavsFolderFromType(selectedExtraType);

        // Clears crumbs left by an earlier visit so they do not pile up on re-entry.
        path.removeAllViews();

        View itemRoot = View.inflate(this, R.layout.cv_fav_pah_item, null);
        View itemMiddle = View.inflate(this, R.layout.cv_fav_pah_item, null);


        // Taghche's string is the default, so a type not in the switch still gets a label; for
        // Safir the middle crumb reads fp_f1.
        String midText = getResources().getString(R.string.fp_f2);
        switch (selectedExtraType) {
            case Taghche:
                midText = getResources().getString(R.string.fp_f2);
                break;
            case Safir:
                midText = getResources().getString(R.string.fp_f1);
                break;
            case Naghare:
                midText = getResources().getString(R.string.fp_f4);
                break;
            case Koshk:
                midText = getResources().getString(R.string.fp_f3);
                break;
        }
        ((TextViewEx) itemMiddle.findViewById(R.id.name)).setText(midText);

        // The type crumb goes in first and the root last; itemRoot keeps whatever text its layout
        // defines.
        path.addView(itemMiddle);
        path.addView(itemRoot);
    }

    private void initPageThree(ExtraItemType extraItemType, Fav selectedFolder) {

        // Attaches page three to the frame before its list and breadcrumb are wired up, since
        // animateToPage(3) only adds the view.
        animateToPage(3);
        path = pageThree.findViewById(R.id.path);
        list = pageThree.findViewById(R.id.list);

        layoutManager = new GridLayoutManager(getContext(), 1);
        list.setLayoutManager(layoutManager, true);

        // The folder's items come back through favDataReceive, looked up by type and folder ID.
        presenter.getFavsFromFolder(extraItemType, selectedFolder.getID());

        path.removeAllViews();

        View itemRoot = View.inflate(this, R.layout.cv_fav_pah_item, null);
        View itemMiddle = View.inflate(this, R.layout.cv_fav_pah_item, null);
        View itemChild = View.inflate(this, R.layout.cv_fav_pah_item, null);

        String midText = getResources().getString(R.string.fp_f2);
        switch (extraItemType) {
            case Taghche:
                midText = getResources().getString(R.string.fp_f2);
                break;
            case Safir:
                midText = getResources().getString(R.string.fp_f1);
                break;
            case Naghare:
                midText = getResources().getString(R.string.fp_f4);
                break;
            case Koshk:
                midText = getResources().getString(R.string.fp_f3);
                break;
        }
        ((TextViewEx) itemMiddle.findViewById(R.id.name)).setText(midText);
        ((TextViewEx) itemChild.findViewById(R.id.name)).setText(selectedFolder.getData());

        // Added in folder, type, root order, one crumb deeper than page two.
        path.addView(itemChild);
        path.addView(itemMiddle);
        path.addView(itemRoot);
    }

    /**
     * activePage is set first, then the frame is emptied so only one page is attached at a time.
     */
    private void animateToPage(int i) {
        activePage = i;
        if (frame.getChildCount() > 0)
            frame.removeAllViews();

        // Page 1 closes the activity instead of showing pageOne.
        if (i == 1) {
            finish();
        } else if (i == 2) {
            frame.addView(pageTwo);
            // Page two is rebuilt and its folders reloaded each time it is entered; page three is
            // set up by initPageThree.
            initPageTwo();
        } else {
            frame.addView(pageThree);
        }
    }

    @Override
    public void onBackPressed() {

        // Trace from page 3: activePage becomes 2, animateToPage rebuilds page two, and folders
        // for the current type are requested. From page 2 it becomes 1, which finishes the
        // activity before the counts are requested.
        if (activePage > 1) {
            activePage--;
            animateToPage(activePage);
            if (activePage == 1)
                presenter.getCounts();
            else
                presenter.getFavsFolderFromType(selectedExtraType);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setUniversalMediaPlayer() {

    }

    @Override
    public void pageCountReceive(HashMap<ExtraItemType, ArrayList<Integer>> count) {
        // Each type maps to a list whose index 0 is the folder count and index 1 the favourite
        // count, so each list needs at least two entries. A type missing from the map leaves its
        // labels as they were. For Taghche mapped to [2, 5], tfoCount shows NumberToFarsi(2), a
        // space and the folder string.
        if (count.containsKey(ExtraItemType.Taghche)) {
            tfoCount.setText(UiUtils.NumberToFarsi(count.get(ExtraItemType.Taghche).get(0)) + " " + getString(R.string.folder));
            tfaCount.setText(UiUtils.NumberToFarsi(count.get(ExtraItemType.Taghche).get(1)) + " " + getString(R.string.fav));
        }

        if (count.containsKey(ExtraItemType.Safir)) {
            sfoCount.setText(UiUtils.NumberToFarsi(count.get(ExtraItemType.Safir).get(0)) + " " + getString(R.string.folder));
            sfaCount.setText(UiUtils.NumberToFarsi(count.get(ExtraItemType.Safir).get(1)) + " " + getString(R.string.fav));
        }
        if (count.containsKey(ExtraItemType.Koshk)) {
            kfoCount.setText(UiUtils.NumberToFarsi(count.get(ExtraItemType.Koshk).get(0)) + " " + getString(R.string.folder));
            kfaCount.setText(UiUtils.NumberToFarsi(count.get(ExtraItemType.Koshk).get(1)) + " " + getString(R.string.fav));
        }
        if (count.containsKey(ExtraItemType.Naghare)) {
            nfoCount.setText(UiUtils.NumberToFarsi(count.get(ExtraItemType.Naghare).get(0)) + " " + getString(R.string.folder));
            nfaCount.setText(UiUtils.NumberToFarsi(count.get(ExtraItemType.Naghare).get(1)) + " " + getString(R.string.fav));
        }
    }

    @Override
    public void folderInTypeReceive(List<FavFolderItem> folders) {
        // Each call builds a new adapter and replaces the old one, so the delete callback below
        // reads the latest adapter through the field.
        favFolderListAdapter = new FavFolderListAdapter(this, folders, new SelectedListener() {
            @Override
            public void onItemClickListener(FavFolderItem item) {
                // Page three takes the type stored on the folder itself, not selectedExtraType.
                ExtraItemType folderType = ExtraItemType.getExtraItemType(item.getFolder().getType());
                initPageThree(folderType, item.getFolder());
            }

            @Override
            public void onItemEditListener(FavFolderItem item) {
                DialogHelper.showEditFavFolderBottomSheet(FavsActivity.this, new OperationListener() {
                    @Override
                    public void onOperationComplete(Object entity) {
                        // Posted to the UI thread so the reload runs there whatever thread the
                        // dialog reports from; the reload replaces the adapter.
                        runOnUiThread(() -> presenter.getFavsFolderFromType(selectedExtraType));
                    }
                }, item.getFolder());
            }

            @Override
            public void onItemDeleteListener(FavFolderItem item) {
                DialogHelper.showDeleteBottomSheet(FavsActivity.this, new OperationListener() {
                    @Override
                    public void onOperationComplete(Object entity) {
                        // Only a confirmation result of Boolean true goes on; any other result,
                        // including null, leaves the folder in place.
                        if (entity != null && entity instanceof Boolean && (Boolean) entity) {
                            // mark the folder and all of its items as deleted
                            item.getFolder().setStatus(0);
                            // The folder row is written first, then its items are read
                            // synchronously and written back with status 0, all off the main
                            // thread.
                            UiUtils.callOnBackground(() -> {
                                Database.getInstance(FavsActivity.this).DaoAccess().updateFav(item.getFolder());
                                // Items are found by the value of selectedExtraType and the
                                // folder's ID.
                                List<Fav> favItemInFolder = Database.getInstance(FavsActivity.this).DaoAccess().getFavItemInFolderSync(selectedExtraType.value, item.getFolder().getID());
                                for (Fav fav : favItemInFolder) {
                                    fav.setStatus(0);
                                }
                                Database.getInstance(FavsActivity.this).DaoAccess().updateFavs(favItemInFolder);
                                return 0;
                            });
                            // The row leaves the adapter right away, without waiting for the
                            // background write to finish.
                            favFolderListAdapter.deleteItem(item.getFolder());
                            // When the last folder is removed, the old adapter is cleared and the
                            // list gets a fresh empty one with no listener.
                            if (favFolderListAdapter.getItemCount() == 0) {
                                list.setAdapter(null);
                                list.setAdapter(new FavFolderListAdapter(FavsActivity.this, new ArrayList<FavFolderItem>(), null));
                            }
                        }
                    }
                }, getString(R.string.delete_folder_detail));
            }
        });
        list.setAdapter(favFolderListAdapter);
    }

    @Override
    public void favDataReceive(List<Fav> favs) {
        // A new item adapter replaces the previous one on each call; the delete callback reaches
        // it through the adapter field.
        adapter = new FavItemListAdapter(this, favs, new FavItemActionIFace() {
            @Override
            public void deleteItem(Fav favItem) {
                DialogHelper.showDeleteBottomSheet(FavsActivity.this, new OperationListener() {
                    @Override
                    public void onOperationComplete(Object entity) {
                        // As with folders, only a Boolean true confirmation marks the item with
                        // status 0.
                        if (entity != null && entity instanceof Boolean && (Boolean) entity) {
                            favItem.setStatus(0);
                            UiUtils.callOnBackground(() -> {
                                Database.getInstance(FavsActivity.this).DaoAccess().updateFav(favItem);
                                return 0;
                            });
                            // Removed from the list immediately, while the database update runs in
                            // the background.
                            adapter.deleteItem(favItem);
                        }
                    }
                });
            }

            @Override
            public void openItem(Fav favItem) {

            }

        });
        list.setAdapter(adapter);
    }
}
