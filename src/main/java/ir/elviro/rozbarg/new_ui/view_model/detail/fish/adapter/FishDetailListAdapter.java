/*
 * Binds a mixed list of detail-page entries to RecyclerView rows. getItemViewType maps each entry
 * to one of the int view-type constants: a ListItem by its ListItemType, a DayInformationItem to
 * the summary, or a UserItem to the user row. onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder casts the entry and hands it to a per-type creator method.
 * Description, attachment and resource rows are collapsible sections, tinted with the accent color
 * and the lighter pair chosen in the constructor. Rows with files build nested FileListAdapter
 * lists that share the player service and this adapter as VideoListener. Selected description text
 * opens a custom popup that StyleCallback schedules and calculatePopupLocation places.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.fish.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import ir.elviro.rozbarg.new_ui.widget.tagview.TagView;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.AnimationUtils;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements VideoListener so each nested FileListAdapter created below, which receives this
 * adapter as its listener, reads and writes the single videoFile field kept here through
 * getPlayingVideo and setPlayingVideo.
 */
public class FishDetailListAdapter extends RecyclerView.Adapter<FishDetailListAdapter.ViewHolder>
        implements VideoListener {
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Any other value, such as -1, falls through to a plain row_empty holder
     * that nothing binds.
     */
    private final int typeSummery = 0;
    private final int typeTitle = 1;
    private final int typeDes=2;
    private final int typeCategory = 3;
    private final int typeTag = 4;
    private final int typeAttachment = 6;
    private final int typeRes = 7;
    private final int typeUser = 8;
    private final int typeSocial = 9;
    /**
     * currLoc is reused as the return value of every calculatePopupLocation call, so a caller must
     * read its coordinates before the next call. startLoc and cbounds are only read there, as
     * reference point and height.
     */
    private final Point currLoc = new Point();
    private final Point startLoc = new Point();
    private final Rect cbounds = new Rect();
    /**
     * Media player service passed unchanged to every nested FileListAdapter built while binding
     * description and attachment rows.
     */
    NewMediaPlayerService player;
    /**
     * Accent color used for icon tints, expanded titles, the more button and link tags.
     */
    int color;
    /**
     * Lighter companion of color, used for section header backgrounds and the resource icon
     * background.
     */
    int colorLite;
    /**
     * Video reported by nested file lists through setPlayingVideo; null until one is set.
     */
    private FileListAdapter.VideoFile videoFile = null;
    /**
     * Entries backing the rows, one per adapter position. Positions here are the same ones
     * getItemViewType receives and that the popup's dismiss handler uses to reload text.
     */
    private ArrayList<Object> listItems = new ArrayList<>();
    private ParentActivity mActivity;
    /**
     * Popup for the current text selection; a new one is built on each ShowPopUp call.
     */
    private PopupWindow selectionMenu;
    boolean showingPopUp = false;
    private String ID;

    /**
     * Copies the entries into the adapter's own list only when items is an ArrayList. Any other
     * object leaves the list empty, so the adapter shows no rows.
     */
    public FishDetailListAdapter(ParentActivity activity, Object items, String ID, NewMediaPlayerService player, int color) {
        mActivity = activity;
        this.player = player;
        if (items instanceof ArrayList) {
            this.listItems.addAll((ArrayList<ListItem>) items);
        }

        this.ID = ID;
        this.color = color;
        // colorLite is chosen by comparing color with the three resource colors. When none
        // matches, colorLite keeps its default of 0, which as a tint is fully transparent.
        if (color == mActivity.getResources().getColor(R.color.shamsi))
            this.colorLite = mActivity.getResources().getColor(R.color.shamsi_lite);
        else if (color == mActivity.getResources().getColor(R.color.ghamari))
            this.colorLite = mActivity.getResources().getColor(R.color.ghamari_lite);
        else if (color == mActivity.getResources().getColor(R.color.miladi))
            this.colorLite = mActivity.getResources().getColor(R.color.miladi_lite);

    }

    @Override
    public FileListAdapter.VideoFile getPlayingVideo() {
        return videoFile;
    }

    @Override
    public void setPlayingVideo(FileListAdapter.VideoFile videoFile) {
        this.videoFile = videoFile;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated on every call but returned only for view types with no case below, giving an
        // empty row that onBindViewHolder leaves untouched.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_empty, parent, false);
        switch (viewType) {
            case typeSummery:
                return new FishDetailListAdapter.Summery(LayoutInflater.from(mActivity).inflate(R.layout.row_fish_summery_information, parent, false));

            case typeTitle:
                return new FishDetailListAdapter.Title(LayoutInflater.from(mActivity).inflate(R.layout.row_title, parent, false));

            case typeDes:
                return new FishDetailListAdapter.ProductDesc(LayoutInflater.from(mActivity).inflate(R.layout.row_desc, parent, false));

            case typeCategory:
                return new FishDetailListAdapter.Cat(LayoutInflater.from(mActivity).inflate(R.layout.row_cat, parent, false));

            case typeTag:
                return new FishDetailListAdapter.Tag(LayoutInflater.from(mActivity).inflate(R.layout.row_tag, parent, false));

                case typeAttachment:
                return new FishDetailListAdapter.AttachmentView(LayoutInflater.from(mActivity).inflate(R.layout.row_attachment, parent, false));

            case typeRes:
                return new FishDetailListAdapter.ResView(LayoutInflater.from(mActivity).inflate(R.layout.row_resource, parent, false));

            case typeUser:
                return new FishDetailListAdapter.UserView(LayoutInflater.from(mActivity).inflate(R.layout.row_user, parent, false));

            case typeSocial:
                return new FishDetailListAdapter.SocialView(LayoutInflater.from(mActivity).inflate(R.layout.row_social, parent, false));

        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Each case casts the entry to the type getItemViewType derived the view type from, so
        // both methods must be changed together. View type -1 matches no case and binds nothing.
        if (holder == null)
            return;
        switch (getItemViewType(position)) {
            case typeSummery:

                summeryViewCreator((Summery) holder, (DayInformationItem) listItems.get(position));
                break;
            case typeTitle:

                titleViewCreator((Title) holder, (ListItem) listItems.get(position));

                break;
            case typeDes:

                DescViewCreator((ProductDesc) holder, (ListItem) listItems.get(position), position);
                break;
            case typeCategory:

                catCreator((Cat) holder, (ListItem) listItems.get(position));
                break;
            case typeTag:
                tagCreator((Tag) holder, (ListItem) listItems.get(position));
                break;
            case typeAttachment:
                attachViewCreator((AttachmentView) holder, (ListItem) listItems.get(position));
                break;
            case typeRes:
                resCreator((ResView) holder, (ListItem) listItems.get(position));
                break;

            case typeUser:
                userViewCreator((UserView) holder, (UserItem) listItems.get(position));
                break;
            case typeSocial:
                socialCreator((SocialView) holder, (ListItem) listItems.get(position));
                break;

        }

    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // ListItem is checked first, then DayInformationItem, then UserItem. Any other object
        // becomes -1 and gets the empty row.
        if (listItems.get(position) instanceof ListItem) {
            ListItem tmp = (ListItem) listItems.get(position);
            switch (tmp.getType()) {
                case Title:
                    return typeTitle;
                case Text:
                    return typeDes;
                // A tag section with no tags maps to -1, so it gets the empty row instead of a
                // titled header with nothing under it.
                case Tag:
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
        } else if (listItems.get(position) instanceof DayInformationItem) {
            // A DayInformationItem always becomes the summary row, bound by summeryViewCreator.
            return typeSummery;
        } else if (listItems.get(position) instanceof UserItem) {
            return typeUser;
        } else
            return -1;

    }

    /**
     * Base holder, used as-is for the empty row. Each subclass looks up its child views once in
     * its constructor, so binding needs no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(final View view) {
            super(view);
        }

    }

    public class UserView extends ViewHolder {
        protected TextViewEx name;
        protected ImageView image;
        protected ButtonEx follow;

        UserView(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.user_image);
            follow = view.findViewById(R.id.fallow);
        }
    }

    /**
     * Holder for the summary header. Its file-type icons are tinted and selectively hidden by
     * summeryViewCreator.
     */
    public class Summery extends ViewHolder {

        protected LinearLayout root;
        protected TextViewBoldEx monasebat;
        protected TextViewEx tag;
        protected TextViewBoldEx name;
        protected ImageView img;
        protected TextViewEx viewCount;
        protected TextViewBoldEx date;
        protected ImageView text;
        protected ImageView unknown;
        protected ImageView audio;
        protected ImageView pdf;
        protected ImageView image;
        protected ImageView video;

        public Summery(View view) {
            super(view);

            root = view.findViewById(R.id.root);
            monasebat = view.findViewById(R.id.monasebat);
            tag = view.findViewById(R.id.parent);
            name = view.findViewById(R.id.name);
            viewCount = view.findViewById(R.id.view_count);
            monasebat = view.findViewById(R.id.monasebat);
            date = view.findViewById(R.id.date);
            img = view.findViewById(R.id.img);
            text = view.findViewById(R.id.text);
            unknown = view.findViewById(R.id.unknown);
            audio = view.findViewById(R.id.sound);
            pdf = view.findViewById(R.id.pdf);
            image = view.findViewById(R.id.image);
            video = view.findViewById(R.id.video);

        }

    }

    public class SocialView extends ViewHolder {
        protected RecyclerView recyclerView;

        SocialView(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.list);
        }
    }

    /**
     * Holder for a collapsible attachment section; the title and arrow toggle the nested file
     * list.
     */
    public class AttachmentView extends ViewHolder {
        TextViewEx title;
        protected ImageView arrow;
        LinearLayout topColor;
        ImageView unknown;
        ImageView audio;
        ImageView pdf;
        ImageView image;
        ImageView video;
        protected RecyclerView recyclerView;

        AttachmentView(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            arrow = view.findViewById(R.id.arrow);
            topColor = view.findViewById(R.id.top_color);

            unknown = view.findViewById(R.id.unknown);
            audio = view.findViewById(R.id.sound);
            pdf = view.findViewById(R.id.pdf);
            image = view.findViewById(R.id.image);
            video = view.findViewById(R.id.video);
            recyclerView = view.findViewById(R.id.list);
        }


    }

    /**
     * Holder for a collapsible description section: title, clip-able text with a more button,
     * file-type icons and a nested attachment list.
     */
    public class ProductDesc extends ViewHolder {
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

        ProductDesc(View view) {
            super(view);
            mTitle = view.findViewById(R.id.title);
            arrow = view.findViewById(R.id.arrow);
            topColor = view.findViewById(R.id.top_color);
            text = view.findViewById(R.id.text);
            unknown = view.findViewById(R.id.unknown);
            audio = view.findViewById(R.id.sound);
            pdf = view.findViewById(R.id.pdf);
            image = view.findViewById(R.id.image);
            video = view.findViewById(R.id.video);
            mText = view.findViewById(R.id.description);
            showMore = view.findViewById(R.id.show_more);
            attachmentlist = view.findViewById(R.id.attachment_list);

        }
    }

    public class Title extends ViewHolder {
        TextViewEx mTitle;
        protected TextViewEx cat;

        Title(View view) {
            super(view);
            mTitle = view.findViewById(R.id.title);
            cat = view.findViewById(R.id.cat);
        }
    }

    public class Cat extends ViewHolder {
        TextViewEx mTitle;

        Cat(View view) {
            super(view);
            mTitle = view.findViewById(R.id.title);
        }
    }

    public class Tag extends ViewHolder {
        TextViewEx mTitle;
        TagView tagGroup;

        Tag(View view) {
            super(view);
            mTitle = view.findViewById(R.id.title);
            tagGroup = view.findViewById(R.id.tag_group);
        }
    }

    /**
     * Holder for the resources section, which shows tappable tags for entries with links and plain
     * tags for the rest.
     */
    public class ResView extends ViewHolder {
        TextViewEx mTitle;
        TagView linkTagGroup;
        TagView notLinkTagGroup;
        protected ImageView arrow;
        protected ImageView icon;

        ResView(View view) {
            super(view);
            mTitle = view.findViewById(R.id.title);
            linkTagGroup = view.findViewById(R.id.link_tag_group);
            notLinkTagGroup = view.findViewById(R.id.not_link_tag_group);
            arrow = view.findViewById(R.id.arrow);
            icon = view.findViewById(R.id.icon);

        }
    }

    /**
     * Shows a circular avatar and a follow or unfollow label depending on isFollowed. A tap on the
     * image is forwarded to the name's click handler.
     */
    private void userViewCreator(final UserView view, final UserItem mItem) {
        UiUtils.loadImageCircle(mActivity, view.image, mItem.getImage());
        view.name.setText(mItem.getName());
        if (mItem.isFollowed())
            view.follow.setText(mActivity.getResources().getString(R.string.unfollow));
        else
            view.follow.setText(mActivity.getResources().getString(R.string.follow));

        view.name.setOnClickListener(v -> {
        });

        view.image.setOnClickListener(v -> {
            view.name.performClick();
        });

        view.follow.setOnClickListener(v -> {
        });
    }

    private void summeryViewCreator(final Summery view, final DayInformationItem mItem) {
        // Occasion text is set only when present; if the label is still empty afterwards, a dash
        // is shown.
        if (mItem.getMonasebat() != null && mItem.getMonasebat().length() > 0) {
            view.monasebat.setText(mItem.getMonasebat());
        }
        view.date.setText(UiUtils.getDateFormatter(mActivity, mItem.getDayDate(), mItem.getCalenderType()));
        // Image tint lists need API 21, so older devices keep the icons' own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.audio.setImageTintList(ColorStateList.valueOf(color));
            view.image.setImageTintList(ColorStateList.valueOf(color));
            view.text.setImageTintList(ColorStateList.valueOf(color));
            view.video.setImageTintList(ColorStateList.valueOf(color));
            view.pdf.setImageTintList(ColorStateList.valueOf(color));
            view.unknown.setImageTintList(ColorStateList.valueOf(color));
        }
        boolean showAudio = false;
        boolean showVideo = false;
        boolean showPdf = false;
        boolean showImage = false;
        boolean showUnknown = false;
        // Starts at position 1, skipping the first entry, and casts every later entry to ListItem.
        // Text sections contribute the files of their first Title, attachment sections their
        // items, and other types nothing. Example: a Text section with an audio file plus an
        // Attachment section with a pdf leave only the audio and pdf icons visible.
        for (int i = 1; i < getItemCount(); i++) {
            ArrayList<AttachmentItem> p = new ArrayList<>();
            ListItem item = ((ListItem) listItems.get(i));
            if (item.getType() == ListItemType.Text)
                p = ((ir.elviro.rozbarg.model.Title) (item.getItems().get(0))).getFiles();
            else if (item.getType() == ListItemType.Attachment)
                p = item.getItems();

            for (int j = 0; j < p.size(); j++) {
                // Any file type other than audio, video, image or pdf counts as unknown.
                if (p.get(j).getFileType() == AttachmentItem.AttachmentType.audio)

                    showAudio = true;
                else if (p.get(j).getFileType() == AttachmentItem.AttachmentType.video)

                    showVideo = true;

                else if (p.get(j).getFileType() == AttachmentItem.AttachmentType.image)

                    showImage = true;

                else if (p.get(j).getFileType() == AttachmentItem.AttachmentType.pdf)

                    showPdf = true;

                else
                    showUnknown = true;
            }

        }

        {
            // Icons are only hidden here, never shown. Types that were found keep whatever
            // visibility the holder already has.
            if (!showAudio) {
                view.audio.setVisibility(View.GONE);
            }
            if (!showVideo) {
                view.video.setVisibility(View.GONE);
            }
            if (!showPdf) {
                view.pdf.setVisibility(View.GONE);
            }
            if (!showImage) {
                view.image.setVisibility(View.GONE);
            }
            if (!showUnknown) {
                view.unknown.setVisibility(View.GONE);
            }
        }
        view.name.setText(mItem.getTitle());
        view.tag.setText(mItem.getParent().getTitle());
        if (view.monasebat.getText().length() < 1)
            view.monasebat.setText("-");

        view.viewCount.setText(UiUtils.NumberToFarsi(mActivity, mItem.getViewCount()));

        UiUtils.loadImageRoundCorners(mActivity, view.img, mItem.getThumb());

    }

    /**
     * Needs at least two TitleItems: the first name goes to the title and the second to the
     * category line. With fewer, the row keeps whatever text it had.
     */
    private void titleViewCreator(Title mViewHolder, ListItem<TitleItem> listItem) {
        if (listItem.getItems().size() >= 2) {
            mViewHolder.mTitle.setText(listItem.getItems().get(0).getName());

            mViewHolder.cat.setText(listItem.getItems().get(1).getName());
        }
    }

    /**
     * Binds a description section from exactly one Title entry. Any other count returns before
     * touching the holder.
     */
    private void DescViewCreator(final ProductDesc mHolderView, ListItem<ir.elviro.rozbarg.model.Title> listItem, final int pos) {
        if (listItem.getItems().size() != 1)
            return;
        mHolderView.mTitle.setText(listItem.getItems().get(0).getTitle());
        mHolderView.showMore.setTextColor(color);
        mHolderView.mText.setTextIsSelectable(true);
        // StyleCallback gets the adapter position so the popup's dismiss handler can reload this
        // entry's text from listItems.
        mHolderView.mText.setCustomSelectionActionModeCallback(new StyleCallback(mHolderView.mText, pos));
        mHolderView.mText.setMovementMethod(LinkMovementMethod.getInstance());
        // The description passes through UiUtils.textSpan and Html.fromHtml. The SPANNABLE buffer
        // lets Linkify below add URL spans onto the same text.
        mHolderView.mText.setText(Html.fromHtml(UiUtils.textSpan(listItem.getItems().get(0).getDesc()),
                null, null), TextView.BufferType.SPANNABLE);
        mHolderView.mText.setTextSize(PrefManager.getInstance(this.mActivity).getFontSize());
        // Extra spacing is UiUtils.convertPxToDp applied to the preference spacing times 25, with
        // a 1.2 multiplier. For a spacing value of 2, the value converted is 50.
        mHolderView.mText.setLineSpacing(UiUtils.convertPxToDp(mActivity, PrefManager.getInstance(mActivity)
                .getFontSpaceSize() * 25), 1.2f);


        // Runs after setText, since Linkify adds spans to the text already in the view.
        Linkify.addLinks(mHolderView.mText, Linkify.WEB_URLS);

        // Position 1 starts expanded: text clipped to five lines, the more button shown, the title
        // in the accent color and the arrow turned 180 degrees. Other positions get the plain
        // title color and keep the layout's own visibility.
        if (pos == 1) {
            mHolderView.mText.setVisibility(View.VISIBLE);
            mHolderView.mText.setMaxLines(5);
            mHolderView.showMore.setVisibility(View.VISIBLE);
            mHolderView.mTitle.setTextColor(color);

            mHolderView.arrow.setRotation(180);
            mHolderView.attachmentlist.setVisibility(View.VISIBLE);
        } else
            mHolderView.mTitle.setTextColor(mActivity.getResources().getColor(R.color.home_text_color_main));
        mHolderView.mTitle.setOnClickListener(v -> {
            // Expanding clips the text to five lines at positions 0 and 1 and leaves it unclipped
            // above 1, and shows the more button only at position 1. Collapsing hides the text,
            // attachments and button. Either way the arrow turns.
            if (mHolderView.mText.getVisibility() == View.GONE) {

                mHolderView.mText.setMaxLines(pos > 1 ? Integer.MAX_VALUE : 5);
                mHolderView.mText.setVisibility(View.VISIBLE);
                mHolderView.attachmentlist.setVisibility(View.VISIBLE);
                mHolderView.showMore.setText(mActivity.getString(R.string.more));
                mHolderView.showMore.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
                mHolderView.mTitle.setTextColor(color);

            } else {
                mHolderView.mText.setVisibility(View.GONE);
                mHolderView.attachmentlist.setVisibility(View.GONE);

                mHolderView.showMore.setVisibility(View.GONE);
                mHolderView.mTitle.setTextColor(mActivity
                        .getResources().getColor(R.color.home_text_color_main));
            }

            AnimationUtils.rotateView(mHolderView.arrow);

        });
        // Arrow taps reuse the title's toggle so both stay in step.
        mHolderView.arrow.setOnClickListener(v -> {
            mHolderView.mTitle.performClick();

        });
        mHolderView.showMore.setOnClickListener(v -> {
            // Integer.MAX_VALUE marks the unclipped state, so the button flips between it and five
            // lines and swaps its label to match.
            if (mHolderView.mText.getMaxLines() != Integer.MAX_VALUE) {
                mHolderView.showMore.setText(mActivity.getString(R.string.less));
                mHolderView.mText.setMaxLines(Integer.MAX_VALUE);
            } else {
                mHolderView.showMore.setText(mActivity.getString(R.string.more));
                mHolderView.mText.setMaxLines(5);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mHolderView.audio.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.image.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.text.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.video.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.pdf.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.unknown.setImageTintList(ColorStateList.valueOf(color));

            mHolderView.topColor.setBackgroundTintList(ColorStateList.valueOf(colorLite));
            mHolderView.arrow.setImageTintList(ColorStateList.valueOf(color));

        }
        // The text icon shows only for a non-empty description. The file icons use the same
        // per-type scan as the summary row, but over this entry's files only.
        boolean showText = false;
        showText = listItem.getItems().get(0).getDesc().length() > 0 ? true : false;
        boolean showAudio = false;
        boolean showVideo = false;
        boolean showPdf = false;
        boolean showImage = false;
        boolean showUnknown = false;
        for (int i = 0; i < listItem.getItems().get(0).getFiles().size(); i++) {
            if (listItem.getItems().get(0).getFiles().get(i).getFileType() == AttachmentItem.AttachmentType.audio)

                showAudio = true;
            else if (listItem.getItems().get(0).getFiles().get(i).getFileType() == AttachmentItem.AttachmentType.video)

                showVideo = true;

            else if (listItem.getItems().get(0).getFiles().get(i).getFileType() == AttachmentItem.AttachmentType.image)

                showImage = true;

            else if (listItem.getItems().get(0).getFiles().get(i).getFileType() == AttachmentItem.AttachmentType.pdf)

                showPdf = true;

            else
                showUnknown = true;

        }
        {
            if (!showAudio) {
                mHolderView.audio.setVisibility(View.GONE);
            }
            if (!showText) {
                mHolderView.text.setVisibility(View.GONE);
            }
            if (!showVideo) {
                mHolderView.video.setVisibility(View.GONE);
            }
            if (!showPdf) {
                mHolderView.pdf.setVisibility(View.GONE);
            }
            if (!showImage) {
                mHolderView.image.setVisibility(View.GONE);
            }
            if (!showUnknown) {
                mHolderView.unknown.setVisibility(View.GONE);
            }
        }
        // Clearing the adapter when there are no files stops a recycled holder from still showing
        // another section's file list.
        if (listItem.getItems().get(0).getFiles().size() > 0) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
            mHolderView.attachmentlist.setLayoutManager(mLayoutManager);
            mHolderView.attachmentlist.setHasFixedSize(false);

            // Passing this as the VideoListener links the nested list to this adapter's videoFile.
            FileListAdapter itemListDataAdapter = new FileListAdapter(mActivity,
                    listItem.getItems().get(0).getFiles(), player, color, colorLite, this);

            mHolderView.attachmentlist.setAdapter(itemListDataAdapter);
        } else
            mHolderView.attachmentlist.setAdapter(null);


    }

    /**
     * Binds an attachment section. The nested list always gets a FileListAdapter over the
     * section's items, and the icon row marks which file types occur.
     */
    private void attachViewCreator(final AttachmentView mHolderView, final ListItem<AttachmentItem> mItem) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mHolderView.recyclerView.setLayoutManager(mLayoutManager);
        mHolderView.recyclerView.setHasFixedSize(false);

        FileListAdapter itemListDataAdapter = new FileListAdapter(mActivity, mItem
                .getItems(), player
                , color, colorLite, this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mHolderView.audio.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.image.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.video.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.pdf.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.unknown.setImageTintList(ColorStateList.valueOf(color));


            mHolderView.topColor.setBackgroundTintList(ColorStateList.valueOf(colorLite));
            mHolderView.arrow.setImageTintList(ColorStateList.valueOf(color));

        }
        mHolderView.recyclerView.setAdapter(itemListDataAdapter);
        boolean showAudio = false;
        boolean showVideo = false;
        boolean showPdf = false;
        boolean showImage = false;
        boolean showUnknown = false;
        for (int i = 0; i < mItem.getItems().size(); i++) {
            if (mItem.getItems().get(i).getFileType() == AttachmentItem.AttachmentType.audio)

                showAudio = true;
            else if (mItem.getItems().get(i).getFileType() == AttachmentItem.AttachmentType.video)

                showVideo = true;

            else if (mItem.getItems().get(i).getFileType() == AttachmentItem.AttachmentType.image)

                showImage = true;

            else if (mItem.getItems().get(i).getFileType() == AttachmentItem.AttachmentType.pdf)

                showPdf = true;

            else
                showUnknown = true;

        }
        {
            if (!showAudio) {
                mHolderView.audio.setVisibility(View.GONE);
            }

            if (!showVideo) {
                mHolderView.video.setVisibility(View.GONE);
            }
            if (!showPdf) {
                mHolderView.pdf.setVisibility(View.GONE);
            }
            if (!showImage) {
                mHolderView.image.setVisibility(View.GONE);
            }
            if (!showUnknown) {
                mHolderView.unknown.setVisibility(View.GONE);
            }
        }

        // The collapse toggle is attached only when the section has files. The title is
        // accent-colored while expanded and uses the main text color when collapsed.
        if (mItem.getItems().size() > 0) {
            mHolderView.title.setOnClickListener(v -> {
                if (mHolderView.recyclerView.getVisibility() == View.GONE) {

                    mHolderView.recyclerView.setVisibility(View.VISIBLE);
                    mHolderView.title.setTextColor(color);


                } else {
                    mHolderView.recyclerView.setVisibility(View.GONE);
                    mHolderView.title.setTextColor(mActivity
                            .getResources().getColor(R.color.home_text_color_main));
                }
                AnimationUtils.rotateView(mHolderView.arrow);
            });
        }

        // Arrow taps run the title's click handler.
        mHolderView.arrow.setOnClickListener(v -> {
            mHolderView.title.performClick();

        });

    }

    private void catCreator(final Cat mHolderView, final ListItem<CategoryItem> mItem) {


        mHolderView.mTitle.setText(mItem.getName());
        mHolderView.mTitle.setOnClickListener(v -> {
        });
    }

    /**
     * Splits resources by link length: a link longer than seven characters goes to the tappable
     * group, anything else to the plain group. Example: links of 3 and 20 characters put the first
     * resource among the plain tags and the second among the linked ones.
     */
    private void resCreator(final ResView mHolderView, final ListItem<ResourcesItem> mItem) {


        ArrayList<ir.elviro.rozbarg.new_ui.widget.tagview.Tag> links = new ArrayList<>();
        ArrayList<ir.elviro.rozbarg.new_ui.widget.tagview.Tag> nolinks = new ArrayList<>();
        // linkItems stays index-aligned with links, so the click position reported by the link tag
        // group picks the matching resource.
        ArrayList<ResourcesItem> linkItems = new ArrayList<>();
        for (int i = 0; i < mItem.getItems().size(); i++) {
            if (mItem.getItems().get(i).getLink().length() > 7) {
                links.add(new ir.elviro.rozbarg.new_ui.widget.tagview.Tag(mItem.getItems().get(i).getTitle()));
                linkItems.add(mItem.getItems().get(i));
            } else
                nolinks.add(new ir.elviro.rozbarg.new_ui.widget.tagview.Tag(mItem.getItems().get(i).getTitle()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mHolderView.icon.setImageTintList(ColorStateList.valueOf(color));
            mHolderView.icon.setBackgroundTintList(ColorStateList.valueOf(colorLite));
            mHolderView.arrow.setImageTintList(ColorStateList.valueOf(color));

        }
        mHolderView.notLinkTagGroup.addTags(nolinks, mActivity
                .getResources().getColor(R.color.home_text_color_main));
        mHolderView.linkTagGroup.addTags(links, color);
        // Opens the link with ACTION_VIEW. Any exception, such as no app to handle the URI, shows
        // a snack bar instead.
        mHolderView.linkTagGroup.setOnTagClickListener((tag, position) -> {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(linkItems.get(position).getLink()));
                mActivity.startActivity(i);
            } catch (Exception e) {
                if (mActivity != null)
                    mActivity.showSnackBar(mActivity.getResources().getString(R.string.op_not_found));
            }
        });
        mHolderView.mTitle.setOnClickListener(v -> {

            // If either group is visible both are hidden, otherwise both are shown, so after a tap
            // the two groups always share one state.
            if (mHolderView.linkTagGroup.getVisibility() == View.VISIBLE ||
                    mHolderView.notLinkTagGroup.getVisibility() == View.VISIBLE) {

                mHolderView.linkTagGroup.setVisibility(View.GONE);
                mHolderView.notLinkTagGroup.setVisibility(View.GONE);
            } else {

                mHolderView.linkTagGroup.setVisibility(View.VISIBLE);
                mHolderView.notLinkTagGroup.setVisibility(View.VISIBLE);
            }
            AnimationUtils.rotateView(mHolderView.arrow);

        });
        mHolderView.arrow.setOnClickListener(view -> {
            mHolderView.mTitle.performClick();

        });
    }

    /**
     * Social entries render as a horizontal list through SocialListAdapter.
     */
    private void socialCreator(SocialView mHolderView, ListItem<SocialItem> mItem) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mHolderView.recyclerView.setLayoutManager(mLayoutManager);
        SocialListAdapter socialListAdapter = new SocialListAdapter(mActivity
                , mItem.getItems());
        mHolderView.recyclerView.setAdapter(socialListAdapter);
    }

    /**
     * Builds one tag per item, reversed so the last item shows first, all in the accent color.
     */
    private void tagCreator(final Tag mHolderView, final ListItem<TagItem> mItem) {
        mHolderView.mTitle.setText(mItem.getName());
        ArrayList<ir.elviro.rozbarg.new_ui.widget.tagview.Tag> tags = new ArrayList<>();
        for (int i = 0; i < mItem.getItems().size(); i++) {
            tags.add(new ir.elviro.rozbarg.new_ui.widget.tagview.Tag(mItem.getItems().get(i).getName()));
        }
        Collections.reverse(tags);
        mHolderView.tagGroup.addTags(tags, color);
        mHolderView.tagGroup.setOnTagClickListener((tag, position) -> {
        });
    }

    /**
     * Spins the image from 180 degrees, or -180 for ic_down_arrow, back to 0 about its center over
     * 500 ms with deceleration. The new image is swapped in as the animation starts. Fill-after is
     * off, so the view ends unrotated.
     */
    private void rotateView(final ImageView iv, final int imageAfterAnimation) {

        AnimationSet set = new AnimationSet(true);

        Animation animation;

        int inverse = imageAfterAnimation == R.drawable.ic_down_arrow ? -1 : 1;
        animation = new RotateAnimation(180 * inverse, 0, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);

        animation.setDuration(500);
        animation.setFillAfter(false);
        set.addAnimation(animation);


        set.setInterpolator(new DecelerateInterpolator());
        set.setFillAfter(false);
        set.setFillEnabled(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                iv.setImageResource(imageAfterAnimation);
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
        });

        iv.startAnimation(set);
    }

    /**
     * Replaces the system text-selection menu. The menu is emptied, and each selection change
     * reschedules the popup for one second later, so it appears only once the selection has stayed
     * unchanged for a second.
     */
    public class StyleCallback implements ActionMode.Callback, Runnable {
        ActionMode mode;
        TextViewEx bodyView;
        Handler handler;
        int pos;

        public StyleCallback(TextViewEx bodyView, int pos) {
            this.bodyView = bodyView;
            // Handler bound to the looper of the thread that builds the callback, which is the UI
            // thread during binding.
            this.handler = new Handler();
            this.pos = pos;

        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true with an empty menu keeps the action mode, and so the selection, alive
            // without the default items.
            menu.clear();
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Cancelling the pending run before posting again debounces selection drags into a
            // single popup.
            this.handler.removeCallbacks(this);
            menu.clear();
            this.handler.postDelayed(this, 1000);
            this.mode = mode;
            return true;
        }

        public void run() {
            ShowPopUp(bodyView, pos);
        }


        /**
         * Item clicks are swallowed; the menu is empty anyway.
         */
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    /**
     * Shows the copy, share and select-all popup for the selection in mTV. pos is the entry whose
     * text is reloaded when the popup closes.
     */
    private void ShowPopUp(final TextViewEx mTV, final int pos) {
        showingPopUp = true;
        int startSelection, endSelection;
        // One-element array so the click lambdas can replace the selected text after select-all.
        final String[] selText = new String[1];
        startSelection = mTV.getSelectionStart();
        endSelection = mTV.getSelectionEnd();

        {
            // Selection ends may come in either order or be -1. Out-of-range or empty selections
            // give an empty string and no popup. Example: start 12 and end 5 yield characters 5 to
            // 11.
            if (Math.min(startSelection, endSelection) < 0 || Math.max(startSelection, endSelection) > mTV
                    .getText().toString().length())
                selText[0] = "";
            else
                selText[0] = mTV.getText().toString().substring(Math.min(startSelection, endSelection), Math
                        .max(startSelection, endSelection));

        }
        if (selText[0].length() == 0)
            return;

        LayoutInflater layoutInflater
                = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.cv_text_selcection_menu, null, false);
        // Created with zero size and focusable; width is then fixed at 200 dp and height wraps the
        // content.
        selectionMenu = new PopupWindow(popupView, 0, 0, true);

        selectionMenu.setWidth(UiUtils.dpToPx(mActivity, 200));


        selectionMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here transparent, lets touches outside dismiss the popup.
        selectionMenu.setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        selectionMenu.setFocusable(true);
        selectionMenu.setOutsideTouchable(true);
        selectionMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Turning selection off drops the highlight. After 500 ms the text, callback,
                // movement method and links are re-applied from listItems at pos, which must still
                // hold a Title ListItem.
                mTV.setTextIsSelectable(false);

                {
                    // Rebind the text shortly after dismissal to clear the selection
                    new Handler().postDelayed(() -> {
                        mTV.setText("");
                        mTV.setTextIsSelectable(true);
                        mTV.setCustomSelectionActionModeCallback(new StyleCallback(mTV, pos));
                        mTV.setMovementMethod(LinkMovementMethod.getInstance());
                        mTV.setText(Html.fromHtml(UiUtils.textSpan(((ListItem<ir.elviro.rozbarg.model.Title>) listItems.get(pos))
                                .getItems().get(0).getDesc()), null, null), TextView.BufferType.SPANNABLE);

                        Linkify.addLinks(mTV, Linkify.WEB_URLS);
                    }, 500);
                }

            }
        });
        // The popup must be showing before update can move it, so it is first shown at the window
        // origin and then moved to the computed point.
        selectionMenu.showAtLocation(mTV, Gravity.NO_GRAVITY, 0, 0);
        Point point = calculatePopupLocation(mTV);

        selectionMenu.update(point.x, point.y, UiUtils.dpToPx(mActivity, 200),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView search = popupView.findViewById(R.id.popup_rozbarg_search);

        final ImageView share = popupView.findViewById(R.id.popup_share);
        final ImageView copy = popupView.findViewById(R.id.popup_copy);
        final ImageView selectText = popupView.findViewById(R.id.popup_select_all);


        // Select-all widens both the highlight and the text that copy and share will use.
        selectText.setOnClickListener(view -> {
            mTV.selectAll();
            selText[0] = mTV.getText().toString();
        });


        // Copies the text as a plain-text clip and shows a toast. Any exception is ignored, and
        // the popup stays open.
        copy.setOnClickListener(view -> {
            try {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Rozbarg", selText[0].toString());
                clipboard.setPrimaryClip(clip);
                mActivity.showToast(mActivity.getString(R.string.copy));
            } catch (Exception e) {
            }
        });
        // Shares the selected text through a chooser, then dismisses the popup, which starts the
        // delayed rebind above, and hides the cursor.
        share.setOnClickListener(view -> {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            String shareBody = "";
            shareBody = selText[0];
            shareIntent.setType("text/plain");


            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

            mActivity.startActivity(Intent.createChooser(shareIntent
                    , mActivity.getString(R.string.share_choose)));

            selectionMenu.dismiss();
            mTV.setCursorVisible(false);
        });

    }

    /**
     * Computes the popup position from the selection's bounding box in the text layout and the
     * view's position in its window. It returns the shared currLoc point.
     */
    private Point calculatePopupLocation(TextViewEx yourTextView) {

        int[] screenLocation = new int[2];
        yourTextView.getLocationInWindow(screenLocation);

        int selectionStart = yourTextView.getSelectionStart();
        int selectionEnd = yourTextView.getSelectionEnd();

        // Both ends are clamped to 0, so a missing selection of -1 becomes an empty range at
        // offset 0 rather than a negative offset.
        int min = Math.max(0, Math.min(selectionStart,
                selectionEnd));
        int max = Math.max(0, Math.max(selectionStart,
                selectionEnd));


        // Get bounds of the selected text
        RectF bounds = new RectF();
        Path selectionPath = new Path();
        // The path and its bounds are in the text layout's coordinates, relative to the view, not
        // the window.
        yourTextView.getLayout().getSelectionPath(min, max, selectionPath);
        selectionPath.computeBounds(bounds, true);

        int startX = startLoc.x;
        int startY = startLoc.y;
        int localHeight = cbounds.height();

        int aboveY = Math.round(bounds.top - startY);
        int belowY = Math.round(bounds.bottom - (startY - localHeight));
        int offset = 0;
        // offset cancels the view's window y. Example: a view at window y 300 gives offset -300,
        // so a chosen y of 40 is returned as 340. A view at -50 gives 50 plus 100 dp, which moves
        // the point a further 100 dp up.
        if (screenLocation[1] < 0)
            offset = (screenLocation[1] * -1) + UiUtils.dpToPx(mActivity, 100);
        else
            offset = (screenLocation[1] * -1);

        // Horizontal centering over the selection
        int x = Math.round(bounds.centerX() + yourTextView.getPaddingLeft() - startX);

        // Show below the selection when its top lies above the reference point
        int y = bounds.top - offset < startY ? belowY : aboveY;
        // Only y is shifted by offset. x comes from the layout bounds plus left padding, without
        // the view's window x.
        currLoc.set(x, y - offset);
        return currLoc;
    }

}
