/*
 * Inflates a channel row layout into this FrameLayout and fills it from a ChannelItem. Every
 * constructor runs initView, so the child view fields are cached before setData is called. setData
 * uses the given activity to read strings, load images and start ChannelDetailActivity, which gets
 * the channel id under the "id" extra.
 */
package ir.elviro.rozbarg.new_ui.widget.model_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.ChannelItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

public class ChannelViewItem extends FrameLayout {
  View v;
  protected View root;
  protected TextViewEx title;
  protected TextViewEx admin;
  protected TextViewEx desc;
  protected TextViewEx viewCount;
  protected TextViewEx fileCount;
  protected LinearLayoutCompat backView;
  protected AppCompatImageView img;
  protected AppCompatImageView adminImage;

  ParentActivity mActivity;
  boolean isRtl = true;
  Context context;

  public ChannelViewItem(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public ChannelViewItem(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    this.context = context;
    initView();
  }

  public ChannelViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  public ChannelViewItem(Context context, boolean isRtl) {
    super(context);
    this.context = context;
    this.isRtl = isRtl;

    initView();
  }

  public void initView() {
    // Passing this as the parent attaches the layout's views under this FrameLayout, which is why
    // the findViewById calls below find them.
    inflate(context, R.layout.row_channel_full_width, this);
    v = this;
    root = this;
    title = findViewById(R.id.title);
    admin = v.findViewById(R.id.admin);
    desc = v.findViewById(R.id.desc);
    viewCount = v.findViewById(R.id.view_count);
    fileCount = v.findViewById(R.id.file_count);
    backView = v.findViewById(R.id.back_view);
    img = v.findViewById(R.id.img);
    adminImage = v.findViewById(R.id.admin_img);

  }

  public void setData(ParentActivity mActivity, ChannelItem mItem) {
    this.mActivity = mActivity;
    title.setText(UiUtils.NumberToFarsi(mItem.getTitle()));
    // Exactly one teacher shows that teacher's name and photo. More than one shows the shared
    // string instead. With none, the admin text stays as the layout or an earlier binding left it.
    if (mItem.getTeachers().size() > 0) {
      if (mItem.getTeachers().size() > 1) {
        admin.setText(mActivity.getString(R.string.sum_teacher));
      } else {
        admin.setText(mItem.getTeachers().get(0).getName());
        UiUtils.loadImageCircle(mActivity, adminImage, mItem.getTeachers().get(0).getImage());
      }
    }
    viewCount.setText(UiUtils.NumberToFarsi("" + mItem.getViewCount()));
    fileCount.setText(UiUtils.NumberToFarsi(mItem.getFileCount() + " " + mActivity.getString(R.string.episod)));
    desc.setText(Html.fromHtml(mItem.getSummary(), null, null), TextView.BufferType.SPANNABLE);
    // Only a seven-character color string such as "#1A2B3C" is applied. Any other length, or null,
    // keeps the title's current color.
    if (mItem.getColor() != null && mItem.getColor().length() == 7) {
      title.setTextColor(Color.parseColor(mItem.getColor()));
    }
    UiUtils.loadImageRoundCorners(mActivity, img, mItem.getImg());
    // With zero or several teachers, the admin image comes from the channel itself, so the
    // single-teacher photo loaded above is not overwritten.
    if (mItem.getTeachers().size() != 1)
      UiUtils.loadImageCircle(mActivity, adminImage, mItem.getAdminImage());
    // Each call replaces the previous click listener, so a reused row always opens the item it was
    // bound to last.
    root.setOnClickListener(view -> {
      Intent intent = new Intent(mActivity, ChannelDetailActivity.class);
      intent.putExtra("id", mItem.getId());
      mActivity.startActivity(intent);
    });
  }
}
