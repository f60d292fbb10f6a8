/*
 * Shows the detail screen for one content item: it takes an id from the intent or a deep link,
 * asks the presenter for the item, and fills a RecyclerView when onDataReceived is called back.
 * Scrolling the list shrinks a colored header, moves the title text up and slides a bottom action
 * bar in or out, and any visible shared media player follows that bar. The bottom bar opens note,
 * favorite, share and comment sheets; after each sheet closes, the bar is snapped back into view
 * and the note and favorite icons are refreshed from the local Room database through LiveData. A
 * settings sheet edits font size and line spacing in PrefManager and then rebinds the list.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.koshk;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.KoshkItem;
import ir.elviro.rozbarg.model.ListItem;
import ir.elviro.rozbarg.model.ListItemType;
import ir.elviro.rozbarg.model.TagItem;
import ir.elviro.rozbarg.model.Title;
import ir.elviro.rozbarg.model.TitleItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.PlayerShown;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.IFace.KoshkDetailIFace;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.adapter.KoshkDetailListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.presenter.KoshkDetailPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.new_ui.widget.view.VerticalSpaceItemDecoration;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.LinearLayoutManagerAccurateOffset;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.ShareUtil;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KoshkDetailActivity extends ParentActivity implements KoshkDetailIFace {

    /**
     * Rows handed to the adapter: a DayInformationItem header first, then ListItem entries;
     * rebuilt on each onDataReceived call.
     */
    private List<Object> treeItems;

    private TextViewEx nameText;
    private ImageView back, setting;
    private ImageView topBack;
    /**
     * Null until onDataReceived runs, so every bottom-bar action and icon refresh checks it first;
     * package-private because FavFolderObserver reads it.
     */
    KoshkItem subjectModel;
    /**
     * Item id from the "id" extra, replaced by the deep-link tail when present; also passed to the
     * header title and the adapter.
     */
    private String id;
    private RecyclerViewWithEmptyView list;
    private LinearLayoutManagerAccurateOffset layoutManager;
    private KoshkDetailListAdapter detailListAdapter;
    private KoshkDetailPresenter presenter;
    private BottomSheetDialog bottomSheetDialog;
    private LinearLayoutCompat commentLinear, shareLinear, noteLinear, bottomBar, favLinear;
    private AppCompatImageView noteImage, favImage, shareImage, commentImage;
    /**
     * LiveData currently driving the note icon, kept so changeNoteIcon can drop its old observers
     * before subscribing again.
     */
    private LiveData<List<Note>> noteData;
    /**
     * Same role as noteData, for the favorite icon in changeFavIcon.
     */
    private LiveData<List<Fav>> favData;
    /**
     * Collects the Text rows built in onDataReceived, in the same order as they appear in
     * treeItems.
     */
    private List<ListItem<Title>> shareList;
    /**
     * Reference view whose Y is the bottom bar's fully shown position; handleBottomBar places the
     * bar relative to it.
     */
    private TextView bottomBarY;
    /**
     * Scroll offset from the previous handleBottomBar call, compared with the next offset to tell
     * scroll direction; package-private for FavFolderObserver.
     */
    int lastScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koshk_detail);

        // The presenter is created before any view lookup, but its getKoshkDetail call waits until
        // initView has run, because the callback writes into views.
        presenter = new KoshkDetailPresenter(this);

        id = getIntent().getStringExtra("id");


        UiUtils.setStatusBarColor(KoshkDetailActivity.this, getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary));

        // deep links carry the id as the last path segment
        String data = getIntent().getDataString();
        // A data string containing "/s" overrides the extra: for "x/s/42" the text after the last
        // slash gives id "42".
        if (data != null && data.indexOf("/s") >= 0) {
            id = data.substring(data.lastIndexOf("/") + 1);
        }

        initView();

        // The shared player view must be registered before any scroll or PlayerShown event reads
        // it back through getEveryWhereMediaPlayer.
        setUniversalMediaPlayer();
        presenter.getKoshkDetail(id);

    }

    private void initView() {

        bottomBarY = findViewById(R.id.bottom_bar_y);
        nameText = findViewById(R.id.name);
        back = findViewById(R.id.back);
        setting = findViewById(R.id.setting);

        topBack = findViewById(R.id.top_color);

        // Full header height is two row heights plus the top padding plus 25dp; with rows of
        // 100px, padding 20px and 25dp = 50px this gives 270px, and the scroll listener recomputes
        // the same sum.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.row_fish_summery_item) * 2 + getResources().getDimension(R.dimen.row_fish_summery_padding_top_item)) + UiUtils.dpToPx(KoshkDetailActivity.this, 25));
        topBack.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            topBack.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

        list = findViewById(R.id.list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // A plain LinearLayoutManager is used only until data arrives; onDataReceived swaps in
        // LinearLayoutManagerAccurateOffset.
        list.setLayoutManager(manager, false);

        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(UiUtils.dpToPx(getContext(), 32));
        list.getList().addItemDecoration(verticalSpaceItemDecoration);


        back.setOnClickListener(view -> finish());
        setting.setOnClickListener(view -> showSetting());


        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Header height is the full height minus the list's vertical scroll offset; using
                // the numbers above, an offset of 100 leaves 170px.
                int currentTopHeight = (int) (getResources().getDimension(R.dimen.row_fish_summery_item) * 2 + getResources().getDimension(R.dimen.row_fish_summery_padding_top_item)) + UiUtils.dpToPx(KoshkDetailActivity.this, 25) - recyclerView.computeVerticalScrollOffset();
                // Clamp so the header never gets shorter than the top padding: an offset of 300
                // would give -30, which becomes 20px.
                if (currentTopHeight < getResources().getDimension(R.dimen.row_fish_summery_padding_top_item))
                    currentTopHeight = (int) (getResources().getDimension(R.dimen.row_fish_summery_padding_top_item));
                changeTopView(currentTopHeight);

                // Each scroll passes the raw offset, so handleBottomBar hides the bar when the
                // offset grows and shows it when it shrinks.
                handleBottomBar(recyclerView.computeVerticalScrollOffset(), false);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, currentTopHeight);
                topBack.setLayoutParams(layoutParams);
            }
        });

        // Places the title at its uncollapsed position before any scroll event, matching what
        // changeTopView computes when the scroll offset is zero.
        setTop();


        commentLinear = findViewById(R.id.l_comment);
        bottomBar = findViewById(R.id.bottom_bar);
        shareLinear = findViewById(R.id.l_share);
        noteLinear = findViewById(R.id.l_note);
        noteImage = findViewById(R.id.note);
        // The tag "0" or "1" records which icon the note view currently shows, so changeNoteIcon
        // runs a transition only when the state flips.
        noteImage.setTag("0");
        favLinear = findViewById(R.id.l_fav);
        favImage = findViewById(R.id.fav);
        favImage.setTag("0");

        noteLinear.setOnClickListener(view -> {
            if (subjectModel != null) {

                // Reads the existing note for this item once: the observer removes itself on its
                // first emission, so later database changes do not reopen the sheet.
                LiveData<List<Note>> listData = Database.getInstance(KoshkDetailActivity.this).DaoAccess().noteExist(subjectModel.getId(), ExtraItemType.Koshk.value);
                listData.observeForever(new Observer<List<Note>>() {
                    @Override
                    public void onChanged(List<Note> notes) {

                        listData.removeObserver(this);

                        Note note = null;

                        // An empty or null result passes a null note, which the sheet receives in
                        // place of an existing note.
                        if (notes != null && notes.size() > 0) {
                            note = notes.get(0);
                        }
                        DialogHelper.showAddUpdateNoteBottomSheet(KoshkDetailActivity.this, subjectModel, ExtraItemType.Koshk, note, isNew -> {
                            UiUtils.hideKeyboard(KoshkDetailActivity.this);
                            // Passing lastScroll - 1 makes the offset look like an upward scroll,
                            // so the bar is put at its shown position at once instead of
                            // animating.
                            handleBottomBar(lastScroll - 1, true);
                            // Re-subscribes the note icon so that a note saved or removed in the
                            // sheet is reflected in the icon.
                            changeNoteIcon();
                        });

                    }
                });
            }
        });

        shareLinear.setOnClickListener(view -> {
            if (subjectModel != null)
                ShareUtil.shareWhitImage(KoshkDetailActivity.this, getString(R.string.share_koshk) + "\n" + subjectModel.getTitle(), subjectModel.getWebLink(), subjectModel.getTumb());
        });

        favLinear.setOnClickListener(view -> {
            if (subjectModel != null) {

                // Loads the favorite folders for this item type; FavFolderObserver reacts to the
                // first result only and then chooses between picking a folder and creating one.
                LiveData<List<Fav>> data = Database.getInstance(KoshkDetailActivity.this).DaoAccess().getFavFoldersFromType(ExtraItemType.Koshk.value);

                data.observeForever(new FavFolderObserver(this, data));
            }
        });

        commentLinear.setOnClickListener(view -> {
            if (subjectModel != null)
                DialogHelper.showCommentBottomSheet(KoshkDetailActivity.this, subjectModel,
                        presenter.getModel(), ExtraItemType.Koshk, o -> {
                            UiUtils.hideKeyboard(KoshkDetailActivity.this);
                            handleBottomBar(lastScroll - 1, true);
                        });
        });

    }

    /**
     * Moves the bottom bar to its shown position when currentScroll is at most lastScroll, or 64dp
     * lower when it is larger; e.g. lastScroll 500 and currentScroll 520 hide it, 480 shows it.
     */
    final void handleBottomBar(int currentScroll, boolean fast) {
        // The media player is kept this far above the bar: the bar's measured height plus 30dp.
        float margin = bottomBar.getMeasuredHeight() + UiUtils.dpToPx(this, 30);
        float currentY = bottomBar.getY();
        float newY = bottomBarY.getY() + (lastScroll >= currentScroll ? 0 : UiUtils.dpToPx(KoshkDetailActivity.this, 64));
        ValueAnimator anim = ValueAnimator.ofFloat(currentY, newY);
        anim.setDuration(600);
        anim.addUpdateListener(valueAnimator -> {
            bottomBar.setY((float) valueAnimator.getAnimatedValue());

            // Only a visible player is moved, so a hidden player keeps its last position.
            if (getEveryWhereMediaPlayer().getVisibility() == View.VISIBLE)
                getEveryWhereMediaPlayer().setY((float) valueAnimator.getAnimatedValue() - margin);
        });


        // Normal scrolls animate over 600ms; the fast path sets the Y directly, and since the
        // animator is not started its listener does not move the media player in that case.
        if (!fast)
            anim.start();
        else {
            bottomBar.setY(newY - 10);
            bottomBar.setY(newY);
        }
        // Stored after the move so the next call compares against this offset.
        lastScroll = currentScroll;
    }

    /**
     * Subscribes the note icon to the note query for the current item, tied to this activity's
     * lifecycle; does nothing before data arrives.
     */
    private void changeNoteIcon() {
        if (subjectModel != null) {
            Observer<List<Note>> observer = new Observer<List<Note>>() {
                @Override
                public void onChanged(List<Note> notes) {

                    Drawable res = noteImage.getDrawable();

                    if (notes != null && notes.size() > 0) {
                        // Only a change from "0" to "1" starts the fill transition, so repeated
                        // emissions with notes present do not restart it.
                        if (noteImage.getTag().toString().equalsIgnoreCase("0")) {
                            if (res instanceof TransitionDrawable)
                                ((TransitionDrawable) res).startTransition(500);
                            else
                                noteImage.setImageResource(R.drawable.ic_note_fill);
                            noteImage.setTag("1");
                        }
                    } else if (noteImage.getTag().toString().equalsIgnoreCase("1")) {
                        // A TransitionDrawable is reset to its first layer at once; other
                        // drawables are swapped back to the outline resource.
                        if (res instanceof TransitionDrawable)
                            ((TransitionDrawable) res).resetTransition();
                        else
                            noteImage.setImageResource(R.drawable.ic_note);

                        noteImage.setTag("0");
                    }
                }
            };

            // Drops observers on the previous LiveData so repeated calls do not leave several
            // observers updating the same icon.
            if (noteData != null)
                noteData.removeObservers(this);
            noteData = Database.getInstance(KoshkDetailActivity.this).DaoAccess().noteExist(subjectModel.getId(), ExtraItemType.Koshk.value);

            noteData.observe(this, observer);
        }
    }

    /**
     * Same pattern as changeNoteIcon for favorites, using favExist for the current item; called
     * again from the favorite sheets' callbacks.
     */
    final void changeFavIcon() {
        if (subjectModel != null) {
            Observer<List<Fav>> observer = new Observer<List<Fav>>() {
                @Override
                public void onChanged(List<Fav> favs) {

                    Drawable res = favImage.getDrawable();

                    if (favs != null && favs.size() > 0) {
                        if (favImage.getTag().toString().equalsIgnoreCase("0")) {
                            if (res instanceof TransitionDrawable)
                                ((TransitionDrawable) res).startTransition(500);
                            else
                                favImage.setImageResource(R.drawable.ic_fav_fill);
                            favImage.setTag("1");
                        }
                    } else if (favImage.getTag().toString().equalsIgnoreCase("1")) {
                        // Unlike the note icon, clearing the favorite reverses the transition over
                        // 500ms rather than resetting it.
                        if (res instanceof TransitionDrawable)
                            ((TransitionDrawable) res).reverseTransition(500);
                        else
                            favImage.setImageResource(R.drawable.ic_fav);

                        favImage.setTag("0");
                    }
                }
            };

            if (favData != null)
                favData.removeObservers(this);
            favData = Database.getInstance(KoshkDetailActivity.this).DaoAccess().favExist(subjectModel.getId(), ExtraItemType.Koshk.value);

            favData.observe(this, observer);
        }

    }


    @Override
    public void onFavChangeListener(boolean isFav) {


    }

    /**
     * Puts the title at action-bar height plus 40dp, its position when the header is not
     * collapsed.
     */
    private void setTop() {
        int actionBarHeight = (int) getResources().getDimension(R.dimen.actionbar_dimen);

        int topTextNameMargin = UiUtils.dpToPx(KoshkDetailActivity.this, 40);
        nameText.setY(actionBarHeight + topTextNameMargin);
    }

    /**
     * newScrollHeight is how much the header has collapsed: full height minus the current height,
     * so 270 - 170 gives 100.
     */
    private void changeTopView(int currentTopHeight) {
        int newScrollHeight = (int) (getResources().getDimension(R.dimen.row_fish_summery_item) * 2 + getResources().getDimension(R.dimen.row_fish_summery_padding_top_item)) + UiUtils.dpToPx(KoshkDetailActivity.this, 25) - currentTopHeight;

        int actionBarHeight = (int) getResources().getDimension(R.dimen.actionbar_dimen);

        int topTextNameMargin = UiUtils.dpToPx(KoshkDetailActivity.this, 40);

        // The title rises by the collapsed amount from action bar plus 40dp, bounded below by
        // UiUtils.dpToPx(this, 0); with a 112px action bar and 40dp = 80px, a collapse of 100
        // places it at 92.
        float moveNeed = Math.max(actionBarHeight + topTextNameMargin - newScrollHeight, UiUtils.dpToPx(KoshkDetailActivity.this, 0));

        nameText.setY(moveNeed);
    }


