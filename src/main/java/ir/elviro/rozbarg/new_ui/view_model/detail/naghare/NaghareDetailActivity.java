/*
 * Shows the detail page of one live item. It works out the item id from the launch intent and
 * renders at once if the item came along in the intent; otherwise it waits for a fetched copy.
 * setData fills every text, image and button from the shared item field and picks the ended,
 * playing or waiting layout from the item's status. For waiting items,
 * setAlarmButtonTextWhenTimesUp and timer drive the live button's text until the start time. The
 * item can later be replaced through addViewCount's observer or onDataReceived, and each of these
 * re-runs setData, so setData may run several times on the same views.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.naghare;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.rey.material.widget.FrameLayout;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.LiveLinksItem;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.model.ReminderItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.detail.common.CommentModel;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.presenter.NaghareDetailPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.EveryWhereMediaPlayerList;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.ShareUtil;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NaghareDetailActivity extends ParentActivity {

    AppCompatImageView back, topImage, imgShare;
    FrameLayout play;
    TextViewEx txtViewCount, txtName, txtSubject, txtDate, txtProducer, txtCategory, txtType, txtDesc, txtTeacher, txtTime;
    AppCompatImageView teacherImg, imgComment, imgFav;
    AppCompatImageView alarm;
    LinearLayoutCompat linearArchive;
    TextViewEx live, archive;
    /**
     * Item id used for every request. It is taken from the data URI's last path segment or from
     * the "id" extra.
     */
    String id;
    /**
     * The item on screen. It stays null until it arrives in the intent's "data" extra or from a
     * fetch. The click handlers set up in setData read this field when tapped, so they see
     * whichever item was rendered last.
     */
    LivesItem item;
    NaghareDetailPresenter presenter;
    /**
     * Only one countdown may run; timer cancels the previous one before starting another, so two
     * timers never write to the live button.
     */
    CountDownTimer timer;
    CommentModel commentModel;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naghare_detail);
        presenter = new NaghareDetailPresenter(this);
        commentModel = new CommentModel(this);
        id = getIntent().getStringExtra("id");

        UiUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary));
        // Resolution order: the URI's last segment is applied first, for example ".../42" gives
        // "42", and an "id" extra, when present, overrides it.
        String data = getIntent().getDataString();
        if (data != null) {
            id = data.substring(data.lastIndexOf("/") + 1);
        }

        if (getIntent() != null) {
            if (getIntent().hasExtra("id")) {
                id = getIntent().getStringExtra("id");
            }
        }

        // This is parsed before initView, because initView decides from item whether to render
        // immediately.
        if (getIntent().hasExtra("data")) {
            item = GsonBuilder.getInstance().fromJson(getIntent().getStringExtra("data"), LivesItem.class);
        }

        initView();

        setUniversalMediaPlayer();
    }

    private void initView() {
        back = findViewById(R.id.back);
        topImage = findViewById(R.id.expanded_image);
        play = findViewById(R.id.play);
        txtViewCount = findViewById(R.id.txt_view);
        teacherImg = findViewById(R.id.img_teacher);
        alarm = findViewById(R.id.alarm);
        txtName = findViewById(R.id.txt_name);
        txtTeacher = findViewById(R.id.txt_teacher);
        linearArchive = findViewById(R.id.archive_view);
        imgComment = findViewById(R.id.img_comment);
        imgFav = findViewById(R.id.img_fav);
        imgShare = findViewById(R.id.img_share);
        archive = findViewById(R.id.archive);
        live = findViewById(R.id.live);
        txtSubject = findViewById(R.id.txt_subject);
        txtProducer = findViewById(R.id.txt_producer);
        txtCategory = findViewById(R.id.txt_category);
        txtDate = findViewById(R.id.txt_date);
        txtDesc = findViewById(R.id.txt_desc);
        txtType = findViewById(R.id.txt_type);
        txtTime = findViewById(R.id.txt_time);


        // With an item in hand, the page renders at once and still requests details. Without one,
        // only the request is made and rendering waits for its result. The two calls differ only
        // in the boolean passed.
        if (item != null) {
            presenter.getLiveDetail(id, false);
            setData();
        } else {
            presenter.getLiveDetail(id, true);
        }


        back.setOnClickListener(v -> onBackPressed());
        // Runs after the item check, because addViewCount only attaches its observer when item is
        // still null at this point.
        addViewCount();
    }

    /**
     * Expects item to be non-null, with producer, type, subject and category present, since their
     * titles are read without checks. The description HTML becomes spans, and web URLs are
     * linkified; LinkMovementMethod makes taps on those links work.
     */
    private void setData() {
        txtName.setText(this.item.getTitle());
        txtProducer.setText(this.item.getProducer().getTitle());
        txtType.setText(this.item.getType().getTitle());
        txtSubject.setText(this.item.getSubject().getTitle());
        txtCategory.setText(this.item.getCategory().getTitle());
        txtViewCount.setText(this.item.getViewCount() + "");
        txtDesc.setMovementMethod(LinkMovementMethod.getInstance());
        txtDesc.setText(Html.fromHtml(UiUtils.textSpan(this.item.getDescription()), null, null), TextView.BufferType.SPANNABLE);
        Linkify.addLinks(txtDesc, Linkify.WEB_URLS);
        if (this.item.getSponsor() != null && this.item.getSponsor().getTitle() != null) {
            txtTeacher.setText(this.item.getSponsor().getTitle());
        }

        // The start date is read as "year/month/day time". The time keeps at most five characters,
        // so "18:30:00" becomes "18:30", while "9:05" stays as it is. The cal value is also
        // captured by the alarm handler below.
        var cal = new JalaliCalendar();
        cal.setYear(Integer.parseInt(this.item.getStartDate().split("/")[0]));
        cal.setMonth(Integer.parseInt(this.item.getStartDate().split("/")[1]));
        cal.setDay(Integer.parseInt(this.item.getStartDate().split("/")[2].split(" ")[0]));
        String time = (this.item.getStartDate().split(" ")[1].length() > 5) ? this.item.getStartDate().split(" ")[1].substring(0, 5) : this.item.getStartDate().split(" ")[1];
        txtDate.setText(UiUtils.NumberToFarsi(cal.getDay() + " " + cal.getMonthString() + " " + cal.getYear()));
        txtTime.setText(UiUtils.NumberToFarsi(time));

        UiUtils.loadImageSimple(this, topImage, this.item.getImage());

        if (this.item.getSponsor() != null && this.item.getSponsor().getThumb() != null)
            UiUtils.loadImageCircle(this, teacherImg, this.item.getSponsor().getThumb());

        archive.setOnClickListener(v -> {
            UiUtils.openURL(this, this.item.getArchive());
        });

        live.setOnClickListener(v -> {
            DialogHelper.showLiveDialog(this, this.item);
        });

        // Net result of the status branches below. Ended hides both live and play. Playing shows
        // play and turns live into the "open" button. Any other status is treated as waiting: play
        // is hidden, and the alarm and live button are shown.
        play.setVisibility(View.GONE);
        if (this.item.getStatus() != LivesItem.LiveStatus.Playing) {
            live.setVisibility(View.GONE);
        } else {
            play.setVisibility(View.VISIBLE);
        }

        // getArchive must be non-null here; an empty string hides the archive row.
        if (this.item.getArchive().length() > 0) {
            linearArchive.setVisibility(View.VISIBLE);
        } else {
            linearArchive.setVisibility(View.GONE);
        }

        alarm.setVisibility(View.GONE);
        live.setVisibility(View.VISIBLE);
        if (this.item.getStatus() == LivesItem.LiveStatus.Ended) {
            live.setVisibility(View.GONE);
            int color = getResources().getColor(R.color.colorPrimaryAlpha);
            play.setBackgroundTintList(ColorStateList.valueOf(color));
        } else if (this.item.getStatus() == LivesItem.LiveStatus.Playing) {
            int color = getResources().getColor(R.color.colorPrimaryAlpha);
            play.setBackgroundTintList(ColorStateList.valueOf(color));
            live.setText(getResources().getString(R.string.naghare_open));
            alarm.setVisibility(View.GONE);
            live.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.live_streaming_color)));

        } else {
            //waiting
            play.setVisibility(View.GONE);
            live.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.live_future_color)));
            alarm.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.live_future_color)));
            alarm.setVisibility(View.VISIBLE);
            // Called only after txtTime is filled, because the far-off-start text copies txtTime's
            // content. It may also replace the live click listener set above.
            setAlarmButtonTextWhenTimesUp();
            // The stored reminder is looked up under the getHashID of an item carrying only this
            // id and the Naghare type. A filled icon means a reminder exists whose alarm or open
            // value is positive.
            ReminderItem newreminderItem = new ReminderItem();
            newreminderItem.setId(this.item.getId());
            newreminderItem.setType(ExtraItemType.Naghare);
            alarm.setVisibility(View.VISIBLE);
            ReminderItem savedReminder = PrefManager.getInstance(this).getReminder(newreminderItem.getHashID());
            if (savedReminder != null && (savedReminder.getAlarm() > 0 || savedReminder.getOpen() > 0))
                alarm.setImageResource(R.drawable.ic_reminder_fill);
            else
                alarm.setImageResource(R.drawable.ic_reminder);
        }


        // Checks item, since the sheet needs the current item object.
        imgComment.setOnClickListener(v -> {
            if (this.item != null) {
                DialogHelper.showCommentBottomSheet(this, this.item, commentModel, ExtraItemType.Naghare, dialog -> {
                    UiUtils.hideKeyboard(this);
                });
            }
        });
        imgFav.setOnClickListener(v ->
                DialogHelper.showSelectFavFolderBottomSheet(this, this.item, dialog ->
                        UiUtils.hideKeyboard(this), ExtraItemType.Naghare));
        // Builds the start instant: the Jalali date in cal is converted to Gregorian, then the
        // hour and minute from the start time are applied with seconds set to zero. For example,
        // "18:30:00" gives 18:30:00 on that day. The sheet's dismiss callback re-reads the stored
        // reminder, so the icon reflects whatever the user chose.
        alarm.setOnClickListener(v -> {
            GregorianCalendar start = cal.toGregorian();
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(this.item.getStartDate().split(" ")[1].split(":")[0]));
            start.set(Calendar.MINUTE, Integer.parseInt(this.item.getStartDate().split(" ")[1].split(":")[1]));
            start.set(Calendar.SECOND, 0);
            DialogHelper.showReminderBottomSheet(this, ExtraItemType.Naghare, item.getId(), start.getTimeInMillis(), GsonBuilder.getInstance().toJson(item), dialog -> {
                ReminderItem newreminderItem = new ReminderItem();
                newreminderItem.setId(this.item.getId());
                newreminderItem.setType(ExtraItemType.Naghare);
                ReminderItem savedReminder = PrefManager.getInstance(this).getReminder(newreminderItem.getHashID());
                if (savedReminder != null && (savedReminder.getAlarm() > 0 || savedReminder.getOpen() > 0))
                    alarm.setImageResource(R.drawable.ic_reminder_fill);
                else
                    alarm.setImageResource(R.drawable.ic_reminder);
            });
        });
        // The share text has these lines: a header, the title, the sponsor title only when it is
        // non-null, the date part, the untrimmed time part, and a closing line. It is sent with
        // the web link and thumbnail. The sponsor itself must be non-null here.
        imgShare.setOnClickListener(v -> {
            String share = getString(R.string.share_naghare)
                    + "\n" + this.item.getTitle() + (this.item.getSponsor().getTitle() != null ? "\n" + this.item.getSponsor().getTitle() : "") + "\n" + getString(R.string.date) + " " +
                    this.item.getStartDate().split(" ")[0] + "\n" + getString(R.string.time) + " " + this.item.getStartDate().split(" ")[1] + "\n" +
                    getString(R.string.share_naghare_more);
            ShareUtil.shareWhitImage(this, share, this.item.getWebLink(), this.item.getThumb());
        });
    }

    /**
     * Sets the live button for a waiting item. Before registration the button offers registration.
     * After registration it shows how far off the start is and ignores taps. A null item leaves
     * the button unchanged.
     */
    public void setAlarmButtonTextWhenTimesUp() {
        if (item == null) return;
        JalaliCalendar startDate = new JalaliCalendar();
        startDate.setYear(Integer.parseInt(item.getStartDate().split("/")[0]));
        startDate.setMonth(Integer.parseInt(item.getStartDate().split("/")[1]));
        startDate.setDay(Integer.parseInt(item.getStartDate().split("/")[2].split(" ")[0]));
        if (!PrefManager.getInstance(this).isLiveRegistred(item.getId())) {
            live.setText(getResources().getString(R.string.register_live));
            live.setOnClickListener(v -> {
                // An empty register link means registration happens in-app: the id is marked
                // registered locally first, then the presenter sends it along with the stored
                // number. Any other link is opened instead.
                if (item.getRegisterLink().length() == 0) {
                    PrefManager.getInstance(this).setLiveRegistred(item.getId());
                    presenter.setLiveRegister(item.getId(), PrefManager.getInstance(this).getNumber());
                } else {
                    ActivityStarter.startActivity(this, item.getRegisterLink());
                }
            });
        } else {
            // Thresholds work on remaining milliseconds. Under one day, a per-second countdown
            // runs. Under three days, whole days are shown, so 50 hours gives 2. From three days
            // on, the start day, month and txtTime text are shown.
            long remain = item.getRemainTime();
            if (remain < DateUtils.DAY_IN_MILLIS) {
                timer(remain);
            } else if (remain < DateUtils.DAY_IN_MILLIS * 3) {
                var days = (int) (remain / DateUtils.DAY_IN_MILLIS);
                live.setText(UiUtils.NumberToFarsi(days) + " " + getResources().getString(R.string.day) + " " + getResources().getString(R.string.naghare_until_start));
            } else {
                live.setText(getResources().getString(R.string.naghare_start_in) + " " + UiUtils.NumberToFarsi(startDate.getDay() + " " + startDate.getMonthString() + " " + getResources().getString(R.string.naghare_time) + " " + txtTime.getText().toString()));
            }
            // The empty listener replaces the registration listener, so taps do nothing once the
            // user is registered.
            live.setOnClickListener(v -> {

            });
        }
    }

    /**
     * Hands the layout's media player view to the parent activity's setEveryWhereMediaPlayer.
     */
    public void setUniversalMediaPlayer() {
        EveryWhereMediaPlayerList everyWhereMediaPlayerList = findViewById(R.id.every_where_media_player);
        setEveryWhereMediaPlayer(everyWhereMediaPlayerList);
    }

    /**
     * Counts down remainTimes in one-second ticks and writes the formatted remaining time to the
     * live button. When it finishes, it switches to the playing look: tinted play, the "open" text
     * and a hidden alarm. The live click listener is left unchanged.
     */
    public void timer(long remainTimes) {
        if (timer != null) {
            timer.cancel();
        }

        timer = new CountDownTimer(remainTimes, 1000) {

            public void onTick(long millisUntilFinished) {
                live.setText(UiUtils.NumberToFarsi(UiUtils.toTime(millisUntilFinished, 3)) + " " + getResources().getString(R.string.naghare_until_start));
            }

            public void onFinish() {
                int color = getResources().getColor(R.color.colorPrimaryAlpha);
                play.setBackgroundTintList(ColorStateList.valueOf(color));
                live.setText(getResources().getString(R.string.naghare_open));
                alarm.setVisibility(View.GONE);
                live.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.live_streaming_color)));
            }

        }.start();
    }

    /**
     * Requests the item by id through WebServiceCaller into a fresh LiveData. The request is sent
     * in every case, but its result is observed only when no item came with the intent. The first
     * entry that parses becomes the item and is rendered.
     */
    private void addViewCount() {
        MutableLiveData<Object> listMutableLiveData = new MutableLiveData<>();
        WebServiceCaller.getInstance(this).call(WebService.getInstance(getContext()).getLivesByID(id), listMutableLiveData);
        if (item == null)
            listMutableLiveData.observe(getLifecycleOwner(), objectResponse -> {
                List<LivesItem> itemList;
                itemList = new ArrayList<>();
                try {
                    // A response that is not a JSONArray fails this cast; the outer catch then
                    // leaves the list empty and nothing is rendered.
                    final JSONArray livesArray = (JSONArray) objectResponse;
                    for (int i = 0; i < livesArray.length(); i++) {
                        try {
                            // Subject, sponsor and producer are removed when their string form is
                            // empty, so Gson leaves those fields unset instead of parsing an empty
                            // value. If one of these keys is missing, get throws and the inner
                            // catch silently drops that entry.
                            if (livesArray.getJSONObject(i).get("subject").toString().length() < 1)
                                livesArray.getJSONObject(i).remove("subject");
                            if (livesArray.getJSONObject(i).get("sponsor").toString().length() < 1)
                                livesArray.getJSONObject(i).remove("sponsor");
                            if (livesArray.getJSONObject(i).get("producer").toString().length() < 1)
                                livesArray.getJSONObject(i).remove("producer");
                            LivesItem model = new Gson().fromJson(livesArray.getJSONObject(i).toString(), LivesItem.class);
                            JSONObject obj = livesArray.getJSONObject(i);
                            // Links sit under links.data. Each one takes its title and icon from
                            // its nested type object and its URL from link, and is appended to the
                            // model's list.
                            if (obj.has("links")) {
                                if (obj.getJSONObject("links").has("data")) {
                                    JSONArray array = obj.getJSONObject("links").getJSONArray("data");
                                    for (int i1 = 0; i1 < array.length(); i1++) {
                                        LiveLinksItem liveLinksItem = new LiveLinksItem();
                                        liveLinksItem.setTitle(array.getJSONObject(i1).getJSONObject("type").getString("title"));
                                        liveLinksItem.setIcon(array.getJSONObject(i1).getJSONObject("type").getString("thumb"));
                                        liveLinksItem.setLink(array.getJSONObject(i1).getString("link"));
                                        model.getLinksItems().add(liveLinksItem);
                                    }
                                }
                            }

                            itemList.add(model);
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty list leaves the screen as it is, with no item set.
                if (itemList.isEmpty()) return;
                item = itemList.get(0);
                setData();
            });
    }

    /**
     * Replaces the shown item and re-renders it. A null argument keeps the current item and views.
     */
    public void onDataReceived(LivesItem livesItem) {
        if (livesItem == null) return;
        this.item = livesItem;
        setData();
    }

}
