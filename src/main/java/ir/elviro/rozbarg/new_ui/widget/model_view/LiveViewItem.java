/*
 * Inflates a live-session row layout into this FrameLayout and binds a LivesItem to it. The header
 * changes with the session status: ended, playing, or upcoming, where upcoming shows a countdown,
 * a day count or the start date. At most one CountDownTimer per view is held in timer, and it is
 * cancelled before every rebind or restart. A click opens NaghareDetailActivity with the item's id
 * and the whole item serialized to JSON.
 */
package ir.elviro.rozbarg.new_ui.widget.model_view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.airbnb.lottie.LottieAnimationView;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.UiUtils;

public class LiveViewItem extends FrameLayout {
  View v;
  TextViewEx topTitle;
  TextViewEx name;
  TextViewEx detail;
  ImageView img;
  ImageView avatar;
  TextViewEx producer;
  TextViewEx viewCount;
  FrameLayout play;
  ImageView right;
  LottieAnimationView imageAnimation;
  TextViewEx teacher;
  ImageView left;
  TextViewEx leftTitle;
  LinearLayoutCompat topBack;
  /**
   * Holds the only running countdown for this view, or null if none has started.
   */
  CountDownTimer timer;
  ParentActivity mActivity;
  Context context;

  public LiveViewItem(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public LiveViewItem(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    this.context = context;
  }

  public LiveViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  public void initView() {
    inflate(context, R.layout.row_lives, this);
    v = this;
    img = findViewById(R.id.image);
    avatar = v.findViewById(R.id.teacher_avatar);
    topTitle = v.findViewById(R.id.top_title);
    name = v.findViewById(R.id.title);
    teacher = v.findViewById(R.id.teacher_name);
    detail = v.findViewById(R.id.detail);
    viewCount = v.findViewById(R.id.view_count);
    producer = v.findViewById(R.id.producer);
    play = v.findViewById(R.id.play);
    topBack = v.findViewById(R.id.top_back);
    imageAnimation = v.findViewById(R.id.img_animation);
    left = v.findViewById(R.id.left);
    leftTitle = v.findViewById(R.id.left_title);
    right = v.findViewById(R.id.right);
  }

  public void setData(ParentActivity mActivity, LivesItem liveItem) {
    this.mActivity = mActivity;
    UiUtils.loadImageRoundCorners(mActivity, img, liveItem.getThumb());
    name.setText(liveItem.getTitle());
    producer.setText(liveItem.getProducer().getTitle());
    producer.setSelected(true);
    detail.setText(liveItem.getType().getTitle() + " | " + liveItem.getCategory().getTitle() + " | " + liveItem.getSubject().getTitle());
    if (liveItem.getSponsor() != null) {
      teacher.setText(liveItem.getSponsor().getTitle());
      UiUtils.loadAvatarImage(mActivity, avatar, liveItem.getSponsor().getThumb());
    }
    // Stops an earlier item's countdown so it cannot keep writing into topTitle after this view is
    // bound to another item.
    if (timer != null)
      timer.cancel();
    // Restores the default visibilities before any branch runs, because an earlier binding may
    // have hidden or shown these views. Each branch below then hides only what it does not use.
    play.setVisibility(VISIBLE);
    right.setVisibility(VISIBLE);
    imageAnimation.setVisibility(GONE);
    if (liveItem.getStatus() == LivesItem.LiveStatus.Ended) {
      int color = mActivity.getResources().getColor(R.color.colorPrimaryAlpha);
      play.setBackgroundTintList(ColorStateList.valueOf(color));
      topBack.setBackgroundColor(mActivity.getResources().getColor(R.color.safir_item_desc_text));
      topTitle.setText(mActivity.getResources().getString(R.string.naghare_ended));
      right.setImageResource(R.drawable.ic_circle_check);
      play.setVisibility(GONE);
    } else if (liveItem.getStatus() == LivesItem.LiveStatus.Playing) {
      int color = mActivity.getResources().getColor(R.color.live_streaming_color);
      play.setBackgroundTintList(ColorStateList.valueOf(color));
      topTitle.setText(mActivity.getResources().getString(R.string.naghare_playing));
      right.setImageResource(R.drawable.ic_live_playing);
      topBack.setBackgroundColor(mActivity.getResources().getColor(R.color.live_streaming_color));
      right.setVisibility(GONE);
      imageAnimation.setVisibility(VISIBLE);
    } else {
      play.setVisibility(GONE);
      topBack.setBackgroundColor(mActivity.getResources().getColor(R.color.live_future_color));
      right.setImageResource(R.drawable.ic_remain_time);
      long remainTime = liveItem.getRemainTime();
      // Under 86,400,000 ms (one day), a ticking countdown is shown. Under three days, whole days
      // are shown: 200,000,000 ms gives 200,000,000 / 86,400,000 = 2 days. Beyond that, the start
      // date is shown.
      if (remainTime < 24 * 60 * 60 * 1000) {
        timer(remainTime);
      } else if (remainTime < 3 * 24 * 60 * 60 * 1000) {
        topTitle.setText(UiUtils.NumberToFarsi((int) remainTime / (24 * 60 * 60 * 1000)) + " " + mActivity.getResources().getString(R.string.day) + " " + mActivity.getResources().getString(R.string.naghare_until_start));
      } else {
        JalaliCalendar jalaliCalendar = new JalaliCalendar();
        // startDate must have the form "year/month/day", with anything after the day separated by
        // a space. Otherwise the parse or the array index throws. Only the day and month name are
        // displayed.
        jalaliCalendar.setYear(Integer.parseInt(liveItem.getStartDate().split("/")[0]));
        jalaliCalendar.setMonth(Integer.parseInt(liveItem.getStartDate().split("/")[1]));
        jalaliCalendar.setDay(Integer.parseInt(liveItem.getStartDate().split("/")[2].split(" ")[0]));
        topTitle.setText(UiUtils.NumberToFarsi(jalaliCalendar.getDay() + " " + jalaliCalendar.getMonthString()));
      }
    }
    // The archive icon and label appear only when the archive string is non-empty.
    if (liveItem.getArchive().length() > 0) {
      leftTitle.setVisibility(VISIBLE);
      left.setVisibility(VISIBLE);
    } else {
      leftTitle.setVisibility(GONE);
      left.setVisibility(GONE);
    }
    leftTitle.setText(mActivity.getString(R.string.have_archive));
    left.setImageResource(R.drawable.ic_archive);
    viewCount.setText(String.format("%d", liveItem.getViewCount()));
    v.setOnClickListener(view -> {
      Intent intent = new Intent(mActivity, NaghareDetailActivity.class);
      intent.putExtra("id", liveItem.getId());
      // Besides the id, the detail screen receives the full item as JSON, written with the shared
      // GsonBuilder instance.
      intent.putExtra("data", GsonBuilder.getInstance().toJson(liveItem));
      mActivity.startActivity(intent);
    });
  }

  public void timer(long remainTimes) {
    if (timer != null) {
      timer.cancel();
    }
    // Ticks every 1000 ms and rewrites the header with the remaining time converted to Farsi
    // digits. onFinish does nothing, so the last tick's text remains.
    timer = new CountDownTimer(remainTimes, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        topTitle.setText(UiUtils.NumberToFarsi(UiUtils.toTime(millisUntilFinished, 3)) + " " + mActivity.getResources().getString(R.string.naghare_until_start));
      }

      @Override
      public void onFinish() {
      }
    }.start();
  }
}