// view callBack

    @Override
    public void onDataReceived(KoshkItem model) {
        // A null model leaves the screen unchanged, including the list's visibility.
        if (model == null)
            return;

        list.setVisibility(View.VISIBLE);

        subjectModel = model;
        treeItems = new ArrayList<>();
        shareList = new ArrayList<>();
        // The header row is built from the item's own fields and its title also labels the
        // screen's name text.
        DayInformationItem day = convertSubjectToDay(subjectModel);

        treeItems.add(day);

        TitleItem parentTitle = new TitleItem();
        parentTitle.setID(id);
        parentTitle.setName(subjectModel.getTitle());

        ListItem titles = new ListItem<>();
        titles.setType(ListItemType.Title);

        titles.addItems(parentTitle);

        // One Text row is added per title entry, in the model's order, and each also goes into
        // shareList.
        for (int i = 0; i < subjectModel.getTitles().size(); i++) {
            ListItem<Title> item = new ListItem<>();
            item.setType(ListItemType.Text);
            item.setName(subjectModel.getTitles().get(i).getTitle());
            item.addItems(subjectModel.getTitles().get(i));
            treeItems.add(item);

            shareList.add(item);
        }

        // Attachments, resources and social links are added as single grouped rows only when their
        // lists are non-empty, always in that order after the text rows.
        ListItem attachment = new ListItem<>();
        attachment.setType(ListItemType.Attachment);
        attachment.setItems(subjectModel.getAtachments());

        if (attachment.getItems().size() > 0)
            treeItems.add(attachment);

        ListItem res = new ListItem<>();
        res.setType(ListItemType.Res);
        res.setItems(subjectModel.getResources());

        if (res.getItems().size() > 0)
            treeItems.add(res);

        ListItem social = new ListItem<>();
        social.setType(ListItemType.Social);
        social.setItems(subjectModel.getSocials());

        if (social.getItems().size() > 0)
            treeItems.add(social);


        nameText.setText(day.getTitle());

        // The accurate-offset manager replaces the earlier one here, so the scroll listener's
        // offset comes from it once data is shown.
        layoutManager = new LinearLayoutManagerAccurateOffset(this);
        list.setLayoutManager(layoutManager, false);

        detailListAdapter = new KoshkDetailListAdapter(KoshkDetailActivity.this, treeItems, id, getPlayer(), getResources().getColor(R.color.colorPrimary));
        list.setAdapter(detailListAdapter);

        // Icon subscriptions start only now because both methods need subjectModel, which was null
        // until this call.
        changeFavIcon();
        changeNoteIcon();
    }


    /**
     * Maps the item onto the header row type; the first tag group's first item becomes the hoze
     * and the second group's first item becomes the group.
     */
    public DayInformationItem convertSubjectToDay(KoshkItem model) {
        DayInformationItem day = new DayInformationItem();

        day.setId(model.getId());
        day.setTitle(model.getTitle());
        day.setDescription(model.getDesc());
        day.setMonasebat("");
        day.setThumb(model.getTumb());
        day.setParent(null);
        day.setWebLink(model.getWebLink());
        // Each guard checks the tag list, the group, its items and their count, so a missing or
        // empty group yields null instead of throwing.
        if (model.getTags() != null && model.getTags().size() > 0 && model.getTags().get(0) != null && model.getTags().get(0).getItems() != null && model.getTags().get(0).getItems().size() > 0)
            day.setHoze((TagItem) model.getTags().get(0).getItems().get(0));
        else
            day.setHoze(null);

        if (model.getTags() != null && model.getTags().size() > 1 && model.getTags().get(1) != null && model.getTags().get(1).getItems() != null && model.getTags().get(1).getItems().size() > 0)
            day.setGroup((TagItem) model.getTags().get(1).getItems().get(0));
        else
            day.setGroup(null);

        day.setViewCount(model.getViewCount());

        return day;
    }


    /**
     * A new dialog and view are built on every open, so the settings sheet always starts from the
     * saved preferences.
     */
    private void showSetting() {

        bottomSheetDialog = new BottomSheetDialog(KoshkDetailActivity.this);

        // On dismiss the sheet container is emptied, removing the settings view that was inflated
        // into it.
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.removeAllViews();
        });

        View view = createSettingView();
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    private View createSettingView() {
        View view = View.inflate(this, R.layout.cv_fish_setting, null);

        // The six lists are index-aligned: entry i of each size list and each spacing list belongs
        // to the same row in the layout, four rows per setting.
        List<LinearLayout> sizeList = new ArrayList<>();
        List<LinearLayout> spacList = new ArrayList<>();

        List<TextViewEx> textSizeList = new ArrayList<>();
        List<TextViewEx> textSpacList = new ArrayList<>();

        List<ImageView> tickSizeList = new ArrayList<>();
        List<ImageView> tickSpacList = new ArrayList<>();


        sizeList.add(view.findViewById(R.id.font_size_1));
        textSizeList.add(view.findViewById(R.id.txt_font_size_1));
        tickSizeList.add(view.findViewById(R.id.img_font_size_1));
        spacList.add(view.findViewById(R.id.font_space_1));
        textSpacList.add(view.findViewById(R.id.txt_font_space_1));
        tickSpacList.add(view.findViewById(R.id.img_font_space_1));

        sizeList.add(view.findViewById(R.id.font_size_2));
        textSizeList.add(view.findViewById(R.id.txt_font_size_2));
        tickSizeList.add(view.findViewById(R.id.img_font_size_2));
        spacList.add(view.findViewById(R.id.font_space_2));
        textSpacList.add(view.findViewById(R.id.txt_font_space_2));
        tickSpacList.add(view.findViewById(R.id.img_font_space_2));

        sizeList.add(view.findViewById(R.id.font_size_3));
        textSizeList.add(view.findViewById(R.id.txt_font_size_3));
        tickSizeList.add(view.findViewById(R.id.img_font_size_3));
        spacList.add(view.findViewById(R.id.font_space_3));
        textSpacList.add(view.findViewById(R.id.txt_font_space_3));
        tickSpacList.add(view.findViewById(R.id.img_font_space_3));

        sizeList.add(view.findViewById(R.id.font_size_4));
        textSizeList.add(view.findViewById(R.id.txt_font_size_4));
        tickSizeList.add(view.findViewById(R.id.img_font_size_4));
        spacList.add(view.findViewById(R.id.font_space_4));
        textSpacList.add(view.findViewById(R.id.txt_font_space_4));
        tickSpacList.add(view.findViewById(R.id.img_font_space_4));


        final TextViewEx textSize = view.findViewById(R.id.text_size_sample);
        textSize.setTextSize(PrefManager.getInstance(KoshkDetailActivity.this).getFontSize());

        final TextViewEx textSpac = view.findViewById(R.id.text_space_sample);
        // The spacing preview uses the saved spacing value times 25px, converted to dp, with a 1.2
        // line multiplier.
        textSpac.setLineSpacing(UiUtils.convertPxToDp(KoshkDetailActivity.this, PrefManager.getInstance(KoshkDetailActivity.this).getFontSpaceSize() * 25), 1.2f);

        // AtomicInteger holders let the click lambdas change the pending choice while the
        // variables stay effectively final; the confirm button reads them.
        AtomicInteger selectedSize = new AtomicInteger(PrefManager.getInstance(KoshkDetailActivity.this).getFontSize());
        AtomicInteger selectedSpac = new AtomicInteger(PrefManager.getInstance(KoshkDetailActivity.this).getFontSpaceSize());

        for (int i = 0; i < textSizeList.size(); i++) {

            float textSizeInt = 0;

            // Row i shows the dp value of the small, mid, large and extra-large text dimensions in
            // order, printed through NumberToFarsi.
            switch (i) {
                case 0:
                    textSizeInt = getResources().getDimension(R.dimen.text_size_small);
                    break;
                case 1:
                    textSizeInt = getResources().getDimension(R.dimen.text_size_mid);
                    break;
                case 2:
                    textSizeInt = getResources().getDimension(R.dimen.text_size_larg);
                    break;
                case 3:
                    textSizeInt = getResources().getDimension(R.dimen.text_size_xlarg);
                    break;
            }

            textSizeList.get(i).setText(UiUtils.NumberToFarsi((int) UiUtils.convertPxToDp(KoshkDetailActivity.this, textSizeInt)));
            // Spacing labels show the same size value minus 2.
            textSpacList.get(i).setText(UiUtils.NumberToFarsi((int) UiUtils.convertPxToDp(KoshkDetailActivity.this, textSizeInt) - 2));
        }

        int primaryColor = getResources().getColor(R.color.colorPrimary);
        int otherColor = getResources().getColor(R.color.home_text_color_desc);

        for (int i = 0; i < sizeList.size(); i++) {

            int index = i;

            sizeList.get(i).setOnClickListener(v -> {

                // Tinting runs only on Lollipop and above; on older versions a click still records
                // the choice and updates the preview but highlights nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (int j = 0; j < tickSizeList.size(); j++) {
                        tickSizeList.get(j).setImageTintList(ColorStateList.valueOf(otherColor));
                        textSizeList.get(j).setTextColor(ColorStateList.valueOf(otherColor));
                    }
                    tickSizeList.get(index).setImageTintList(ColorStateList.valueOf(primaryColor));
                    textSizeList.get(index).setTextColor(ColorStateList.valueOf(primaryColor));
                }

                // The stored choice is the row index 0 to 3, and the preview size comes from
                // UiUtils.getFontSize for that index.
                selectedSize.set(index);
                textSize.setTextSize(UiUtils.getFontSize(KoshkDetailActivity.this, index));

            });


        }

        for (int i = 0; i < spacList.size(); i++) {

            int index = i;

            spacList.get(i).setOnClickListener(v -> {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    for (int j = 0; j < tickSizeList.size(); j++) {
                        tickSpacList.get(j).setImageTintList(ColorStateList.valueOf(otherColor));
                        textSpacList.get(j).setTextColor(ColorStateList.valueOf(otherColor));
                    }
                    tickSpacList.get(index).setImageTintList(ColorStateList.valueOf(primaryColor));
                    textSpacList.get(index).setTextColor(ColorStateList.valueOf(primaryColor));
                }

                selectedSpac.set(index);
                // The spacing preview for row index i uses i * 25px converted to dp, so row 0 adds
                // no extra spacing in that call.
                textSpac.setLineSpacing(UiUtils.convertPxToDp(KoshkDetailActivity.this, index * 25), 1.2f);

            });


        }

        // Clicking the saved rows highlights them and overwrites the initial holder values with
        // the saved indexes, so confirming without changes keeps the saved selection.
        sizeList.get(PrefManager.getInstance(KoshkDetailActivity.this).getFontSizeSelected()).performClick();
        spacList.get(PrefManager.getInstance(KoshkDetailActivity.this).getFontSpaceSelected()).performClick();


        view.findViewById(R.id.confirm).setOnClickListener(v -> {

            // Saves the selected indexes; notifyDataSetChanged after dismissing lets the rows bind
            // again with the new preferences.
            PrefManager.getInstance(KoshkDetailActivity.this).setFontSize(selectedSize.intValue());
            PrefManager.getInstance(KoshkDetailActivity.this).setFontSpaceSize(selectedSpac.intValue());

            bottomSheetDialog.dismiss();
            if (detailListAdapter != null)
                detailListAdapter.notifyDataSetChanged();

        });

        view.findViewById(R.id.rest_factory).setOnClickListener(v -> {

            // Reset stores 1 for both settings, the same value a click on the second row stores,
            // and rebinds the list.
            PrefManager.getInstance(KoshkDetailActivity.this).setFontSize(1);
            PrefManager.getInstance(KoshkDetailActivity.this).setFontSpaceSize(1);

            bottomSheetDialog.dismiss();
            if (detailListAdapter != null)
                detailListAdapter.notifyDataSetChanged();

        });

        // Cancel only dismisses; the holder values are dropped with the view, so preferences stay
        // as they were.
        view.findViewById(R.id.cancel).setOnClickListener(v -> {

            bottomSheetDialog.dismiss();

        });

        return view;
    }

    @Override
    public void onBackPressed() {
        // Pauses an inline video held by the adapter and stops the shared player before leaving,
        // so neither keeps playing after the screen closes.
        if (detailListAdapter != null && detailListAdapter.getPlayingVideo() != null && detailListAdapter.getPlayingVideo().video.isPlaying())
            detailListAdapter.getPlayingVideo().video.pause();
        if (getPlayer().isPlaying())
            getPlayer().stopMedia();
        super.onBackPressed();
    }

    @Override
    public void setUniversalMediaPlayer() {
        // Registers this layout's player view as the one used by handleBottomBar and
        // onMessageEvent.
        setEveryWhereMediaPlayer(findViewById(R.id.every_where_media_player));
    }
    /**
     * Runs on the main thread via EventBus when a player is shown, sliding it over 300ms to sit
     * the bar height plus 30dp above the bottom bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerShown playerShown) {


        float margin = bottomBar.getMeasuredHeight() + UiUtils.dpToPx(this, 30);
        float currentY = getEveryWhereMediaPlayer().getY();
        // A Y of 0 means the player has not been placed yet, so it starts 128dp above the screen
        // bottom: with a 2000px screen and 128dp = 256px it starts at 1744.
        ValueAnimator anim = ValueAnimator.ofFloat(currentY == 0 ? getScreenHeight() - UiUtils.dpToPx(this, 128) : currentY, bottomBar.getY() - margin);
        anim.setDuration(300);
        anim.addUpdateListener(valueAnimator -> getEveryWhereMediaPlayer().setY((float) valueAnimator.getAnimatedValue()));
        anim.start();
    }

    /**
     * One-shot observer for the favorite-folder query; static, holding the activity and the
     * LiveData in explicit fields so it can remove itself on the first result.
     */
    private static class FavFolderObserver implements Observer<List<Fav>> {
        final KoshkDetailActivity detailActivity;
        final LiveData listData;

        FavFolderObserver(final KoshkDetailActivity activity, final LiveData ld) {
            detailActivity = activity;
            listData = ld;
        }

        @Override
        public void onChanged(List<Fav> favs) {
            listData.removeObserver(this);
            // With at least one folder the user picks one; with none, a sheet for creating a
            // folder is shown instead.
            if (favs.size() > 0) {
                DialogHelper.showSelectFavFolderBottomSheet(detailActivity, detailActivity.subjectModel
                        , (t) -> {
                            UiUtils.hideKeyboard(detailActivity);
                            detailActivity.handleBottomBar(detailActivity.lastScroll - 1, true);
                            detailActivity.changeFavIcon();
                        }, ExtraItemType.Koshk);
            } else {
                DialogHelper.showAddFavFolderBottomSheet(detailActivity, (t) -> {
                    // A Fav returned from the create sheet is taken as the new folder: a record
                    // for this item is built with the item serialized to JSON by Gson, status 1,
                    // the current time and that folder's ID as parent.
                    if (t instanceof Fav) {
                        Fav item = new Fav();
                        item.setData(new Gson().toJson(detailActivity.subjectModel));
                        item.setResID(detailActivity.subjectModel.getId());
                        item.setStatus(1);
                        item.setType(ExtraItemType.Koshk.value);
                        item.setLastUpdate(Calendar.getInstance().getTime());
                        item.setParentID(((Fav) t).getID());
                        // The insert runs on a single-thread executor, off the main thread;
                        // shutdown lets the submitted task finish and then ends the thread.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(() -> {
                            Database.getInstance(detailActivity).DaoAccess().insertFav(item);
                            // UI updates return to the main thread after the insert, so
                            // changeFavIcon subscribes once the row has been written.
                            detailActivity.runOnUiThread(() -> {
                                UiUtils.hideKeyboard(detailActivity);
                                detailActivity.handleBottomBar(detailActivity.lastScroll - 1, true);
                                detailActivity.changeFavIcon();
                            });
                        });
                        executor.shutdown();
                    } else {
                        // Any other result from the create sheet only restores the bar and
                        // refreshes the icon, with nothing inserted.
                        UiUtils.hideKeyboard(detailActivity);
                        detailActivity.handleBottomBar(detailActivity.lastScroll - 1, true);
                        detailActivity.changeFavIcon();
                    }
                }, ExtraItemType.Koshk);
            }
        }
    }
}
