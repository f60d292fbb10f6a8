/*
 * Shows the full detail of one subject: the id comes from the "id" intent extra, or from the last
 * path segment of a data URI containing "/s". The presenter loads it and calls back into
 * onDataReceived, which flattens the model into a mixed list for FishDetailListAdapter. A scroll
 * listener shrinks the coloured header, slides the header texts up, and hides or shows the bottom
 * action bar, and the shared media player follows the bar. The note, favourite, share and comment
 * actions all wait for subjectModel to be set. Note and favourite icons track Room LiveData
 * queries, and a settings sheet stores font size and line spacing choices in PrefManager.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.fish;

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

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.ListItem;
import ir.elviro.rozbarg.model.ListItemType;
import ir.elviro.rozbarg.model.SubjectModel;
import ir.elviro.rozbarg.model.Title;
import ir.elviro.rozbarg.model.TitleItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.PlayerShown;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.IFace.FishDetailIFace;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.adapter.FishDetailListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.presenter.FishDetailPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.new_ui.widget.view.VerticalSpaceItemDecoration;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.GsonBuilder;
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
import org.json.JSONObject;

public class FishDetailActivity extends ParentActivity implements FishDetailIFace {

    public static int height = 100;
    /**
     * Scroll offset last passed to handleBottomBar; the next call compares against it to tell
     * scrolling down (hide) from up (show). Callers pass lastScroll - 1 to force the bar to show.
     */
    int lastScroll;
    /**
     * Theme colour from the "color" extra, defaulting to R.color.shamsi. It tints the status bar,
     * navigation bar, header image and bottom bar, and is handed to the adapter.
     */
    int color;
    /**
     * Null until onDataReceived runs, and every bottom-bar action and icon subscription checks it
     * first, so taps before loading do nothing.
     */
    SubjectModel subjectModel;
    private ImageView back;
    private TextViewEx monasebatText;
    private RecyclerViewWithEmptyView list;
    /**
     * Assigned only in onDataReceived, replacing the plain LinearLayoutManager that initView
     * installs.
     */
    private LinearLayoutManagerAccurateOffset layoutManager;
    private ImageView setting;
    private FishDetailListAdapter detailListAdapter;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Also sent back as the ID of the title item and passed to the adapter, so it must hold the
     * deep-link id when one is present.
     */
    private String id;
    private FishDetailPresenter presenter;
    /**
     * Rebuilt on every onDataReceived in a fixed order: day information, one Text entry per title,
     * then attachments, resources, tags and socials.
     */
    private List<Object> treeItems;
    private TextViewEx nameText;
    private TextViewEx dateText;
    private TextViewEx line;
    private ImageView topBack;
    private LinearLayout bottomBar;

    /**
     * Invisible reference view; its Y is the resting position of bottomBar when shown.
     */
    private TextView bottomBarY;
    private LinearLayout commentLinear;
    private LinearLayout favLinear;
    private LinearLayout shareLinear;
    private LinearLayout noteLinear;
    private ImageView commentImage;
    private ImageView shareImage;
    private ImageView noteImage;
    private ImageView favImage;
    /**
     * Filled with the same Text entries added to treeItems, in the same order.
     */
    private List<ListItem<Title>> shareList;
    /**
     * The note query currently observed; kept so changeNoteIcon can detach its old observer before
     * subscribing to a fresh query.
     */
    private LiveData<List<Note>> noteData;
    /**
     * The favourite query currently observed, handled the same way by changeFavIcon.
     */
    private LiveData<List<Fav>> favData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_detail);
        // The presenter must exist before getFishDetail is called below.
        presenter = new FishDetailPresenter(this);
        id = getIntent().getStringExtra("id");
        // Without the extra, the colour falls back to R.color.shamsi.
        color = getIntent().getIntExtra("color", getResources().getColor(R.color.shamsi));
        UiUtils.setStatusBarColor(this, color);
        String data = getIntent().getDataString();
        // A deep link overrides the extra: for data "a/s/42", everything after the last slash
        // gives id "42". Any "/s" substring triggers this.
        if (data != null && data.indexOf("/s") >= 0) {
            id = data.substring(data.lastIndexOf("/") + 1);
        }
        initView();
        // Registers the shared player view before any scroll can call handleBottomBar, which reads
        // getEveryWhereMediaPlayer on every animation frame.
        setUniversalMediaPlayer();
        presenter.getFishDetail(id);
        bottomBar.setBackgroundTintList(ColorStateList.valueOf(color));
        getWindow().setNavigationBarColor(color);
    }

    private void initView() {

        bottomBarY = findViewById(R.id.bottom_bar_y);
        line = findViewById(R.id.line);
        dateText = findViewById(R.id.date);
        monasebatText = findViewById(R.id.monasebat);
        nameText = findViewById(R.id.name);
        back = findViewById(R.id.back);
        setting = findViewById(R.id.setting);
        topBack = findViewById(R.id.top_color);
        // Full header height is two summary rows plus the top padding plus 25dp. For example,
        // 100px rows, 40px padding and 25dp = 50px give 290px. The scroll listener and
        // changeTopView repeat this same formula.
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.row_fish_summery_item) * 2 +
                getResources().getDimension(R.dimen.row_fish_summery_padding_top_item)) + UiUtils.dpToPx(FishDetailActivity.this, 25));
        topBack.setLayoutParams(topParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            topBack.setImageTintList(ColorStateList.valueOf(color));

        list = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // This manager is only temporary; onDataReceived installs a
        // LinearLayoutManagerAccurateOffset once data arrives.
        list.setLayoutManager(layoutManager, false);
        VerticalSpaceItemDecoration itemDecoration = new VerticalSpaceItemDecoration(UiUtils.dpToPx(getContext(), 32));
        list.getList().addItemDecoration(itemDecoration);

        back.setOnClickListener(v -> finish());
        setting.setOnClickListener(v -> showSetting());

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Header shrinks one pixel per pixel scrolled. With the 290px full height above
                // and a 300px offset it would be -10, which the clamp below raises to 40px, the
                // top padding.
                int topHeight = ((int) (getResources().getDimension(R.dimen.row_fish_summery_item) * 2 +
                        getResources().getDimension(R.dimen.row_fish_summery_padding_top_item))) +
                        UiUtils.dpToPx(FishDetailActivity.this, 25) - recyclerView.computeVerticalScrollOffset();

                if (topHeight < getResources().getDimension(R.dimen.row_fish_summery_padding_top_item)) {
                    topHeight = (int) getResources().getDimension(R.dimen.row_fish_summery_padding_top_item);
                }

                // changeTopView receives the clamped height and works out from it how far the
                // header has collapsed.
                changeTopView(topHeight);
                handleBottomBar(recyclerView.computeVerticalScrollOffset(), false);

                // A new LayoutParams is applied on every scroll event, so the coloured image
                // tracks the header height exactly.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
                topBack.setLayoutParams(params);
            }
        });

        // Places the header texts at their uncollapsed positions before any scroll happens.
        setTop();

        commentLinear = findViewById(R.id.l_comment);
        bottomBar = findViewById(R.id.bottom_bar);
        shareLinear = findViewById(R.id.l_share);
        noteLinear = findViewById(R.id.l_note);
        noteImage = findViewById(R.id.note);
        // Tag "0" means the outline icon is showing and "1" the filled one; changeNoteIcon reads
        // it so a transition runs only when the state really changes.
        noteImage.setTag("0");
        favLinear = findViewById(R.id.l_fav);
        favImage = findViewById(R.id.fav);
        // Same "0"/"1" convention for the favourite icon, read by changeFavIcon.
        favImage.setTag("0");

        shareLinear.setOnClickListener(v -> {
            if (subjectModel != null) {
                ShareUtil.shareContent(this, getString(R.string.share_taghche) + "\n" +
                        subjectModel.getTitle() + "\n" + getString(R.string.share_taghche_more), subjectModel.getWebLink(), subjectModel.getId());
            }
        });

        /*
         * handle note public click
         */
        noteLinear.setOnClickListener(v -> {
            if (subjectModel != null) {
                // observeForever is paired with a NoteSheetObserver that removes itself on its
                // first value, so each tap yields exactly one sheet from one query result.
                LiveData<List<Note>> data = Database.getInstance(this).DaoAccess().noteExist(subjectModel.getId(), ExtraItemType.Taghche.value);
                data.observeForever(new NoteSheetObserver(this, data));
            }
        });

        /*
         * handle favorite public click
         */
        favLinear.setOnClickListener(v -> {
            if (subjectModel != null) {
                // Loads the user's favourite folders for this item type; FavFolderObserver picks
                // between the choose-folder and create-folder sheets based on whether the list is
                // empty.
                LiveData<List<Fav>> data = Database.getInstance(FishDetailActivity.this).DaoAccess().getFavFoldersFromType(ExtraItemType.Taghche.value);
                data.observeForever(new FavFolderObserver(this, data));
            }
        });

        /*
         * bottom sheet for comment show
         */
        commentLinear.setOnClickListener(v -> {
            if (subjectModel != null) {
                // On close, the callback hides the keyboard and forces the bottom bar back into
                // view.
                DialogHelper.showCommentBottomSheet(FishDetailActivity.this, subjectModel, presenter.getModel(), ExtraItemType.Taghche, o -> {
                    UiUtils.hideKeyboard(FishDetailActivity.this);
                    handleBottomBar(lastScroll - 1, true);
                });
            }
        });
    }

    /**
     * Animates bottomBar over 600 ms to bottomBarY's Y when scrolled is not greater than
     * lastScroll, otherwise to 64dp below it (hidden). Example: lastScroll 500 and scrolled 520
     * hide the bar, while scrolled 480 shows it. Each animation frame also places a visible shared
     * player one bar height plus 30dp above the bar. With fast true the bar jumps straight to the
     * target and the player is not moved. lastScroll is updated in both modes.
     */
    final void handleBottomBar(int scrolled, boolean fast) {
        // Gap kept between the player and the bar: the bar's measured height plus 30dp.
        float height = bottomBar.getMeasuredHeight() + UiUtils.dpToPx(FishDetailActivity.this, 30);
        float barTempY = bottomBar.getY();
        // The 64dp offset pushes the bar below its resting spot when hidden.
        float targetY = bottomBarY.getY() + ((lastScroll >= scrolled) ? 0 : UiUtils.dpToPx(FishDetailActivity.this, 64));

        ValueAnimator showHide = ValueAnimator.ofFloat(barTempY, targetY);
        showHide.setDuration(600);
        showHide.addUpdateListener(animation -> {
            bottomBar.setY((float) animation.getAnimatedValue());

            if (getEveryWhereMediaPlayer().getVisibility() == View.VISIBLE) {
                getEveryWhereMediaPlayer().setY(((float) animation.getAnimatedValue() - height));
            }
        });

        if (fast) {
            bottomBar.setY(targetY - 10);
            bottomBar.setY(targetY);
        } else {
            showHide.start();
        }

        // Records the offset even in fast mode, so a forced show with lastScroll - 1 moves the
        // baseline down by one.
        lastScroll = scrolled;
    }

    /*
     * Change the note icon, if note is exist show fill icon, otherwise show none icon
     */
    final void changeNoteIcon() {
        if (subjectModel != null) {
            Observer<List<Note>> observer = new Observer<List<Note>>() {
                @Override
                public void onChanged(List<Note> notes) {

                    Drawable drawable = noteImage.getDrawable();

                    if (notes != null && notes.size() > 0) {
                        if (noteImage.getTag().toString().equalsIgnoreCase("0")) {
                            if (drawable instanceof TransitionDrawable) {
                                TransitionDrawable d = (TransitionDrawable) drawable;
                                d.startTransition(500);
                            } else {
                                noteImage.setImageResource(R.drawable.ic_note_fill);
                            }

                            noteImage.setTag("1");
                        }
                    } else {
                        if (noteImage.getTag().toString().equalsIgnoreCase("1")) {
                            if (drawable instanceof TransitionDrawable) {
                                TransitionDrawable d = (TransitionDrawable) drawable;
                                d.resetTransition();
                            } else {
                                noteImage.setImageResource(R.drawable.ic_note);
                            }

                            noteImage.setTag("0");
                        }

                    }
                }
            };

            // Detaches every observer this activity placed on the previous query, so repeated
            // calls from the note sheet callback don't stack observers.
            if (noteData != null)
                noteData.removeObservers(this);
            noteData = Database.getInstance(FishDetailActivity.this).DaoAccess().noteExist(subjectModel.getId(), ExtraItemType.Taghche.value);
            noteData.observe(this, observer);
        }
    }

    /*
     * Change the fav icon, if fav is exist show fill icon, otherwise show none icon
     */
    final void changeFavIcon() {
        // Works like changeNoteIcon against the favourite-existence query. Going back to empty
        // uses reverseTransition(500), so the fill fades out instead of resetting instantly.
        if (subjectModel != null) {
            Observer<List<Fav>> observer = new Observer<List<Fav>>() {
                @Override
                public void onChanged(List<Fav> favs) {
                    Drawable drawable = favImage.getDrawable();
                    if (favs != null && favs.size() > 0) {
                        if (favImage.getTag().toString().equalsIgnoreCase("0")) {
                            if (drawable instanceof TransitionDrawable) {
                                ((TransitionDrawable) drawable).startTransition(500);
                            } else {
                                favImage.setImageResource(R.drawable.ic_fav_fill);
                            }

                            favImage.setTag("1");
                        }
                    } else {
                        if (favImage.getTag().toString().equalsIgnoreCase("1")) {
                            if (drawable instanceof TransitionDrawable) {
                                ((TransitionDrawable) drawable).reverseTransition(500);
                            } else {
                                favImage.setImageResource(R.drawable.ic_fav);
                            }

                            favImage.setTag("0");
                        }
                    }
                }
            };

            // Removes the old favourite observer before re-querying; otherwise each sheet close
            // would add one more.
            if (favData != null)
                favData.removeObservers(this);
            favData = Database.getInstance(FishDetailActivity.this).DaoAccess().favExist(subjectModel.getId(), ExtraItemType.Taghche.value);
            favData.observe(this, observer);
        }
    }

    /**
     * Starting positions below the action bar: the date and line sit 7dp down, the occasion text
     * 30dp down and the name 92dp down.
     */
    private void setTop() {
        int height = (int) getResources().getDimension(R.dimen.actionbar_dimen);

        line.setY(height + UiUtils.dpToPx(FishDetailActivity.this, 7));
        dateText.setY(height + UiUtils.dpToPx(FishDetailActivity.this, 7));
        monasebatText.setY(UiUtils.dpToPx(FishDetailActivity.this, 30) + height);
        nameText.setY(height + UiUtils.dpToPx(FishDetailActivity.this, 92));
    }

    /**
     * The argument is the clamped header height, so topHeight here is how far the header has
     * collapsed. Each text moves up by that amount, with floors: date and occasion stop at 0, the
     * line at 5dp, and the name at the occasion text's height. Example: full 290 and height 200
     * give a collapse of 90, so with a 56px action bar the date lands at max(56 - 90, 0) = 0.
     */
    private void changeTopView(int height) {
        int topHeight = ((int) (getResources().getDimension(R.dimen.row_fish_summery_item) * 2 +
                getResources().getDimension(R.dimen.row_fish_summery_padding_top_item))) +
                UiUtils.dpToPx(FishDetailActivity.this, 25) - height;

        int startTopHeight = (int) getResources().getDimension(R.dimen.actionbar_dimen);
        int startLineTopHeight = startTopHeight + UiUtils.dpToPx(FishDetailActivity.this, 7);
        // Here the occasion text starts 35dp below the action bar, while setTop uses 30dp.
        int monosebatHeight = startTopHeight + UiUtils.dpToPx(FishDetailActivity.this, 35);

        int startTitleHeight = startTopHeight + UiUtils.dpToPx(FishDetailActivity.this, 92);

        dateText.setY(Math.max(startTopHeight - topHeight, 0));
        line.setY(Math.max(startLineTopHeight - topHeight, UiUtils.dpToPx(FishDetailActivity.this, 5)));
        monasebatText.setY(Math.max(monosebatHeight - topHeight, 0));
        nameText.setY(Math.max(startTitleHeight - topHeight, monasebatText.getHeight()));
    }


    @Override
    public void onDataReceived(SubjectModel model) {
        // A null result is ignored, leaving the list and header as they were.
        if (model == null) return;

        list.setVisibility(View.VISIBLE);

        this.subjectModel = model;
        treeItems = new ArrayList<>();
        shareList = new ArrayList<>();

        String calenderDate = "";
        // Builds a Jalali "y/m/d" string with no zero padding. The year comes from a freshly
        // created JalaliCalendar, and the month and day come from the "event" object in the JSON.
        // Any parsing failure leaves calenderDate as the empty string.
        try {

            JSONObject mainJson = new JSONObject(model.getJsonData());
            if (mainJson.has("event")) {
                JSONObject item = mainJson.getJSONObject("event");
                CalenderEventsItem calenderEventsItem = GsonBuilder.getInstance().fromJson(item.toString(), CalenderEventsItem.class);
                JalaliCalendar calendar = new JalaliCalendar();
                calendar.setMonth(calenderEventsItem.getMonth());
                calendar.setDay(calenderEventsItem.getDay());
                calenderDate = calendar.getYear() + "/" + calendar.getMonth() + "/" + calendar.getDay();
            }
        } catch (Exception ignore) {
        }

        // The day item is always the first row and also supplies the header date, occasion and
        // title set below.
        DayInformationItem informationItem = model.convertSubjectToDay(calenderDate);
        treeItems.add(informationItem);

        TitleItem titleItem = new TitleItem();
        titleItem.setID(id);
        titleItem.setName(model.getTitle());

        TitleItem cateItem = new TitleItem();
        cateItem.setID(model.getCategoryItem().getID());
        cateItem.setName(model.getCategoryItem().getName());

        ListItem<TitleItem> titleListItem = new ListItem<>();
        titleListItem.setType(ListItemType.Title);
        titleListItem.addItems(titleItem);
        titleListItem.addItems(cateItem);

        // Each title becomes its own Text row whose name is the title text and whose single item
        // is the Title object.
        for (int i = 0; i < model.getTitles().size(); i++) {
            ListItem<Title> listItem = new ListItem<>();
            listItem.setType(ListItemType.Text);
            listItem.setName(model.getTitles().get(i).getTitle());
            listItem.addItems(model.getTitles().get(i));
            treeItems.add(listItem);
            shareList.add(listItem);
        }

        // Raw ListItem types are used because the item lists differ per section; each section is
        // added only when it has at least one item.
        ListItem attList = new ListItem<>();
        attList.setType(ListItemType.Attachment);
        attList.setItems(model.getAtachments());
        if (attList.getItems().size() > 0)
            treeItems.add(attList);

        ListItem resList = new ListItem<>();
        resList.setType(ListItemType.Res);
        resList.setItems(model.getResources());
        if (resList.getItems().size() > 0)
            treeItems.add(resList);
        // Tags are added one by one as separate rows, not wrapped in a ListItem.
        if (model.getTags() != null)
            treeItems.addAll(model.getTags());

        ListItem socList = new ListItem<>();
        socList.setType(ListItemType.Social);
        socList.setItems(model.getSocials());
        if (socList.getItems().size() > 0)
            treeItems.add(socList);


        dateText.setText(UiUtils.getDateFormatter(this, informationItem.getDayDate(), informationItem.getCalenderType()));
        monasebatText.setText(informationItem.getMonasebat());
        nameText.setText(informationItem.getTitle());


        // A new manager and adapter replace the old ones every time data arrives, so the list is
        // always rebuilt from scratch.
        layoutManager = new LinearLayoutManagerAccurateOffset(this);
        list.setLayoutManager(layoutManager, false);
        // The adapter gets the theme colour and the shared player; onBackPressed later asks it for
        // the video that is playing.
        detailListAdapter = new FishDetailListAdapter(this, treeItems, id, getPlayer(), color);
        list.setAdapter(detailListAdapter);

        // Icon subscriptions start only here, because they query by subjectModel's id.
        changeFavIcon();
        changeNoteIcon();
    }

    @Override
    public void onFavChangeListener(boolean status) {

    }


    private void showSetting() {
        // A fresh dialog is built on each open; the dismiss listener empties the sheet container
        // so the inflated settings view is let go.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setOnDismissListener(dialog -> {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.removeAllViews();
        });
        bottomSheetDialog.setContentView(createSettingView());
        bottomSheetDialog.show();
    }


    /**
     * Builds the settings sheet from four size options and four spacing options kept in parallel
     * lists indexed 0 to 3. Taps only change local holders and the preview texts; nothing is
     * stored until confirm or reset.
     */
    private View createSettingView() {
        View view = View.inflate(this, R.layout.cv_fish_setting, null);

        ArrayList<LinearLayout> sizeLayouts = new ArrayList<>();
        ArrayList<LinearLayout> spaceLayouts = new ArrayList<>();

        ArrayList<TextViewEx> textSizes = new ArrayList<>();
        ArrayList<TextViewEx> textSpaceSizes = new ArrayList<>();

        ArrayList<ImageView> imageSizes = new ArrayList<>();
        ArrayList<ImageView> imageSpaceSizes = new ArrayList<>();

        sizeLayouts.add(view.findViewById(R.id.font_size_1));
        textSizes.add(view.findViewById(R.id.txt_font_size_1));
        imageSizes.add(view.findViewById(R.id.img_font_size_1));
        spaceLayouts.add(view.findViewById(R.id.font_space_1));
        textSpaceSizes.add(view.findViewById(R.id.txt_font_space_1));
        imageSpaceSizes.add(view.findViewById(R.id.img_font_space_1));

        sizeLayouts.add(view.findViewById(R.id.font_size_2));
        textSizes.add(view.findViewById(R.id.txt_font_size_2));
        imageSizes.add(view.findViewById(R.id.img_font_size_2));
        spaceLayouts.add(view.findViewById(R.id.font_space_2));
        textSpaceSizes.add(view.findViewById(R.id.txt_font_space_2));
        imageSpaceSizes.add(view.findViewById(R.id.img_font_space_2));

        sizeLayouts.add(view.findViewById(R.id.font_size_3));
        textSizes.add(view.findViewById(R.id.txt_font_size_3));
        imageSizes.add(view.findViewById(R.id.img_font_size_3));
        spaceLayouts.add(view.findViewById(R.id.font_space_3));
        textSpaceSizes.add(view.findViewById(R.id.txt_font_space_3));
        imageSpaceSizes.add(view.findViewById(R.id.img_font_space_3));

        sizeLayouts.add(view.findViewById(R.id.font_size_4));
        textSizes.add(view.findViewById(R.id.txt_font_size_4));
        imageSizes.add(view.findViewById(R.id.img_font_size_4));
        spaceLayouts.add(view.findViewById(R.id.font_space_4));
        textSpaceSizes.add(view.findViewById(R.id.txt_font_space_4));
        imageSpaceSizes.add(view.findViewById(R.id.img_font_space_4));

        TextViewEx previewSize = view.findViewById(R.id.text_size_sample);
        // The preview starts from the stored font size value as a text size; the clicks below then
        // switch it to UiUtils.getFontSize of the chosen index.
        previewSize.setTextSize(PrefManager.getInstance(FishDetailActivity.this).getFontSize());

        TextViewEx previewSpace = view.findViewById(R.id.text_space_sample);
        // Extra line spacing is the stored spacing value times 25, converted px to dp, with a 1.2
        // multiplier. Index 2 gives 50 before conversion.
        previewSpace.setLineSpacing(UiUtils.convertPxToDp(FishDetailActivity.this, PrefManager.getInstance(FishDetailActivity.this).getFontSpaceSize() * 25), 1.2f);

        // AtomicInteger serves as a mutable holder the click lambdas can write to, since captured
        // locals must be effectively final.
        AtomicInteger fontSize = new AtomicInteger(PrefManager.getInstance(FishDetailActivity.this).getFontSize());
        AtomicInteger fontSpace = new AtomicInteger(PrefManager.getInstance(FishDetailActivity.this).getFontSpaceSize());

        // Labels show each size dimension in whole dp as Farsi digits; the matching spacing label
        // shows that same number minus 2.
        for (int i = 0; i < textSizes.size(); i++) {
            float textSize = 0;
            switch (i) {
                case 0:
                    textSize = getResources().getDimension(R.dimen.text_size_small);
                    break;
                case 1:
                    textSize = getResources().getDimension(R.dimen.text_size_mid);
                    break;
                case 2:
                    textSize = getResources().getDimension(R.dimen.text_size_larg);
                    break;
                case 3:
                    textSize = getResources().getDimension(R.dimen.text_size_xlarg);
                    break;
            }
            textSizes.get(i).setText(UiUtils.NumberToFarsi((int) UiUtils.convertPxToDp(FishDetailActivity.this, textSize)));
            textSpaceSizes.get(i).setText(UiUtils.NumberToFarsi((int) UiUtils.convertPxToDp(FishDetailActivity.this, textSize) - 2));
        }

        int selectedColor = getResources().getColor(R.color.colorPrimary);
        int normalColor = getResources().getColor(R.color.home_text_color_desc);
        for (int i = 0; i < sizeLayouts.size(); i++) {
            int position = i;
            // The highlight is applied only on Lollipop and later, but the chosen index is stored
            // on every version.
            sizeLayouts.get(i).setOnClickListener(v -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (int p = 0; p < imageSizes.size(); p++) {
                        imageSizes.get(p).setImageTintList(ColorStateList.valueOf(normalColor));
                        textSizes.get(p).setTextColor(ColorStateList.valueOf(normalColor));
                    }

                    imageSizes.get(position).setImageTintList(ColorStateList.valueOf(selectedColor));
                    textSizes.get(position).setTextColor(ColorStateList.valueOf(selectedColor));
                }
                // Stores the option index (0 to 3), not a text size, and confirm saves that index
                // through setFontSize.
                fontSize.set(position);
                previewSize.setTextSize(UiUtils.getFontSize(FishDetailActivity.this, position));
            });
        }

        for (int i = 0; i < spaceLayouts.size(); i++) {
            int position = i;
            spaceLayouts.get(i).setOnClickListener(v -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The bound comes from imageSizes, which works because all six lists hold four
                    // entries.
                    for (int p = 0; p < imageSizes.size(); p++) {
                        imageSpaceSizes.get(p).setImageTintList(ColorStateList.valueOf(normalColor));
                        textSpaceSizes.get(p).setTextColor(ColorStateList.valueOf(normalColor));
                    }

                    imageSpaceSizes.get(position).setImageTintList(ColorStateList.valueOf(selectedColor));
                    textSpaceSizes.get(position).setTextColor(ColorStateList.valueOf(selectedColor));
                }
                fontSpace.set(position);
                previewSpace.setLineSpacing(UiUtils.convertPxToDp(FishDetailActivity.this, position * 25), 1.2f);
            });
        }

        // Clicking the saved options highlights them and loads their indexes into the holders. A
        // saved index outside 0 to 3 would throw here.
        sizeLayouts.get(PrefManager.getInstance(FishDetailActivity.this).getFontSizeSelected()).performClick();
        spaceLayouts.get(PrefManager.getInstance(FishDetailActivity.this).getFontSpaceSelected()).performClick();

        // Confirm saves both indexes, closes the sheet and re-binds all rows through the adapter.
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            PrefManager.getInstance(FishDetailActivity.this).setFontSize(fontSize.intValue());
            PrefManager.getInstance(FishDetailActivity.this).setFontSpaceSize(fontSpace.intValue());
            bottomSheetDialog.dismiss();
            if (detailListAdapter != null)
                detailListAdapter.notifyDataSetChanged();
        });
        // Reset stores index 1, the second option, for both size and spacing.
        view.findViewById(R.id.rest_factory).setOnClickListener(v -> {
            PrefManager.getInstance(FishDetailActivity.this).setFontSize(1);
            PrefManager.getInstance(FishDetailActivity.this).setFontSpaceSize(1);
            bottomSheetDialog.dismiss();
            if (detailListAdapter != null)
                detailListAdapter.notifyDataSetChanged();
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());

        return view;

    }

    @Override
    public void onBackPressed() {
        // Pauses any inline video the adapter reports as playing, then stops the shared player, so
        // no audio continues after the screen closes.
        if (detailListAdapter != null && detailListAdapter.getPlayingVideo() != null)
            if (detailListAdapter.getPlayingVideo().video.isPlaying())
                detailListAdapter.getPlayingVideo().video.pause();

        if (getPlayer().isPlaying())
            getPlayer().stopMedia();

        super.onBackPressed();
    }


    @Override
    public void setUniversalMediaPlayer() {
        setEveryWhereMediaPlayer(findViewById(R.id.every_where_media_player));
    }


    /**
     * Runs on the main thread through EventBus when the shared player appears. It slides the
     * player in 300 ms to one bar height plus 30dp above the bottom bar. A Y of 0 counts as never
     * placed, so the slide then starts at screen height minus 128dp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerShown event) {
        float height = bottomBar.getMeasuredHeight() + UiUtils.dpToPx(FishDetailActivity.this, 30);
        float currentY = getEveryWhereMediaPlayer().getY();
        ValueAnimator showHide = ValueAnimator.ofFloat(currentY == 0 ? (getScreenHeight() - UiUtils.dpToPx(FishDetailActivity.this, 128)) : currentY, bottomBar.getY() - height);
        showHide.setDuration(300);
        showHide.addUpdateListener(animation -> {
            getEveryWhereMediaPlayer().setY((float) animation.getAnimatedValue());
        });

        showHide.start();
    }

    /**
     * One-shot observer that holds the activity and the LiveData it is attached to, so it can
     * detach itself.
     */
    private static class NoteSheetObserver implements Observer<List<Note>> {
        final FishDetailActivity fishDetailActivity;
        final LiveData listData;

        NoteSheetObserver(final FishDetailActivity fishDetailActivity,final LiveData listData) {
            this.fishDetailActivity = fishDetailActivity;
            this.listData = listData;
        }

        @Override
        public void onChanged(final List<Note> notes) {
            // Removing itself first means later database changes never reopen the sheet.
            listData.removeObserver(this);
            // Passes the first existing note so the sheet edits it, or null so it creates one. On
            // close the bar is shown and the note icon re-queried.
            DialogHelper.showAddUpdateNoteBottomSheet(fishDetailActivity, fishDetailActivity.subjectModel, ExtraItemType.Taghche, (notes != null && notes.size() > 0) ? notes.get(0) : null, o -> {
                UiUtils.hideKeyboard(fishDetailActivity);
                fishDetailActivity.handleBottomBar(fishDetailActivity.lastScroll - 1, true);
                fishDetailActivity.changeNoteIcon();
            });
        }
    }

    /**
     * One-shot observer for the folder list. If any folder exists, it opens the choose-folder
     * sheet; otherwise it opens the create-folder sheet and files the subject into the new folder.
     */
    private static class FavFolderObserver implements Observer<List<Fav>> {
        final FishDetailActivity fishDetailActivity;
        final LiveData listData;

        FavFolderObserver(final FishDetailActivity fishDetailActivity, final LiveData listData) {
            this.fishDetailActivity = fishDetailActivity;
            this.listData = listData;
        }

        @Override
        public void onChanged(final List<Fav> favs) {
            listData.removeObserver(this);
            // The list is dereferenced directly, unlike the note observer, which checks for null.
            if (favs.size() > 0) {
                DialogHelper.showSelectFavFolderBottomSheet(fishDetailActivity, fishDetailActivity.subjectModel, o -> {
                    UiUtils.hideKeyboard(fishDetailActivity);
                    fishDetailActivity.handleBottomBar(fishDetailActivity.lastScroll - 1, true);
                    fishDetailActivity.changeFavIcon();
                }, ExtraItemType.Taghche);
            } else {
                DialogHelper.showAddFavFolderBottomSheet(fishDetailActivity, o2 -> {
                    // A Fav result is the newly created folder. The subject is stored as Gson JSON
                    // with status 1 and parentID set to that folder's ID.
                    if (o2 instanceof Fav) {
                        Fav fav = new Fav();
                        fav.setData(new Gson().toJson(fishDetailActivity.subjectModel));
                        fav.setResID(fishDetailActivity.subjectModel.getId());
                        fav.setStatus(1);
                        fav.setType(ExtraItemType.Taghche.value);
                        fav.setLastUpdate(Calendar.getInstance().getTime());
                        fav.setParentID(((Fav) o2).getID());
                        // The insert runs on a single background thread, and the UI refresh is
                        // posted back with runOnUiThread. shutdown lets the submitted task finish
                        // before the thread ends.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(() -> {
                            Database.getInstance(fishDetailActivity).DaoAccess().insertFav(fav);
                            fishDetailActivity.runOnUiThread(() -> {
                                UiUtils.hideKeyboard(fishDetailActivity);
                                fishDetailActivity.handleBottomBar(fishDetailActivity.lastScroll - 1, true);
                                fishDetailActivity.changeFavIcon();
                            });
                        });
                        executor.shutdown();
                    } else {
                        // With no folder created, the bar and icon are refreshed without inserting
                        // anything.
                        UiUtils.hideKeyboard(fishDetailActivity);
                        fishDetailActivity.handleBottomBar(fishDetailActivity.lastScroll - 1, true);
                        fishDetailActivity.changeFavIcon();
                    }
                }, ExtraItemType.Taghche);
            }
        }
    }
}
