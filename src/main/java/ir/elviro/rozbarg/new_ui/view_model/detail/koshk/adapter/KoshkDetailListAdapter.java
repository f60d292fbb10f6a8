/*
 * Feeds a RecyclerView from a mixed list of DayInformationItem, UserItem and ListItem objects,
 * picking a row layout and a binder method for each element from its class and its ListItemType.
 * Elements that fit no row type, or tag rows with no tags, fall back to an empty row that is never
 * bound. Text and attachment rows each build a nested FileListAdapter that gets this adapter as
 * its VideoListener, so all of them share one playing-video slot and one media player. Text rows
 * also swap the system text-selection menu for a PopupWindow with select-all, copy and share
 * actions, timed by StyleCallback and placed by calculatePopupLocation.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.koshk.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.VideoListener;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.CategoryItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.ListItem;
import ir.elviro.rozbarg.model.ListItemType;
import ir.elviro.rozbarg.model.ResourcesItem;
import ir.elviro.rozbarg.model.SocialItem;
import ir.elviro.rozbarg.model.TagItem;
import ir.elviro.rozbarg.model.TitleItem;
import ir.elviro.rozbarg.model.UserItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.adapter.FileListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.adapter.SocialListAdapter;
import ir.elviro.rozbarg.new_ui.widget.tagview.TagView;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.AnimationUtils;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.regex.Pattern;

public class KoshkDetailListAdapter extends RecyclerView.Adapter<KoshkDetailListAdapter.ViewHolder> implements VideoListener {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. No code uses 5, and -1 stands for a row that gets only the empty layout
     * and no binding.
     */
    private final int typeSummery = 0, typeTitle = 1, typeDes = 2, typeCategory = 3, typeTag = 4, typeAttachment = 6,
            typeRes = 7, typeUser = 8, typeSocial = 9;
    /**
     * Shared with every nested FileListAdapter, so attachment rows in different sections all play
     * through this one service.
     */
    NewMediaPlayerService player;
    /**
     * Accent colour passed in by the caller, used for open titles, tag chips, icon tints and
     * nested file lists. colorLite is read once from resources in the constructor and tints the
     * top bars and icon backgrounds.
     */
    int color;
    int colorLite;
    private ParentActivity mActivity;
    /**
     * Element 0 is expected to be the DayInformationItem summary. summeryViewCreator walks indices
     * from 1 up and casts each one to ListItem, and ShowPopUp reads the text of a ListItem back
     * from here by adapter position.
     */
    private ArrayList<Object> listItems = new ArrayList<>();
    /**
     * Holds the video currently marked as playing through the VideoListener methods. Every nested
     * FileListAdapter gets this adapter as its listener, so they all read and write this one
     * value.
     */
    private FileListAdapter.VideoFile videoFile = null;
    private String ID;
    /**
     * Reused by calculatePopupLocation as its return value, so each call overwrites the Point the
     * previous call returned.
     */
    private final Point currLoc = new Point();
    /**
     * Read by calculatePopupLocation as the popup origin (startLoc) and popup height (cbounds).
     */
    private final Point startLoc = new Point();
    private final Rect cbounds = new Rect();
    /**
     * Holds the most recent selection popup. ShowPopUp replaces it on each call, and the share
     * action dismisses it.
     */
    private PopupWindow selectionMenu;
    boolean showingPopUp = false;

    /**
     * Copies the elements only when listItems is an ArrayList. Any other object, null included,
     * leaves the adapter empty. Because the elements are copied into this adapter's own list,
     * later changes to the caller's list do not show up here.
     */
    public KoshkDetailListAdapter(ParentActivity mActivity, Object listItems, String id,
                                  NewMediaPlayerService player,
                                  int color) {
        this.mActivity = mActivity;
        this.player = player;

        if (listItems instanceof ArrayList)
            this.listItems.addAll((ArrayList<?>) listItems);
        ID = id;
        this.color = color;
        // Resources.getColor(int) is the single-argument form with no theme, so colorLite comes
        // from the resource value itself.
        colorLite = mActivity.getResources().getColor(R.color.ghamari_lite);
    }

    /**
     * Part of VideoListener. Nested FileListAdapters call it to learn which video any section
     * currently marks as playing.
     */
    @Override
    public FileListAdapter.VideoFile getPlayingVideo() {
        return videoFile;
    }

    /**
     * Part of VideoListener. Stores the video a nested FileListAdapter reports, so the other file
     * lists see it through getPlayingVideo.
     */
    @Override
    public void setPlayingVideo(FileListAdapter.VideoFile playingVideo) {
        this.videoFile = playingVideo;
    }

    @NonNull
    @Override
    public KoshkDetailListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty row is inflated before the switch even though only the default branch uses it.
        // That branch handles -1 and any other unknown code.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_empty, parent, false);
        switch (viewType) {
            case typeSummery: {
                View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_koshk_summery_information, parent, false);
                return new KoshkDetailListAdapter.Summery(rowView);
            }
            case typeTitle: {
                View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_title, parent, false);
                return new KoshkDetailListAdapter.Title(rowView);
            }
            case typeDes: {
                View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_desc, parent, false);
                return new KoshkDetailListAdapter.ProductDesc(rowView);
            }
            case typeCategory: {
                View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_cat, parent, false);
                return new KoshkDetailListAdapter.Cat(rowView);
            }
            case typeTag: {
                View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_tag, parent, false);
                return new KoshkDetailListAdapter.Tag(rowView);
            }
            case typeAttachment: {
                View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_attachment, parent, false);
                return new KoshkDetailListAdapter.AttachmentView(rowView);
            }
            case typeRes: {
                View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_resource, parent, false);
                return new KoshkDetailListAdapter.ResView(rowView);
            }
            case typeUser: {
                View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_user, parent, false);
                return new KoshkDetailListAdapter.UserView(rowView);
            }
            case typeSocial: {
                View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_social, parent, false);
                return new KoshkDetailListAdapter.SocialView(rowView);
            }
            default:
                // Rows built here are plain ViewHolders, and onBindViewHolder has no case for
                // their type, so they stay blank.
                return new KoshkDetailListAdapter.ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull KoshkDetailListAdapter.ViewHolder holder, int position) {
        // RecyclerView passes a non-null holder, so this guard only matters for direct callers.
        if (holder == null) return;

        // The view type is worked out again from the element, and each branch casts the holder to
        // the subclass onCreateViewHolder built for that same code. Each element is cast to the
        // generic type its ListItemType implies, and those generic casts are unchecked.
        switch (getItemViewType(position)) {
            case typeSummery:
                summeryViewCreator((KoshkDetailListAdapter.Summery) holder, (DayInformationItem) listItems.get(position));
                break;
            case typeTitle:
                titleViewCreator((KoshkDetailListAdapter.Title) holder, (ListItem<TitleItem>) listItems.get(position));
                break;
            case typeDes:
                // The position is passed on because the text row's first-open layout and its
                // selection popup both depend on which adapter index it sits at.
                DescViewCreator((KoshkDetailListAdapter.ProductDesc) holder, (ListItem<ir.elviro.rozbarg.model.Title>) listItems.get(position), position);
                break;
            case typeCategory:
                catCreator((KoshkDetailListAdapter.Cat) holder, (ListItem<CategoryItem>) listItems.get(position));
                break;
            case typeTag:
                tagCreator((KoshkDetailListAdapter.Tag) holder, (ListItem<TagItem>) listItems.get(position));
                break;
            case typeAttachment:
                attachViewCreator((KoshkDetailListAdapter.AttachmentView) holder, (ListItem<AttachmentItem>) listItems.get(position));
                break;
            case typeRes:
                resCreator((KoshkDetailListAdapter.ResView) holder, (ListItem<ResourcesItem>) listItems.get(position));
                break;
            case typeUser:
                userViewCreator((KoshkDetailListAdapter.UserView) holder, (UserItem) listItems.get(position));
                break;
            case typeSocial:
                socialCreator((KoshkDetailListAdapter.SocialView) holder, (ListItem<SocialItem>) listItems.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Checks ListItem first, then DayInformationItem, then UserItem. A UserItem and a ListItem of
     * type User both map to typeUser, though onBindViewHolder casts that row's element to
     * UserItem.
     */
    @Override
    public int getItemViewType(int position) {
        if (listItems.get(position) instanceof ListItem) {
            ListItem item = ((ListItem<?>) listItems.get(position));
            switch (item.getType()) {
                case Title:
                    return typeTitle;
                case Text:
                    return typeDes;
                case Tag:
                    // A tag list with no entries gets -1, so the row shows the empty layout
                    // instead of a header with no chips. For example, a Tag ListItem with 0 items
                    // yields -1, and one with 3 items yields typeTag.
                    if (((ListItem) listItems.get(position)).getItems().size() > 0)
                        return typeTag;
                    else
                        return -1;
                case Category:
                    return typeCategory;
                case Attachment:
                    return typeAttachment;
                case Res:
                    return typeRes;
                case User:
                    return typeUser;
                case Social:
                    return typeSocial;
                default:
                    return -1;
            }
        } else if (listItems.get(position) instanceof DayInformationItem)
            return typeSummery;
        else if (listItems.get(position) instanceof UserItem) {
            return typeUser;
        }
        return -1;
    }

    /**
     * Fills a user row with a circular avatar, the name, and a follow button that reads "unfollow"
     * when isFollowed is true and "follow" when it is false.
     */
    private void userViewCreator(final UserView view, UserItem mItem) {

        UiUtils.loadImageCircle(mActivity, view.image, mItem.getImage());
        view.name.setText(mItem.getName());

        if (mItem.isFollowed())
            view.follow.setText(mActivity.getResources().getString(R.string.unfollow));
        else
            view.follow.setText(mActivity.getResources().getString(R.string.follow));


        view.name.setOnClickListener(nameClick -> {
        });
        // A tap on the avatar is forwarded to the name, so both share whatever the name's listener
        // does.
        view.image.setOnClickListener(imageClick -> view.name.performClick());
        view.follow.setOnClickListener(followClick -> {
        });

    }

    /**
     * Fills the summary row. The file-type icons show the union of attachment types across every
     * later row, both the files inside Text sections and the standalone Attachment rows.
     */
    private void summeryViewCreator(final Summery view, DayInformationItem mItem) {
        boolean audio = false, video = false, pdf = false, image = false, unknown = false;
        // ImageView.setImageTintList exists only from API 21, so older devices keep the drawables'
        // own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int c = mActivity.getResources().getColor(R.color.koshk_file_type_color);
            view.audio.setImageTintList(ColorStateList.valueOf(c));
            view.image.setImageTintList(ColorStateList.valueOf(c));
            view.text.setImageTintList(ColorStateList.valueOf(c));
            view.video.setImageTintList(ColorStateList.valueOf(c));
            view.pdf.setImageTintList(ColorStateList.valueOf(c));
            view.unknown.setImageTintList(ColorStateList.valueOf(c));
        }
        // Starts at 1 to skip the summary element itself. A Text row adds the files of its first
        // Title, an Attachment row adds its items directly, and any other type adds the empty list
        // made just above.
        for (int k = 1; k < getItemCount(); k++) {
            ArrayList<AttachmentItem> list = new ArrayList<>();
            ListItem listItem = ((ListItem) listItems.get(k));
            if (listItem.getType() == ListItemType.Text)
                list = ((ir.elviro.rozbarg.model.Title) listItem.getItems().get(0)).getFiles();
            else if (listItem.getType() == ListItemType.Attachment)
                list = listItem.getItems();
            for (int j = 0; j < list.size(); j++) {
                // Any file type other than audio, video, image or pdf counts as unknown. The same
                // classification appears in DescViewCreator and attachViewCreator.
                if (list.get(j).getFileType() == AttachmentItem.AttachmentType.audio) {
                    audio = true;
                } else if (list.get(j).getFileType() == AttachmentItem.AttachmentType.video) {
                    video = true;
                } else if (list.get(j).getFileType() == AttachmentItem.AttachmentType.image) {
                    image = true;
                } else if (list.get(j).getFileType() == AttachmentItem.AttachmentType.pdf) {
                    pdf = true;
                } else
                    unknown = true;
            }
        }

        // Icons are only hidden here and never set visible again, so the layout must start with
        // all of them visible.
        if (!audio)
            view.audio.setVisibility(View.GONE);
        if (!video)
            view.video.setVisibility(View.GONE);
        if (!pdf)
            view.pdf.setVisibility(View.GONE);
        if (!image)
            view.image.setVisibility(View.GONE);
        if (!unknown)
            view.unknown.setVisibility(View.GONE);

        view.name.setText(mItem.getTitle());
        // The section count is every element except the summary. For example, 6 elements give "5 "
        // followed by the koshk_bakhsh string, and the whole string is then passed through
        // UiUtils.NumberToFarsi.
        view.count.setText(UiUtils.NumberToFarsi((getItemCount() - 1) + " " + mActivity.getString(R.string.koshk_bakhsh)));
        view.viewCount.setText(UiUtils.NumberToFarsi(mActivity, mItem.getViewCount()));
        UiUtils.loadImageRoundCorners(mActivity, view.img, mItem.getThumb());

    }

    /**
     * Needs at least two TitleItems: the first gives the main title and the second the category
     * line. With fewer, the holder's views are left unchanged.
     */
    private void titleViewCreator(final Title viewHolder, ListItem<TitleItem> item) {
        if (item.getItems().size() >= 2) {
            viewHolder.mTitle.setText(item.getItems().get(0).getName());
            viewHolder.cat.setText(item.getItems().get(1).getName());
        }
    }

    /**
     * Binds a text section from its single Title. With any other item count nothing is bound. The
     * row shows the section text as HTML with clickable web links, an accordion header, a
     * type-icon strip, and a nested list of the section's files.
     */
    private void DescViewCreator(final ProductDesc viewHolder, ListItem<ir.elviro.rozbarg.model.Title> item, int pos) {
        if (item.getItems().size() == 1) {
            viewHolder.mTitle.setText(item.getItems().get(0).getTitle());
            viewHolder.showMore.setTextColor(color);
            viewHolder.mText.setTextIsSelectable(true);
            // Replaces the system selection menu with StyleCallback, which later opens this
            // adapter's own popup for this adapter position.
            viewHolder.mText.setCustomSelectionActionModeCallback(new StyleCallback(viewHolder.mText, pos));
            viewHolder.mText.setMovementMethod(LinkMovementMethod.getInstance());
            // textSpan first rewrites colour spans to font tags. SPANNABLE keeps the text editable
            // as spans, so Linkify below can add URL spans to it.
            viewHolder.mText.setText(Html.fromHtml(textSpan(item.getItems().get(0).getDesc()), null, null), TextView.BufferType.SPANNABLE);
            viewHolder.mText.setTextSize(PrefManager.getInstance(mActivity).getFontSize());
            // Line spacing grows with the stored font-space preference. For example, a preference
            // of 2 asks for 50 px converted through UiUtils.convertPxToDp, plus a 1.2 multiplier.
            viewHolder.mText.setLineSpacing(UiUtils.convertPxToDp(mActivity, 25 * PrefManager.getInstance(mActivity).getFontSpaceSize()), 1.2f);
            Linkify.addLinks(viewHolder.mText, Linkify.WEB_URLS);

            // Only position 1, the first element after the summary, opens already expanded,
            // clipped to 5 lines with a visible "more" toggle and a flipped arrow. All other
            // sections start collapsed.
            if (pos == 1) {
                viewHolder.mText.setVisibility(View.VISIBLE);
                viewHolder.mText.setMaxLines(5);
                viewHolder.showMore.setVisibility(View.VISIBLE);
                viewHolder.mTitle.setTextColor(color);
                viewHolder.arrow.setRotation(180F);
                viewHolder.attachmentlist.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTitle.setTextColor(mActivity.getResources().getColor(R.color.home_text_color_main));
                viewHolder.mText.setVisibility(View.GONE);
                viewHolder.showMore.setVisibility(View.GONE);
                viewHolder.arrow.setRotation(0F);
                viewHolder.attachmentlist.setVisibility(View.GONE);
            }

            // Toggles the whole section. On reopen, position 1 gets 5 lines and the "more" button,
            // while any later position gets unlimited lines and no button. For example, pos 3
            // reopens at Integer.MAX_VALUE lines with showMore GONE.
            viewHolder.mTitle.setOnClickListener(view -> {
                if (viewHolder.mText.getVisibility() == View.GONE) {
                    viewHolder.mText.setMaxLines(pos > 1 ? Integer.MAX_VALUE : 5);
                    viewHolder.mText.setVisibility(View.VISIBLE);
                    viewHolder.attachmentlist.setVisibility(View.VISIBLE);
                    viewHolder.showMore.setText(mActivity.getString(R.string.more));
                    viewHolder.showMore.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
                    viewHolder.mTitle.setTextColor(color);
                } else {
                    viewHolder.mText.setVisibility(View.GONE);
                    viewHolder.attachmentlist.setVisibility(View.GONE);
                    viewHolder.showMore.setVisibility(View.GONE);
                    viewHolder.mTitle.setTextColor(mActivity.getResources().getColor(R.color.home_text_color_main));
                }
                // The arrow's rotation is handed to AnimationUtils.rotateView on every toggle, so
                // its direction follows the open or closed state only as long as each tap changes
                // that state.
                AnimationUtils.rotateView(viewHolder.arrow);

            });
            viewHolder.arrow.setOnClickListener(view -> viewHolder.mTitle.performClick());
            viewHolder.showMore.setOnClickListener(view -> {
                // Integer.MAX_VALUE is the marker for the fully expanded state. Any other limit
                // counts as clipped and switches to the full text with the "less" label.
                if (viewHolder.mText.getMaxLines() != Integer.MAX_VALUE) {
                    viewHolder.showMore.setText(mActivity.getString(R.string.less));
                    viewHolder.mText.setMaxLines(Integer.MAX_VALUE);
                } else {
                    viewHolder.showMore.setText(mActivity.getString(R.string.more));
                    viewHolder.mText.setMaxLines(5);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.audio.setImageTintList(ColorStateList.valueOf(color));
                viewHolder.image.setImageTintList(ColorStateList.valueOf(color));
                viewHolder.text.setImageTintList(ColorStateList.valueOf(color));
                viewHolder.video.setImageTintList(ColorStateList.valueOf(color));
                viewHolder.pdf.setImageTintList(ColorStateList.valueOf(color));
                viewHolder.unknown.setImageTintList(ColorStateList.valueOf(color));
                viewHolder.topColor.setBackgroundTintList(ColorStateList.valueOf(colorLite));
                viewHolder.arrow.setImageTintList(ColorStateList.valueOf(color));
            }

            boolean audio = false, text = false, video = false, pdf = false, image = false, unknown = false;
            // The text icon stays visible only when the description is non-empty. getDesc must not
            // return null here.
            if (item.getItems().get(0).getDesc().length() > 0) {
                text = true;
            }
            ArrayList<AttachmentItem> list = item.getItems().get(0).getFiles();
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getFileType() == AttachmentItem.AttachmentType.audio) {
                    audio = true;
                } else if (list.get(j).getFileType() == AttachmentItem.AttachmentType.video) {
                    video = true;
                } else if (list.get(j).getFileType() == AttachmentItem.AttachmentType.image) {
                    image = true;
                } else if (list.get(j).getFileType() == AttachmentItem.AttachmentType.pdf) {
                    pdf = true;
                } else
                    unknown = true;
            }
            if (!audio)
                viewHolder.audio.setVisibility(View.GONE);
            if (!text)
                viewHolder.text.setVisibility(View.GONE);
            if (!video)
                viewHolder.video.setVisibility(View.GONE);
            if (!pdf)
                viewHolder.pdf.setVisibility(View.GONE);
            if (!image)
                viewHolder.image.setVisibility(View.GONE);
            if (!unknown)
                viewHolder.unknown.setVisibility(View.GONE);
            // Sections with no files clear the nested adapter, so a recycled holder does not keep
            // another section's file list.
            if (item.getItems().get(0).getFiles().size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
                viewHolder.attachmentlist.setLayoutManager(layoutManager);
                viewHolder.attachmentlist.setHasFixedSize(false);
                // Passes this adapter as the listener, so playback state is shared with every
                // other file list on the screen.
                FileListAdapter adapter = new FileListAdapter(mActivity, item.getItems().get(0).getFiles(), player, color, colorLite, this);
                viewHolder.attachmentlist.setAdapter(adapter);
            } else
                viewHolder.attachmentlist.setAdapter(null);

        }
    }

    /**
     * Rewrites inline colour spans into font tags, which Html.fromHtml renders as coloured text.
     * For example, <span style="color:#ff0000">x</span> becomes <font color="#ff0000">x</font>.
     * Pattern.quote makes both search strings literal, and the replacement strings contain no $ or
     * backslash, so replaceAll copies them as written.
     */
    private String textSpan(String text) {
        String resultSpan = text.replaceAll(Pattern.quote("</span>"), "</font>");
        resultSpan = resultSpan.replaceAll(Pattern.quote("<span style=\"color:"), "<font color=\"");

        return resultSpan;
    }

    /**
     * Binds a standalone attachment row: a vertical nested file list, accent-tinted type icons
     * that are hidden by type, and a header that toggles the list.
     */
    private void attachViewCreator(final AttachmentView viewHolder, ListItem<AttachmentItem> item) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.recyclerView.setHasFixedSize(false);
        FileListAdapter adapter = new FileListAdapter(mActivity, item.getItems(), player, color, colorLite, this);
        viewHolder.recyclerView.setAdapter(adapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.audio.setImageTintList(ColorStateList.valueOf(color));
            viewHolder.image.setImageTintList(ColorStateList.valueOf(color));
            viewHolder.video.setImageTintList(ColorStateList.valueOf(color));
            viewHolder.pdf.setImageTintList(ColorStateList.valueOf(color));
            viewHolder.unknown.setImageTintList(ColorStateList.valueOf(color));
            viewHolder.topColor.setBackgroundTintList(ColorStateList.valueOf(colorLite));
            viewHolder.arrow.setImageTintList(ColorStateList.valueOf(color));
        }
        boolean audio = false, video = false, pdf = false, image = false, unknown = false;
        for (int j = 0; j < item.getItems().size(); j++) {
            if (item.getItems().get(j).getFileType() == AttachmentItem.AttachmentType.audio) {
                audio = true;
            } else if (item.getItems().get(j).getFileType() == AttachmentItem.AttachmentType.video) {
                video = true;
            } else if (item.getItems().get(j).getFileType() == AttachmentItem.AttachmentType.image) {
                image = true;
            } else if (item.getItems().get(j).getFileType() == AttachmentItem.AttachmentType.pdf) {
                pdf = true;
            } else
                unknown = true;
        }
        if (!audio)
            viewHolder.audio.setVisibility(View.GONE);
        if (!video)
            viewHolder.video.setVisibility(View.GONE);
        if (!pdf)
            viewHolder.pdf.setVisibility(View.GONE);
        if (!image)
            viewHolder.image.setVisibility(View.GONE);
        if (!unknown)
            viewHolder.unknown.setVisibility(View.GONE);
        // The header gets a listener only when the list has files. The arrow below always forwards
        // its taps to the header.
        if (item.getItems().size() > 0) {
            viewHolder.title.setOnClickListener(view -> {
                if (viewHolder.recyclerView.getVisibility() == View.GONE) {
                    viewHolder.recyclerView.setVisibility(View.VISIBLE);
                    viewHolder.title.setTextColor(color);
                } else {
                    viewHolder.recyclerView.setVisibility(View.GONE);
                    viewHolder.title.setTextColor(mActivity.getResources().getColor(R.color.home_text_color_main));
                }
                // The arrow rotates on every toggle, in step with the list's visibility changes.
                AnimationUtils.rotateView(viewHolder.arrow);

            });
        }

        viewHolder.arrow.setOnClickListener(view -> viewHolder.title.performClick());
    }

    /**
     * Shows the category ListItem's own name as the row title.
     */
    private void catCreator(final Cat viewHolder, final ListItem<CategoryItem> item) {
        viewHolder.mTitle.setText(item.getName());
        viewHolder.mTitle.setOnClickListener(view -> {
        });
    }

    /**
     * Turns each TagItem name into a TagView chip in the accent colour. The list is reversed
     * before adding, so the chips appear in the opposite order from the items.
     */
    private void tagCreator(final Tag viewHolder, final ListItem<TagItem> item) {
        viewHolder.mTitle.setText(item.getName());
        ArrayList<ir.elviro.rozbarg.new_ui.widget.tagview.Tag> tags = new ArrayList<>();
        for (int i = 0; i < item.getItems().size(); i++) {
            tags.add(new ir.elviro.rozbarg.new_ui.widget.tagview.Tag(item.getItems().get(i).getName()));
        }
        Collections.reverse(tags);
        viewHolder.tagGroup.addTags(tags, color);
        viewHolder.tagGroup.setOnTagClickListener((tag, position) -> {
        });
    }

    /**
     * Shows the social items in a horizontal list through SocialListAdapter.
     */
    private void socialCreator(final SocialView viewHolder, final ListItem<SocialItem> items) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.recyclerView.setAdapter(new SocialListAdapter(mActivity, items.getItems()));
    }

    private void resCreator(final ResView viewHolder, final ListItem<ResourcesItem> item) {
        ArrayList<ir.elviro.rozbarg.new_ui.widget.tagview.Tag> linkTags = new ArrayList<>();
        ArrayList<ir.elviro.rozbarg.new_ui.widget.tagview.Tag> notLinkTags = new ArrayList<>();
        // Filled in step with linkTags, so a chip's click position indexes the matching resource
        // here.
        ArrayList<ResourcesItem> linkItems = new ArrayList<>();
        for (int i = 0; i < item.getItems().size(); i++) {
            if (item.getItems().get(i).getLink().length() > 7) {
                linkTags.add(new ir.elviro.rozbarg.new_ui.widget.tagview.Tag(item.getItems().get(i).getTitle()));
                linkItems.add(item.getItems().get(i));
            } else
                notLinkTags.add(new ir.elviro.rozbarg.new_ui.widget.tagview.Tag(item.getItems().get(i).getTitle()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.icon.setImageTintList(ColorStateList.valueOf(color));
            viewHolder.icon.setBackgroundTintList(ColorStateList.valueOf(colorLite));
            viewHolder.arrow.setImageTintList(ColorStateList.valueOf(color));
        }
        viewHolder.notLinkTagGroup.addTags(notLinkTags, mActivity.getResources().getColor(R.color.home_text_color_main));
        viewHolder.linkTagGroup.addTags(linkTags, color);
        // Opens the link with ACTION_VIEW. Any exception, such as no app being able to handle the
        // URI, shows the op_not_found snackbar instead.
        viewHolder.linkTagGroup.setOnTagClickListener((tag, position) -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkItems.get(position).getLink()));
                mActivity.startActivity(intent);
            } catch (Exception e) {

                if (mActivity != null)
                    mActivity.showSnackBar(mActivity.getResources().getString(R.string.op_not_found));
            }
        });
        // Hides both chip groups when either one is visible, and shows both otherwise, rotating
        // the arrow each time.
        viewHolder.mTitle.setOnClickListener(view -> {
            if (viewHolder.linkTagGroup.getVisibility() == View.VISIBLE || viewHolder.notLinkTagGroup.getVisibility() == View.VISIBLE) {
                viewHolder.linkTagGroup.setVisibility(View.GONE);
                viewHolder.notLinkTagGroup.setVisibility(View.GONE);
            } else {
                viewHolder.linkTagGroup.setVisibility(View.VISIBLE);
                viewHolder.notLinkTagGroup.setVisibility(View.VISIBLE);
            }
            AnimationUtils.rotateView(viewHolder.arrow);

        });
        viewHolder.arrow.setOnClickListener(view -> viewHolder.mTitle.performClick());
    }

    /**
     * Base holder for every row. It is also used alone for the empty layout given to unknown
     * types.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the summary row: the cover image, title, section and view counts, and one icon
     * per file type. The audio icon comes from R.id.sound.
     */
    public class Summery extends KoshkDetailListAdapter.ViewHolder {
        protected LinearLayout root;
        protected TextViewBoldEx name;
        protected TextViewEx viewCount;
        protected TextViewEx count;
        protected TextViewBoldEx path;
        protected ImageView img;
        protected ImageView text;
        protected ImageView unknown;
        protected ImageView audio;
        protected ImageView pdf;
        protected ImageView image;
        protected ImageView video;

        public Summery(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            name = itemView.findViewById(R.id.name);
            viewCount = itemView.findViewById(R.id.view_count);
            count = itemView.findViewById(R.id.count);
            path = itemView.findViewById(R.id.path);
            img = itemView.findViewById(R.id.img);
            text = itemView.findViewById(R.id.text);
            unknown = itemView.findViewById(R.id.unknown);
            audio = itemView.findViewById(R.id.sound);
            pdf = itemView.findViewById(R.id.pdf);
            image = itemView.findViewById(R.id.image);
            video = itemView.findViewById(R.id.video);
        }
    }

    /**
     * Holder for a user row: the name, the avatar from R.id.user_image, and the follow button from
     * R.id.fallow.
     */
    public class UserView extends KoshkDetailListAdapter.ViewHolder {
        protected TextViewEx name;
        protected ImageView image;
        protected ButtonEx follow;

        UserView(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            image = v.findViewById(R.id.user_image);
            follow = v.findViewById(R.id.fallow);
        }
    }

    /**
     * Holder for the social row, which is only a nested list.
     */
    public class SocialView extends KoshkDetailListAdapter.ViewHolder {
        protected RecyclerView recyclerView;

        SocialView(View v) {
            super(v);
            recyclerView = v.findViewById(R.id.list);

        }
    }

    /**
     * Holder for a standalone attachment row: the toggle header, the rotating arrow, the tinted
     * top bar, the type icons and the nested file list.
     */
    public class AttachmentView extends KoshkDetailListAdapter.ViewHolder {
        TextViewEx title;
        protected ImageView arrow;
        LinearLayout topColor;
        ImageView unknown;
        ImageView audio;
        ImageView pdf;
        ImageView image;
        ImageView video;
        protected RecyclerView recyclerView;

        AttachmentView(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            arrow = v.findViewById(R.id.arrow);
            topColor = v.findViewById(R.id.top_color);
            unknown = v.findViewById(R.id.unknown);
            audio = v.findViewById(R.id.sound);
            pdf = v.findViewById(R.id.pdf);
            image = v.findViewById(R.id.image);
            video = v.findViewById(R.id.video);
            recyclerView = v.findViewById(R.id.list);
        }
    }

    /**
     * Holder for a text section: the header and arrow, the type icons including one for text, the
     * selectable description, the "more"/"less" toggle and the nested attachment list.
     */
    public class ProductDesc extends KoshkDetailListAdapter.ViewHolder {
        TextViewBoldEx mTitle;
        protected ImageView arrow;
        LinearLayout topColor;
        ImageView text;
        ImageView unknown;
        ImageView audio;
        ImageView pdf;
        ImageView image;
        ImageView video;
        TextViewEx mText;
        TextViewEx showMore;
        protected RecyclerView attachmentlist;

        ProductDesc(View v) {
            super(v);
            mTitle = v.findViewById(R.id.title);
            arrow = v.findViewById(R.id.arrow);
            topColor = v.findViewById(R.id.top_color);
            text = v.findViewById(R.id.text);
            unknown = v.findViewById(R.id.unknown);
            audio = v.findViewById(R.id.sound);
            pdf = v.findViewById(R.id.pdf);
            image = v.findViewById(R.id.image);
            video = v.findViewById(R.id.video);
            mText = v.findViewById(R.id.description);
            showMore = v.findViewById(R.id.show_more);
            attachmentlist = v.findViewById(R.id.attachment_list);
        }
    }

    /**
     * Holder for the resources row, with separate TagViews for link and non-link chips.
     */
    public class ResView extends KoshkDetailListAdapter.ViewHolder {
        TextViewEx mTitle;
        TagView linkTagGroup;
        TagView notLinkTagGroup;
        protected ImageView arrow;
        protected ImageView icon;

        ResView(View v) {
            super(v);
            mTitle = v.findViewById(R.id.title);
            linkTagGroup = v.findViewById(R.id.link_tag_group);
            notLinkTagGroup = v.findViewById(R.id.not_link_tag_group);
            arrow = v.findViewById(R.id.arrow);
            icon = v.findViewById(R.id.icon);
        }
    }

    /**
     * Holder for a tag row: the label and one TagView that holds every chip.
     */
    public class Tag extends KoshkDetailListAdapter.ViewHolder {
        TextViewEx mTitle;
        TagView tagGroup;

        Tag(View v) {
            super(v);
            mTitle = v.findViewById(R.id.title);
            tagGroup = v.findViewById(R.id.tag_group);
        }
    }

    /**
     * Holder for the top title row, with the main title and a category line.
     */
    public class Title extends KoshkDetailListAdapter.ViewHolder {
        TextViewEx mTitle;
        protected TextViewEx cat;

        Title(View v) {
            super(v);
            mTitle = v.findViewById(R.id.title);
            cat = v.findViewById(R.id.cat);
        }
    }

    /**
     * Holder for a category row, with a single title.
     */
    public class Cat extends KoshkDetailListAdapter.ViewHolder {
        TextViewEx mTitle;

        Cat(View v) {
            super(v);
            mTitle = v.findViewById(R.id.title);
        }
    }

    /**
     * Stands in for the system text-selection menu. It empties the menu and opens the adapter's
     * popup once the selection has stopped changing for one second.
     */
    public class StyleCallback implements ActionMode.Callback, Runnable {
        TextViewEx bodyView;
        Handler handler;
        ActionMode mode;
        int pos;

        public StyleCallback(final TextViewEx bodyView, int pos) {
            this.bodyView = bodyView;
            // Created on the thread that binds rows, which is the UI thread, so run and the popup
            // it opens happen there as well.
            this.handler = new Handler();
            this.pos = pos;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Clearing the menu while still returning true keeps selection mode active but shows
            // no system items.
            menu.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // ActionMode prepare runs again as the selection changes. Removing the pending run
            // first means only the last change within one second opens the popup. For example,
            // handle drags at 0 ms and 600 ms lead to a single popup at 1600 ms.
            handler.removeCallbacks(this);
            menu.clear();
            handler.postDelayed(this, 1000);
            // The mode is stored but not read in this class.
            this.mode = mode;

            return true;
        }

        @Override
        public void run() {
            // bodyView and pos were fixed in the constructor, so the popup always reads its text
            // back from the element at this adapter position.
            ShowPopUp(bodyView, pos);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            return true;
        }
    }

    /**
     * Spins the arrow into place over 500 ms. A target of ic_down_arrow starts at -180 degrees,
     * and any other drawable starts at +180, both ending at 0 around the view's centre.
     */
    private void rotateView(final ImageView v, final int imageAfterAnimation) {

        AnimationSet s = new AnimationSet(true);
        s.setInterpolator(new DecelerateInterpolator());
        s.setFillAfter(false);
        s.setFillEnabled(true);

        RotateAnimation rAnim;

        int direction = imageAfterAnimation == R.drawable.ic_down_arrow ? -1 : 1;
        rAnim = new RotateAnimation(180 * direction, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim.setDuration(500);
        rAnim.setFillAfter(false);
        s.addAnimation(rAnim);
        s.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The drawable is swapped as the animation starts, so the new icon is the one that
                // rotates into place.
                v.setImageResource(imageAfterAnimation);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        v.startAnimation(s);

    }

    /**
     * Builds and shows the copy/share popup for the current selection in mText. Its dismiss
     * handler rebuilds the text from listItems.get(pos), so that element must still be a Text
     * ListItem with at least one Title.
     */
    private void ShowPopUp(TextViewEx mText, final int pos) {
        this.showingPopUp = true;
        int start = mText.getSelectionStart();
        int end = mText.getSelectionEnd();
        // A one-element array lets the lambdas below read and update the selected text, which
        // selectAll does.
        final String[] selectedText = new String[1];
        // Reversed selections are ordered before substring, and out-of-range indices give an empty
        // string. For example, start 10 and end 4 give substring(4, 10). No selection (-1, -1)
        // falls into the empty case.
        if (Math.min(start, end) >= 0 && Math.max(start, end) <= mText.getText().toString().length())
            selectedText[0] = mText.getText().toString().substring(Math.min(start, end), Math.max(start, end));
        else
            selectedText[0] = "";
        // An empty selection shows no popup, but showingPopUp has already been set to true.
        if (selectedText[0].length() == 0) return;

        Objects.requireNonNull(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.cv_text_selcection_menu, null, false); // inflating popup layout
        // Built at 0 by 0 and focusable, so it takes key and outside-touch events. The real size
        // and position are set by update after it is shown.
        selectionMenu = new PopupWindow(popUpView, 0, 0, true);
        selectionMenu.setWidth(UiUtils.dpToPx(mActivity, 200));
        selectionMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        selectionMenu.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // Removes default black background
        selectionMenu.setFocusable(true);
        selectionMenu.setOutsideTouchable(true);
        // Turning selectability off drops the current selection. After 500 ms the text is rebuilt
        // from the source HTML, and selectability, the custom callback and link handling are
        // reapplied, so the next selection works the same way as the first.
        selectionMenu.setOnDismissListener(() -> {
            mText.setTextIsSelectable(false);
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                mText.setText("");
                mText.setTextIsSelectable(true);
                mText.setCustomSelectionActionModeCallback(new KoshkDetailListAdapter.StyleCallback(mText, pos));
                mText.setMovementMethod(LinkMovementMethod.getInstance());
                mText.setText(Html.fromHtml(textSpan(((ListItem<ir.elviro.rozbarg.model.Title>) listItems.get(pos)).getItems().get(0).getDesc()), null, null), TextView.BufferType.SPANNABLE);
                Linkify.addLinks(mText, Linkify.WEB_URLS);

            }, 500);
        });
        // Shown first at the window origin, then moved, because update only acts on a popup that
        // is already showing.
        selectionMenu.showAtLocation(mText, Gravity.NO_GRAVITY, 0, 0);

        // The returned Point is the shared currLoc, read here before any other call can change it.
        Point p = calculatePopupLocation(mText);
        selectionMenu.update(p.x, p.y, UiUtils.dpToPx(mActivity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView search = popUpView.findViewById(R.id.popup_rozbarg_search);
        ImageView share = popUpView.findViewById(R.id.popup_share);
        ImageView copy = popUpView.findViewById(R.id.popup_copy);
        ImageView selectAll = popUpView.findViewById(R.id.popup_select_all);


        // Selects the whole text and updates the stored string, so a later copy or share uses
        // everything.
        selectAll.setOnClickListener(view -> {
            mText.selectAll();
            selectedText[0] = mText.getText().toString();
        });

        // Copies with the label "Rozbarg" and confirms with a toast. Any exception is dropped with
        // no message, and the popup stays open.
        copy.setOnClickListener(v -> {
            try {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Rozbarg", selectedText[0]);
                clipboard.setPrimaryClip(clip);
                mActivity.showToast(mActivity.getString(R.string.copy));
            } catch (Exception ex) {
            }
        });

        // Sends the selection through the system share chooser, then closes the popup, which
        // starts the rebuild in the dismiss handler.
        share.setOnClickListener(v -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, selectedText[0]);
            sendIntent.setType("text/plain");
            mActivity.startActivity(Intent.createChooser(sendIntent, mActivity.getString(R.string.share_choose)));
            selectionMenu.dismiss();
            mText.setCursorVisible(false);
        });


    }

    /**
     * Calculates the popup location, based on the currently selected text location.
     *
     * @param yourTextView -> Your application's EditText or TextView object
     * @return The popup location.
     */
    private Point calculatePopupLocation(TextViewEx yourTextView) {
        // Get the TextView position in window coordinates
        int yourTextViewLocation[] = new int[2];
        yourTextView.getLocationInWindow(yourTextViewLocation);

        // Get the min (start) and max (end) coordinates of the selected text
        final int selectionStart = yourTextView.getSelectionStart();
        // getSelectionStart and getSelectionEnd return -1 when there is no selection. Clamping to
        // 0 keeps getSelectionPath from getting negative offsets.
        final int selectionEnd = yourTextView.getSelectionEnd();
        int min = Math.max(0, Math.min(selectionStart, selectionEnd));
        int max = Math.max(0, Math.max(selectionStart, selectionEnd));

        // Get the selected text bounding box
        final RectF selectionBoundingBox = new RectF();
        final Path selectionPath = new Path();
        // The selection path is in the TextView's layout coordinates, so the bounding box is
        // relative to the text, not to the window.
        yourTextView.getLayout().getSelectionPath(min, max, selectionPath);
        selectionPath.computeBounds(selectionBoundingBox, true);

        // The popup origin comes from startLoc and the popup height from cbounds. All the later
        // offsets subtract from these.
        final int popupX = startLoc.x;
        final int popupY = startLoc.y;
        final int popupHeight = cbounds.height();
        final int paddingLeft = yourTextView.getPaddingLeft();
        // aboveY is the selection top measured from the popup origin. belowY is the selection
        // bottom measured from one popup height above that origin.
        int aboveY = Math.round(selectionBoundingBox.top - popupY);
        int belowY = Math.round(selectionBoundingBox.bottom - (popupY - popupHeight));

        // Vertical offset of the TextView, shifted down when it starts above the window
        int yourTextViewY;
        // A TextView scrolled above the window top gets its overshoot plus 100 dp. For example, a
        // top at -300 gives 300 + dp(100). A visible TextView at 400 gives -400, so subtracting it
        // later adds 400.
        if (yourTextViewLocation[1] < 0)
            yourTextViewY = yourTextViewLocation[1] * -1 + UiUtils.dpToPx(mActivity, 100);
        else
            yourTextViewY = yourTextViewLocation[1] * -1;

        // Center the popup horizontally over the selection
        int x = Math.round(selectionBoundingBox.centerX() + paddingLeft - popupX);
        // Uses belowY when the selection top, shifted by the TextView offset, lies above popupY,
        // and aboveY otherwise. For example, with popupY 0, popupHeight 0, a TextView at 400 and a
        // box from 50 to 90: 50 + 400 is not below 0, so aboveY = 50.
        int y = Math.round(selectionBoundingBox.top - yourTextViewY < popupY ? (float) belowY : aboveY);
        // Subtracting the offset moves y into window coordinates. In the example above, 50 -
        // (-400) gives y = 450.
        currLoc.set(x, y - yourTextViewY);
        return currLoc;
    }
}
