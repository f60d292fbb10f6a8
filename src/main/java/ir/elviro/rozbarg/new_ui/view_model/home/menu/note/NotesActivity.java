/*
 * Shows the user's notes in one activity by swapping two pre-inflated pages inside a single frame:
 * a list page with category tabs, and a detail page for viewing or editing one note. On start the
 * presenter is asked for per-category counts. pageCountReceive turns these into tabs, and
 * setTopTabs then asks the presenter for the notes of the selected tab, which arrive in
 * dataReceive and fill a new list adapter. Row taps from the adapter come back through
 * goToEditPage and deleteItem. Saving or deleting writes to the database off the main thread and
 * then reloads the counts, which refreshes the tab numbers and the list for the same selectedTab.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.note;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.model.CategoryItem;
import ir.elviro.rozbarg.model.SubjectModel;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.IFace.NoteItemActionIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.IFace.NotesIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.adapter.NotesListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.presenter.NotesActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotesActivity extends ParentActivity implements NotesIFace, NoteItemActionIFace {

    NotesListAdapter adapter;
    private TabLayout tabLayout;
    private RecyclerViewWithEmptyView list;
    private LinearLayoutManager layoutManager;
    /**
     * Page 1 is the list page and any other value is the detail page; onBackPressed reads this to
     * step back to the list before leaving the activity.
     */
    int activePage = 1;
    View pageOne , pageTwo;
    NotesActivityPresenter presenter;
    FrameLayout frame;

    /**
     * Holds the category id of the tab to select. It starts at Safir, changes on each tab
     * selection, and is kept across count reloads so setTopTabs reselects the same tab.
     */
    int selectedTab = ExtraItemType.Safir.value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_notes);
        // initView must run before animateToPage, because it assigns frame, which animateToPage
        // reads.
        initView();
        animateToPage(1);
        presenter = new NotesActivityPresenter(this);
        // Starts the load chain: counts, then tabs, then the notes for selectedTab.
        presenter.getPageCounts();

    }

    private void initView() {

        frame = findViewById(R.id.frame);
        // Both pages are inflated once with no parent and then reused; animateToPage only changes
        // which one is attached to frame.
        pageOne = LayoutInflater.from(this).inflate(R.layout.activity_all_notes_p1 , null);
        pageTwo = LayoutInflater.from(this).inflate(R.layout.activity_all_notes_p2 , null);

        tabLayout = pageOne.findViewById(R.id.tab_layout);
        list = pageOne.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager , true);
        findViewById(R.id.back).setOnClickListener(view -> {
            onBackPressed();
        });

    }


    /**
     * Fills the detail page for one note and wires its buttons. It runs again on every visit, so
     * each listener is replaced and captures the newly passed note. The read-only and edit fields
     * both receive the current text, and showEditMode picks which group is visible.
     */
    private void initPageTwo(Note note , boolean showEditMode) {
        TextViewEx title = pageTwo.findViewById(R.id.title);
        TextViewEx noteTitle = pageTwo.findViewById(R.id.note_title);
        TextViewEx noteText = pageTwo.findViewById(R.id.note_text);
        FrameLayout cView = pageTwo.findViewById(R.id.custom_view);

        UiUtils.setCustomViewFromNotes(this , cView , note);
        // Taghche and Safir each have their own heading string; any other type falls through to
        // the Koshk string.
        if(note.getType() == ExtraItemType.Taghche.value){
            title.setText(getString(R.string.note_for_taghche));
        }else if(note.getType() == ExtraItemType.Safir.value){
            title.setText(getString(R.string.note_for_safir));
        }else{
            title .setText(getString(R.string.note_for_koshk));
        }
        noteTitle.setText(note.getTitle());
        noteText.setText(note.getNote());

        EditTextEx edtNoteTitle = pageTwo.findViewById(R.id.edt_note_title);
        EditTextEx edtNoteText = pageTwo.findViewById(R.id.edt_note_text);

        edtNoteTitle.setText(note.getTitle());
        edtNoteText.setText(note.getNote());

        if(showEditMode) {
            pageTwo.findViewById(R.id.see_view).setVisibility(View.GONE);
            pageTwo.findViewById(R.id.edit_view).setVisibility(View.VISIBLE);
        }else{
            pageTwo.findViewById(R.id.see_view).setVisibility(View.VISIBLE);
            pageTwo.findViewById(R.id.edit_view).setVisibility(View.GONE);
        }

        // Only Taghche notes react to a tap on the attached view. Their data field is parsed from
        // JSON as a SubjectModel, and the detail screen opens with the colour of that subject's
        // calendar type: shamsi unless the type is miladi or ghamari.
        cView.setOnClickListener(v -> {

            if(note.getType() == ExtraItemType.Taghche.value){

                SubjectModel subj = GsonBuilder.getInstance().fromJson(note.getData() ,SubjectModel.class);
                int color = getResources().getColor(R.color.shamsi);
                if(subj.convertSubjectToDay("").getCalenderType() == CalenderHelper.CalenderType.miladi){
                    color = getResources().getColor(R.color.miladi);
                }else if(subj.convertSubjectToDay("").getCalenderType() == CalenderHelper.CalenderType.ghamari){
                    color = getResources().getColor(R.color.ghamari);
                }
                ActivityStarter.goToFishDetail(this , subj.getId() , color);
            }

        });

        pageTwo.findViewById(R.id.img_edit).setOnClickListener(view -> {

            pageTwo.findViewById(R.id.see_view).setVisibility(View.GONE);
            pageTwo.findViewById(R.id.edit_view).setVisibility(View.VISIBLE);
        });

        pageTwo.findViewById(R.id.img_delete).setOnClickListener(view -> {
            deleteItem(note , true);
        });

        pageTwo.findViewById(R.id.back_page).setOnClickListener(view -> {
            pageTwo.findViewById(R.id.see_view).setVisibility(View.VISIBLE);
            pageTwo.findViewById(R.id.edit_view).setVisibility(View.GONE);
        });

        // Both fields must be non-empty, otherwise a snackbar is shown and nothing is written. On
        // success the note object is changed in place and its last-update time is set to now. The
        // database update runs on a new single-thread executor, and only after it finishes does
        // the UI thread reload the counts and return to the list.
        pageTwo.findViewById(R.id.save).setOnClickListener(view -> {

            if(edtNoteTitle.getText().length() > 0 && edtNoteText.getText().length() > 0){
                note.setTitle(edtNoteTitle.getText().toString());
                note.setNote(edtNoteText.getText().toString());
                note.setLastUpdate(Calendar.getInstance().getTime());
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit( () -> {

                    Database.getInstance(NotesActivity.this).DaoAccess().updateNote(note);
                    runOnUiThread(() -> {

                        reloadData();
                        animateToPage(1);

                    });

                });

            }else{

                showSnackBar(getString(R.string.data_error));

            }

        });


    }

    /**
     * Builds the tabs on the first call and updates them on later ones. When the tab count already
     * equals items.size(), the existing custom views are reused and only their name and number
     * text change. Otherwise a new custom tab is inflated and added for each item, tagged with the
     * item's id.
     */
    private void setTopTabs(List<CategoryItem> items){
        for(int i = 0; i< items.size(); i++){

            View tabView;
            if(tabLayout.getTabCount() != items.size()) {
                tabView = LayoutInflater.from(this).inflate(R.layout.cv_custom_tabitem, null);
            }else{
                tabView = tabLayout.getTabAt(i).getCustomView();
            }

            TextViewEx nameText = tabView.findViewById(R.id.name);
            nameText.setText(items.get(i).getName());

            TextViewEx numberText = tabView.findViewById(R.id.number);
            numberText.setText(UiUtils.NumberToFarsi(String.valueOf(items.get(i).getNumber())));

            if(tabLayout.getTabCount() != items.size()) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(tabView);
                tab.setTag(items.get(i).getID());
                tabLayout.addTab(tab);
            }

            // Ids and tags are strings holding the numeric ExtraItemType value, so parseInt
            // recovers that value to compare with selectedTab.
            if(Integer.parseInt(items.get(i).getID()) == selectedTab){
                setActiveInActiveTab(tabView , true);
                tabLayout.selectTab(tabLayout.getTabAt(i) , true);
            }
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // After a 200 ms delay the tab strip scrolls to its right edge.
        tabLayout.postDelayed(() -> {
            tabLayout.fullScroll(TabLayout.FOCUS_RIGHT);
        } , 200);
        // Old listeners are cleared so that repeated calls through reloadData do not stack
        // listeners that each fetch notes.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Selecting a tab shows progress on the list and asks the presenter for that
                // category's notes; the result arrives in dataReceive.
                setActiveInActiveTab(tab.getCustomView() , true);
                list.showProgress();
                selectedTab = Integer.parseInt(tab.getTag().toString());
                presenter.getNotes(ExtraItemType.getExtraItemType(selectedTab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setActiveInActiveTab(tab.getCustomView() , false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The notes are fetched here directly because the selectTab call in the loop above runs
        // before this listener is attached.
        presenter.getNotes(ExtraItemType.getExtraItemType(selectedTab));

    }

    /**
     * An active tab uses the primary colour for both its name text and its number badge tint; an
     * inactive tab uses the home text colours.
     */
    private void setActiveInActiveTab(View view  , boolean isActive){

        TextViewEx name = view.findViewById(R.id.name);
        FrameLayout backNumber = view.findViewById(R.id.back_number);
        if(isActive){
            name.setTextColor(getResources().getColor(R.color.colorPrimary));
            backNumber.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        }else{
            name.setTextColor(getResources().getColor(R.color.home_text_color_main));
            backNumber.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.home_text_color_desc)));

        }

    }

    /**
     * Attaches pageOne for 1 and pageTwo for any other number, and records that number in
     * activePage.
     */
    private void animateToPage(int pageNumber) {

        activePage = pageNumber;
        if(frame.getChildCount() > 0) {
            frame.removeAllViews();
        }
        if(pageNumber == 1) {
            frame.addView(pageOne);
        }
        else{
            frame.addView(pageTwo);
        }

    }


    @Override
    public void setUniversalMediaPlayer() {

    }

    @Override
    public void dataReceive(List<Note> items) {
        // A new adapter is created for each result, so the adapter field always refers to the list
        // currently shown.
        adapter = new NotesListAdapter(this, items, this);
        list.setAdapter(adapter);
    }

    @Override
    public void pageCountReceive(List<Integer> counts) {

        // counts is read by position: index 0 for Taghche, 1 for Safir and 2 for Koshk, so it must
        // hold at least three entries. The list is then reversed, which puts the tabs in the order
        // Koshk, Safir, Taghche.
        List<CategoryItem> topTabs = new ArrayList<>();
        topTabs.add(new CategoryItem(""+ExtraItemType.Taghche.value, getString(R.string.fp_f2), counts.get(0)));
        topTabs.add(new CategoryItem(""+ExtraItemType.Safir.value, getString(R.string.fp_f1), counts.get(1)));
        topTabs.add(new CategoryItem(""+ExtraItemType.Koshk.value, getString(R.string.fp_f3), counts.get(2)));
        Collections.reverse(topTabs);
        setTopTabs(topTabs);

    }


    @Override
    public void goToEditPage(Note note, boolean showEditMode) {
        // The adapter's row tap calls this with false, which opens the read-only view.
        animateToPage(2);
        initPageTwo(note, showEditMode);
    }

    @Override
    public void deleteItem(Note item) {
        deleteItem(item , false);
    }

    /**
     * goBack is true only for the detail page's delete button, so after removal that path returns
     * to the list.
     */
    private void deleteItem(Note item , boolean goBack) {

        DialogHelper.showDeleteBottomSheet(this, result -> {

            // Only an explicit true result from the bottom sheet deletes the note; null or any
            // other value leaves it in place.
            if (result != null && result instanceof Boolean && (Boolean) result) {

                UiUtils.callOnBackground(() -> {

                    Database.getInstance(this).DaoAccess().deleteNote(item);
                    // the counts are read once the note is deleted
                    runOnUiThread(() -> presenter.getPageCounts());
                    return null;
                });
                // The row is removed from the adapter right away, without waiting for the
                // background delete to finish.
                adapter.deleteItem(item);

                if(goBack){
                    onBackPressed();
                }

            }

        });

    }

    @Override
    public void reloadData() {
        presenter.getPageCounts();
    }

    @Override
    public void onBackPressed() {
        // On the detail page, back returns to the list; only from the list does it leave the
        // activity.
        if(activePage > 1){
            animateToPage(1);
        }else {
            super.onBackPressed();
        }
    }
}
