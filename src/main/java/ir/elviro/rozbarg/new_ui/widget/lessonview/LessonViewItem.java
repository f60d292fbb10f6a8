/*
 * Shows one lesson as a list row with play, download, favourite, note and share buttons, and wires
 * those buttons to the hosting ParentActivity, its player, the local database and share helpers.
 * setData binds a lesson: it matches the play icon to the activity's player, sets the click
 * handlers, starts following the lesson's note and fav rows, then styles the row as complete or
 * not current from its read flag. The style methods recolour the row and enable or disable its
 * buttons. The note and fav icons are driven by LiveData queries whose observers are added only
 * while the view is attached, removed on detach and swapped when the row is rebound. The view's
 * tag records which icon is showing.
 */
package ir.elviro.rozbarg.new_ui.widget.lessonview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.SingleItemComplete;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelChildItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelLessonItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelParentItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.DownloadUtil;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.ShareUtil;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class LessonViewItem extends FrameLayout {

    /**
     * Always this view itself once initView has run; the style methods read colours through its
     * context.
     */
    public View v;
    public TextView stateLine;
    public TextViewEx name, radif, time;
    public AppCompatImageView play, fav, note, download, share,back, itemType;
    public AppCompatImageView topCircle;
    /**
     * Assigned only in setData; the click handlers and the queries in changeNoteIcon and
     * changeFavIcon go through it, so setData must run before either of those.
     */
    ParentActivity mActivity;
    // the lesson's note and fav rows this view follows while it is attached
    LiveData<List<Note>> noteData;
    LiveData<List<Fav>> favData;
    /**
     * Each observer is paired with its LiveData so the attach and detach hooks can add and remove
     * exactly the instance built for the current lesson.
     */
    Observer noteObserver, favObserver;

    Context context;

    public LessonViewItem(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public LessonViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public LessonViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come before initView, because inflate reads this field; the assignments in the two
        // shorter constructors run only after the chain has already inflated.
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflates with this FrameLayout as root, so the row's children are found by findViewById
        // on this view.
        inflate(context, R.layout.row_channel_detail_lesson_item, this);
        v = this;

        stateLine = findViewById(R.id.state_line);
        name = v.findViewById(R.id.name);
        radif = v.findViewById(R.id.radif);
        time = v.findViewById(R.id.time);
        play = v.findViewById(R.id.play);
        fav = v.findViewById(R.id.fav);
        note = v.findViewById(R.id.note);
        download = v.findViewById(R.id.download);
        share = v.findViewById(R.id.share);
        itemType = v.findViewById(R.id.file_type);
        topCircle = v.findViewById(R.id.state_img);
        back = v.findViewById(R.id.back);
    }

    /**
     * Binds one lesson to the row. items is the attachment list handed to playSoundFile when this
     * row starts audio, and parentItem and childItem only feed the share text and image. Calling
     * it again on a reused row replaces every listener and swaps the note and fav queries for the
     * new lesson.
     */
    public void setData(ParentActivity mActivity, ChannelLessonItem mItem, ArrayList<AttachmentItem> items, ChannelParentItem parentItem, ChannelChildItem childItem) {
        this.mActivity = mActivity;

        // The row matches the player only when the player's current item has the same attachment
        // id, compared ignoring case. Only then does the icon follow the play state and the
        // activity receive this button as its playView.
        if (mActivity.getPlayer().getCurrentItem()!= null && mActivity.getPlayer().getCurrentItem().getId().equalsIgnoreCase(mItem.getAttachment().getId())) {
            if (mActivity.getPlayer().isPlaying())
                play.setImageResource(R.drawable.ic_pause);
            else play.setImageResource(R.drawable.ic_play);
            mActivity.playView = play;
        }else
            play.setImageResource(R.drawable.ic_play);

        // The download icon reflects only whether the file is already on the device at bind time.
        if (DownloadUtil.fileExist(mItem.getAttachment()))
            download.setImageResource(R.drawable.ic_downloads_complete);
        else download.setImageResource(R.drawable.ic_downloads);

        name.setText(mItem.getName());
        radif.setText(String.format("%d", 1));
        time.setText(mItem.getTime());

        download.setOnClickListener(view -> DownloadUtil.downloadFile(mActivity, mItem.getAttachment()));

        play.setOnClickListener(view -> {
            // Disabled at once and re-enabled 3000 ms later by the postDelayed at the end of this
            // handler, so further taps in that window do nothing.
            play.setEnabled(false);

            // Recorded before the type check, so any attachment type counts as played.
            // setItemComplete and setItemNotCurrent read this back through isMediaPlayed to choose
            // the read background tint.
            PrefManager.getInstance(getContext()).setMediaPlayed(mItem.getAttachment());

            if (mItem.getAttachment().getFileType() == AttachmentItem.AttachmentType.audio) {
                // Example: tapping the row that is the player's current item while it plays pauses
                // it; tapping it again while paused shows the wait toast and resumes; tapping any
                // other audio row hands the whole items list to playSoundFile.
                if (mActivity.getPlayer().getCurrentItem() != null && mActivity.getPlayer().getCurrentItem().getId().equalsIgnoreCase(mItem.getAttachment().getId())) {
                    if (mActivity.getPlayer().isPlaying()) {
                        mActivity.getPlayer().pauseMedia();
                    } else {
                        mActivity.showToast(mActivity.getString(R.string.wait));
                        mActivity.getPlayer().playMedia();
                    }
                } else
                    mActivity.playSoundFile(items);
                // Set after both branches, so playView refers to the audio row tapped last.
                mActivity.playView = play;
            } else if (mItem.getAttachment().getFileType() == AttachmentItem.AttachmentType.video) {
                // Video bypasses the audio player: the SingleItemComplete event carries the
                // attachment, and the listen report is run through callOnBackground before the
                // video opens.
                EventBus.getDefault().post(new SingleItemComplete(mItem.getAttachment()));

                UiUtils.callOnBackground(WebService.getInstance(mActivity).sendPodcastListen(mItem.getID()));
                mActivity.playVideoFile(mItem.getAttachment());
            }

            play.postDelayed(() -> play.setEnabled(true), 3000);
        });

        fav.setOnClickListener(view -> {
            if (mItem != null) {
                LiveData<List<Fav>> favFoldersFromType = Database.getInstance(mActivity).DaoAccess().getFavFoldersFromType(ExtraItemType.Safir.value);
                // One-shot read: the observer removes itself on its first emission, so later
                // changes to the folder list do not reopen a sheet.
                favFoldersFromType.observeForever(new Observer<List<Fav>>() {
                    @Override
                    public void onChanged(List<Fav> result) {
                        favFoldersFromType.removeObserver(this);
                        // With at least one Safir fav folder the user picks a folder. With none,
                        // the add-folder sheet comes first and the lesson is filed under the
                        // folder it creates.
                        if (result.size() > 0) {
                            DialogHelper.showSelectFavFolderBottomSheet(mActivity, mItem, done -> {
                                UiUtils.hideKeyboard(mActivity);
                                changeFavIcon(mItem);
                            }, ExtraItemType.Safir);
                        } else {
                            DialogHelper.showAddFavFolderBottomSheet(mActivity, o -> {
                                // Only a Fav result means a folder was created. The new row stores
                                // the lesson as Gson JSON, keyed by its id, with that folder's id
                                // as parent.
                                if (o instanceof Fav) {
                                    Fav fav = new Fav();
                                    fav.setData(new Gson().toJson(mItem));
                                    fav.setResID(mItem.getId());
                                    fav.setStatus(1);
                                    fav.setType(ExtraItemType.Safir.value);
                                    fav.setLastUpdate(Calendar.getInstance().getTime());
                                    fav.setParentID(((Fav) o).getID());

                                    // The insert runs on a new single-thread executor, which keeps
                                    // the database write off the calling thread.
                                    Executors.newSingleThreadExecutor().submit(() -> {
                                        Database.getInstance(mActivity).DaoAccess().insertFav(fav);
                                        UiUtils.hideKeyboard(mActivity);
                                        changeFavIcon(mItem);
                                    });
                                } else {
                                    UiUtils.hideKeyboard(mActivity);
                                }
                                changeFavIcon(mItem);
                            }, ExtraItemType.Safir);
                        }
                    }
                });
            }
        });

        note.setOnClickListener(view -> {
            if (mItem != null) {

                LiveData<List<Note>> data = Database.getInstance(mActivity).DaoAccess().noteExist(mItem.getId(), ExtraItemType.Safir.value);
                // Same one-shot pattern as the fav button. The first existing note, or null when
                // none exists, is passed to the sheet to choose between editing and adding.
                data.observeForever(new Observer<List<Note>>() {
                    @Override
                    public void onChanged(List<Note> result) {
                        data.removeObserver(this);

                        DialogHelper.showAddUpdateNoteBottomSheet(mActivity, mItem, ExtraItemType.Safir,
                                result != null && result.size() > 0 ? result.get(0) : null, (o)->{
                            UiUtils.hideKeyboard(mActivity);
                            changeNoteIcon(mItem);
                        });
                    }
                });
            }
        });

        share.setOnClickListener(view -> {
            // The image share needs childItem's teacher and parentItem's thumb. Any exception on
            // that path falls back to a text share without the teacher line, passing the lesson id
            // where the thumb went.
            try {
                ShareUtil.shareWhitImage(mActivity, mActivity.getString(R.string.share_podcast) + "\n"
                                + mItem.getName() + "\n" + childItem.getTeacher().getTitle() + "\n" +
                                mActivity.getString(R.string.share_podcast_more),
                        mItem.getWebLink(), parentItem.getThumb());
            } catch (Exception e) {
                ShareUtil.shareContent(mActivity, mActivity.getString(R.string.share_podcast) + "\n"
                                + mItem.getName() + "\n" + mActivity.getString(R.string.share_podcast_more),
                        mItem.getWebLink(), mItem.getId());
            }
        });

        // Starts following this lesson's fav and note rows; both calls rely on mActivity, assigned
        // at the top of this method.
        changeFavIcon(mItem);
        changeNoteIcon(mItem);

        // File types other than video and audio leave the file-type icon as it was.
        if (mItem.getAttachment() != null) {
            if (mItem.getAttachment().getFileType() == AttachmentItem.AttachmentType.video)
                itemType.setImageResource(R.drawable.ic_file_video);
            else if (mItem.getAttachment().getFileType() == AttachmentItem.AttachmentType.audio)
                itemType.setImageResource(R.drawable.ic_file_audio);
        }

        // Read lessons get the enabled complete style. Unread ones get the not-current style,
        // which disables play, note, fav and share.
        if (mItem.isRead())
            setItemComplete(mItem);
        else
            setItemNotCurrent(mItem);
    }

    /**
     * Primary-coloured style for a finished lesson: all action icons are tinted primary and the
     * play button is white on primary. The description background is the read tint once the
     * attachment has been played.
     */
    public void setItemComplete(ChannelLessonItem mItem) {

        stateLine.setBackgroundColor(v.getContext().getResources().getColor(R.color.colorPrimary));
        topCircle.setImageResource(R.drawable.bg_circle_primery);

        // Tint lists need API 21. Below that, only the text colours and enabled states change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fav.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            note.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            share.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            download.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            play.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
            play.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            itemType.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            topCircle.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));

            if (PrefManager.getInstance(getContext()).isMediaPlayed(mItem.getAttachment()))
                back.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_desc_back_read)));
            else
                back.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_desc_back)));
        }
        name.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
        radif.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
        time.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
        play.setEnabled(true);
        note.setEnabled(true);
        fav.setEnabled(true);
        share.setEnabled(true);
    }

    /**
     * Only swaps the circle for a lock and disables four buttons. Download stays enabled, and
     * tints and text colours stay as the previous style left them.
     */
    public void setItemLocked() {
        topCircle.setImageResource(R.drawable.ic_lock);
        play.setEnabled(false);
        note.setEnabled(false);
        fav.setEnabled(false);
        share.setEnabled(false);
    }

    /**
     * Inverse palette for the lesson in progress: white icons and text on a primary background,
     * and a white play button with a primary glyph. Unlike the other styles it ignores whether the
     * media was played.
     */
    public void setItemIsCurrent() {
        stateLine.setBackgroundColor(v.getContext().getResources().getColor(R.color.colorPrimary));
        topCircle.setImageResource(R.drawable.bg_circle_primery);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fav.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
            note.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
            share.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
            download.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
            play.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            play.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
            itemType.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            topCircle.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            back.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
        }
        name.setTextColor(v.getContext().getResources().getColor(R.color.white));
        time.setTextColor(v.getContext().getResources().getColor(R.color.white));
        radif.setTextColor(v.getContext().getResources().getColor(R.color.colorPrimary));
        play.setEnabled(true);
        note.setEnabled(true);
        fav.setEnabled(true);
        share.setEnabled(true);
    }

    /**
     * Greyed style for a lesson not yet reached. Download and the file-type icon use the
     * description text colour rather than the disabled colour, and every action except download is
     * disabled.
     */
    public void setItemNotCurrent(ChannelLessonItem mItem) {

        stateLine.setBackgroundColor(v.getContext().getResources().getColor(R.color.safir_item_disable));
        topCircle.setImageResource(R.drawable.bg_circle_primery_stroke);
        play.setEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fav.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_disable)));
            note.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_disable)));
            share.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_disable)));
            download.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_desc_text)));
            play.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
            play.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_disable)));
            topCircle.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_disable)));
            itemType.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_desc_text)));

            if (PrefManager.getInstance(getContext()).isMediaPlayed(mItem.getAttachment()))
                back.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_desc_back_read)));
            else
                back.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_desc_back)));
        }
        name.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
        radif.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
        time.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
        play.setEnabled(false);
        note.setEnabled(false);
        fav.setEnabled(false);
        share.setEnabled(false);

    }

    /**
     * Points the note icon at a live query for this lesson's Safir notes. Each emission fills or
     * empties the icon. A null item leaves the current query in place.
     */
    final void changeNoteIcon(ChannelLessonItem item) {
        if (item != null) {
            Observer o = new Observer<List<Note>>() {
                @Override
                public void onChanged(List<Note> result) {
                    Drawable drawable = note.getDrawable();
                    // The tag must already be set before the first emission, since toString is
                    // called on it. A change is applied only when the tag disagrees with the
                    // query, so repeated emissions with the same state do not restart the
                    // transition.
                    if (!(result != null && result.size() > 0)) { // if not exist
                        if (note.getTag().toString().equalsIgnoreCase("1")) {
                            // Clearing resets a transition drawable straight to its first layer,
                            // with no animation.
                            if (drawable instanceof TransitionDrawable)
                                ((TransitionDrawable) drawable).resetTransition();
                            else
                                note.setImageResource(R.drawable.ic_note_accent);
                            note.setTag("0");
                        }
                    } else {
                        if (note.getTag().toString().equalsIgnoreCase("0")) {
                            if (drawable instanceof TransitionDrawable)
                                ((TransitionDrawable) drawable).startTransition(500);
                            else
                                note.setImageResource(R.drawable.ic_note_fill_accent);
                            note.setTag("1");
                        }
                    }
                }
            };
            // The previous query's observer is dropped first, so a reused row stops reacting to
            // the lesson it showed before.
            if (noteData != null)
                noteData.removeObserver(noteObserver);
            noteObserver = o;
            noteData = Database.getInstance(mActivity).DaoAccess().noteExist(item.getId(), ExtraItemType.Safir.value);
            // A detached row only stores the pair, and onAttachedToWindow starts observing later.
            if (isAttachedToWindow())
                noteData.observeForever(o);
        }
    }

    /**
     * Same mechanism as changeNoteIcon, driven by the favExist query and the fav button's tag.
     */
    final void changeFavIcon(ChannelLessonItem item) {
        if (item != null) {
            Observer o = new Observer<List<Fav>>() {
                @Override
                public void onChanged(List<Fav> result) {
                    Drawable drawable = fav.getDrawable();
                    if (!(result != null && result.size() > 0)) { // if not exist
                        if (fav.getTag().toString().equalsIgnoreCase("1")) {
                            // Unlike the note icon, clearing animates back over 500 ms instead of
                            // jumping to the first layer.
                            if (drawable instanceof TransitionDrawable)
                                ((TransitionDrawable) drawable).reverseTransition(500);
                            else
                                fav.setImageResource(R.drawable.ic_fav);
                            fav.setTag("0");
                        }
                    } else {
                        if (fav.getTag().toString().equalsIgnoreCase("0")) {
                            if (drawable instanceof TransitionDrawable)
                                ((TransitionDrawable) drawable).startTransition(500);
                            else
                                fav.setImageResource(R.drawable.ic_fav_fill);
                            fav.setTag("1");
                        }
                    }
                }
            };
            if (favData != null)
                favData.removeObserver(favObserver);
            favObserver = o;
            favData = Database.getInstance(mActivity).DaoAccess().favExist(item.getId(), ExtraItemType.Safir.value);
            if (isAttachedToWindow())
                favData.observeForever(o);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Re-adds the stored observers so a reattached row picks up the current database state.
        super.onAttachedToWindow();
        if (noteData != null)
            noteData.observeForever(noteObserver);
        if (favData != null)
            favData.observeForever(favObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // observeForever is not tied to any lifecycle, so these removals are what stop the queries
        // from updating the row while it is off screen.
        super.onDetachedFromWindow();
        if (noteData != null)
            noteData.removeObserver(noteObserver);
        if (favData != null)
            favData.removeObserver(favObserver);
    }

    public void setNameMarquee(){
        // A selected TextView scrolls its text when its ellipsize mode is marquee.
        name.setSelected(true);
    }

}
