/*
 * Inflates a full-width row layout into this FrameLayout and binds a ParvandehItem to it. It shows
 * the title, view count, first entry title, a "+N" count label and a thumbnail, and a click opens
 * KoshkDetailActivity with the item's id. One icon is kept for each kind of attachment the item
 * has. The three-argument setData stores a width percentage before delegating, and the last step
 * of setData uses it to size the top image.
 */
package ir.elviro.rozbarg.new_ui.widget.model_view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.ParvandehItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

public class KoshkViewItem extends FrameLayout {
  View v;
  protected View root;
  protected TextViewEx title;
  protected TextViewEx more;
  protected TextViewEx desc;
  protected TextViewEx viewCount;
  protected AppCompatImageView img;
  protected AppCompatImageView arrow;
  protected ImageView unknown;
  protected ImageView audio;
  protected ImageView pdf;
  protected ImageView image;
  protected ImageView video;
  protected ImageView topImg;
  ParentActivity mActivity;
  Context context;
  /**
   * The top image's width as a percentage of half the screen width. It stays at 100 unless the
   * three-argument setData overrides it.
   */
  int width = 100;

  public KoshkViewItem(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public KoshkViewItem(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    this.context = context;
  }

  public KoshkViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  public void initView() {
    inflate(context, R.layout.row_parvandeh_new_full_item, this);
    v = this;
    root = this;
    title = findViewById(R.id.title);
    more = v.findViewById(R.id.more);
    desc = v.findViewById(R.id.desc);
    viewCount = v.findViewById(R.id.view_count);
    img = v.findViewById(R.id.img);
    unknown = v.findViewById(R.id.unknown);
    audio = v.findViewById(R.id.sound);
    pdf = v.findViewById(R.id.pdf);
    image = v.findViewById(R.id.image);
    video = v.findViewById(R.id.video);
    topImg = v.findViewById(R.id.top_img);
  }

  public void setData(ParentActivity mActivity, ParvandehItem mItem, int width) {
    // This must be stored before delegating, because the layout-param step at the end of the
    // two-argument setData reads it.
    this.width = width;
    setData(mActivity, mItem);
  }

  public void setData(ParentActivity mActivity, ParvandehItem mItem) {
    this.mActivity = mActivity;
    viewCount.setText(mItem.getViewCount() + "");
    title.setText(mItem.getTitle());
    // Without a first title, desc keeps its previous text.
    if (mItem.getFirstTitle() != null) {
      desc.setText(Html.fromHtml(UiUtils.NumberToFarsi(mItem.getFirstTitle().getTitle()), null, null), TextView.BufferType.SPANNABLE);
    }
    desc.setSelected(true);
    more.setText(UiUtils.NumberToFarsi("+" + mItem.getTitleCount() + " " + mActivity.getString(R.string.koshk_more_item)));
    UiUtils.loadImageRoundCorners(mActivity, img, mItem.getImg());
    root.setOnClickListener(view -> {
      Intent intent = new Intent(mActivity, KoshkDetailActivity.class);
      intent.putExtra("id", mItem.getId());
      mActivity.startActivity(intent);
    });
    boolean isAudio = false;
    boolean isVideo = false;
    boolean isImage = false;
    boolean isPdf = false;
    boolean isUnknown = false;
    // Each attachment type sets only the first flag whose check matches, tried in the order audio,
    // video, image, PDF. Anything that matches none of them counts as unknown. For example, a list
    // with one audio type and one unmatched type sets isAudio and isUnknown, and the other three
    // icons are hidden.
    for (int i = 0; i < mItem.getAttachmentTypes().size(); i++) {
      String type = mItem.getAttachmentTypes().get(i);
      if (UiUtils.isAudio(type)) {
        isAudio = true;
      } else if (UiUtils.isVideo(type)) {
        isVideo = true;
      } else if (UiUtils.isImage(type)) {
        isImage = true;
      } else if (UiUtils.isPDF(type)) {
        isPdf = true;
      } else {
        isUnknown = true;
      }
    }

    // Icons are only hidden here and never made visible again, so each one starts from whatever
    // visibility the view already has.
    if (!isAudio) {
      audio.setVisibility(GONE);
    }
    if (!isVideo) {
      video.setVisibility(GONE);
    }
    if (!isPdf) {
      pdf.setVisibility(GONE);
    }
    if (!isImage) {
      image.setVisibility(GONE);
    }
    if (!isUnknown) {
      unknown.setVisibility(GONE);
    }
    ((RelativeLayout.LayoutParams) topImg.getLayoutParams()).rightMargin = mActivity.getScreenWidth() / 3;
    ((RelativeLayout.LayoutParams) topImg.getLayoutParams()).width = (mActivity.getScreenWidth() / 2) * width / 100;
  }
}
