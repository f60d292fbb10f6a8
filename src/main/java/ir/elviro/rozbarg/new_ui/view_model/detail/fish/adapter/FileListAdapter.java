/*
 * Shows a list of attachments in a RecyclerView, with rows for audio, video, image and document
 * attachments. getItemViewType maps each item's attachment type to a view type, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder branches on the holder's class to fill it and
 * wire its clicks. Audio rows share the NewMediaPlayerService and report their holder to the
 * activity. Video rows play inline in a VideoView, and the VideoListener records the one video
 * currently playing. Before audio or video starts, the code stops whatever the other kind is
 * playing, so the two do not run at the same time.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.fish.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.VideoListener;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.widget.progressview.AudioWaveView;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DownloadUtil;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.BaseFile> {

    private ArrayList<AttachmentItem> mItems;

    private ParentActivity mActivity;

    /**
     * color tints titles, icons, the waveform and the audio play button, while liteColor is used
     * only for the document row's background tint.
     */
    int color;
    int liteColor;


    /**
     * These are final fields with constant initializers, which lets them serve as case labels in
     * onCreateViewHolder; the values must stay distinct.
     */
    private final int audioViewType = 0;
    private final int videoViewType = 1;
    private final int imageViewType = 2;
    private final int pdfViewType = 3;
    private final int fileViewType = 4;
    /**
     * player may be null, and each use below checks it first, but videoListener is used without a
     * null check.
     */
    private NewMediaPlayerService player;
    private VideoListener videoListener;

    public FileListAdapter(ParentActivity activity, ArrayList<AttachmentItem> items,
                           NewMediaPlayerService player, int color, int liteColor, VideoListener videoListener) {
        mItems = new ArrayList<>();
        mActivity = activity;
        this.player = player;
        mItems = items;
        this.color = color;
        this.liteColor = liteColor;
        this.videoListener = videoListener;
    }

    /**
     * An out-of-range position is clamped instead of throwing, e.g. with 3 items, position 7
     * inserts at 3 (the end) and -2 inserts at 0; the clamped index is what gets notified.
     */
    public void add(int position, AttachmentItem item) {
        if (position > mItems.size())
            position = mItems.size();
        else if (position < 0)
            position = 0;

        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * A null list is treated as empty, and the contents are copied into mItems before one full
     * refresh.
     */
    public void rebind(ArrayList<AttachmentItem> list) {
        if (list == null)
            list = new ArrayList<>();
        if (mItems == null)
            mItems = new ArrayList<>();

        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Items are removed from the front one by one, and each removal is notified at index 0, so n
     * items give n separate removal notifications.
     */
    public void Clear() {

        while (mItems.size() > 0) {

            mItems.remove(0);
            notifyItemRemoved(0);
        }
    }

    @Override
    public int getItemCount() {

        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final BaseFile view, final int position) {

        // The branch is chosen by the holder's class, which onCreateViewHolder derived from this
        // same item's type.
        final AttachmentItem item = mItems.get(position);

        if (view instanceof File) {

            File mFile = (File) view;

            mFile.title.setText(UiUtils.NumberToFarsi(item.getTitle()));
            mFile.title.setTextColor(color);

            // Only pdf gets the pdf icon; every other type that reaches this holder (the plain
            // file type) gets the text icon.
            mFile.icon.setImageResource((item.getFileType() != AttachmentItem.AttachmentType.pdf ?
                    R.drawable.ic_file_text :
                    R.drawable.ic_file_pdf));
            // setBackgroundTintList exists only from API 21, so older devices keep the layout's
            // default colors.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFile.icon.setBackgroundTintList(ColorStateList.valueOf(color));
                mFile.back.setBackgroundTintList(ColorStateList.valueOf(liteColor));
            }

            // The label reflects whether a local copy existed at bind time; the click handler
            // makes its own download-or-open decision when tapped.
            if (DownloadUtil.fileExist(item))
                mFile.download.setText(mActivity.getString(R.string.open));
            else
                mFile.download.setText(mActivity.getString(R.string.download_open));


            mFile.download.setOnClickListener(v -> {
                DownloadUtil.downloadOrOpen(mActivity, item);
            });

        } else if (view instanceof ImageFile) {

            UiUtils.loadImageRoundCorners(mActivity, ((ImageFile) view).img, item.getLink());
        } else if (view instanceof AudioFile) {

            // A row counts as playing only when its id matches the player's current id. In that
            // case the holder is handed to the activity, and the icon shows stop only while the
            // media player is actually playing.
            if ((player != null) && player.getCurrentPlayingId().equals(item.getId())) {

                mActivity.setAudioFile((AudioFile) view);
                if ((player.getMediaPlayer() != null) && player.getMediaPlayer().isPlaying())
                    ((AudioFile) view).play.setImageResource(R.drawable.ic_stop);
                else
                    ((AudioFile) view).play.setImageResource(R.drawable.ic_play);

            } else {

                ((AudioFile) view).play.setImageResource(R.drawable.ic_play);
            }

            ((AudioFile) view).progress.setWaveColor(color);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AudioFile) view).play.setBackgroundTintList(ColorStateList.valueOf(color));
            }
            ((AudioFile) view).play.setOnClickListener(v -> {

                // Any inline video is stopped first and its play overlay restored, so audio never
                // plays over a video.
                if (videoListener.getPlayingVideo() != null) {
                    videoListener.getPlayingVideo().video.stopPlayback();
                    videoListener.getPlayingVideo().play.setVisibility(View.VISIBLE);
                }

                // If the player is playing anything, even a different item, the tap only stops it;
                // otherwise the activity is asked to play this item.
                if ((player != null) && player.getMediaPlayer() != null && player.getMediaPlayer().isPlaying()) {
                    ((AudioFile) view).play.setImageResource(R.drawable.ic_play);
                    player.stopMedia();
                } else {

                    mActivity.playSoundFile(item);
                }

                // The holder is registered in both branches, so the activity always refers to the
                // row last tapped.
                mActivity.setAudioFile((AudioFile) view);
            });
        } else if (view instanceof VideoFile) {

            ((VideoFile) view).fVideo.setVisibility(View.VISIBLE);
            ((VideoFile) view).play.setVisibility(View.VISIBLE);
            ((VideoFile) view).progressBar.setVisibility(View.GONE);
            ((VideoFile) view).play.setOnClickListener(v -> {
                // The play button hands the item to the activity, while a tap on the frame below
                // plays it inline.
                mActivity.playVideoFile(item);
            });

            ((VideoFile) view).fVideo.setOnClickListener(v -> {
                // Audio is stopped before the inline video toggles, mirroring the audio row's
                // handling of videos.
                if ((player != null) && (player.getMediaPlayer() != null) && player.getMediaPlayer().isPlaying()) {
                    player.stopMedia();
                }
                // While playing, a tap pauses; otherwise the path is set again and playback
                // starts. stopPlayVideo pauses the previously recorded video and records this one,
                // and posting the holder starts its visibility polling.
                if (((VideoFile) view).video.isPlaying()) {

                    ((VideoFile) view).video.pause();
                    ((VideoFile) view).play.setVisibility(View.VISIBLE);
                } else {

                    ((VideoFile) view).video.setVideoPath(item.getLink());
                    ((VideoFile) view).play.setVisibility(View.GONE);
                    stopPlayVideo(((VideoFile) view));
                    ((VideoFile) view).video.start();
                    ((VideoFile) view).video.post(((VideoFile) view));
                }
            });

            ((VideoFile) view).fVideo.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                // A frame leaving the window, e.g. scrolled away or recycled, stops its playback
                // and shows the play overlay again.
                @Override
                public void onViewDetachedFromWindow(View v) {

                    if (((VideoFile) view).video.isPlaying()) {
                        ((VideoFile) view).video.stopPlayback();
                        ((VideoFile) view).play.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Pauses the recorded video only if it is playing, then replaces the record with the given
     * holder.
     */
    private void stopPlayVideo(VideoFile file) {

        if (videoListener.getPlayingVideo() != null && videoListener.getPlayingVideo().video.isPlaying())
            videoListener.getPlayingVideo().video.pause();

        videoListener.setPlayingVideo(file);
    }

    @Override
    public int getItemViewType(final int position) {

        // Any type other than audio, video, file or pdf falls through to the image layout.
        switch (mItems.get(position).getFileType()) {

            case audio:
                return audioViewType;

            case video:
                return videoViewType;

            case file:
                return fileViewType;

            case pdf:
                return pdfViewType;

            default:
                return imageViewType;
        }
    }

    @Override
    public BaseFile onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {

        switch (viewType) {

            case audioViewType:
                return new AudioFile(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_audio_file, viewGroup, false));

            case videoViewType:
                return new VideoFile(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_attachment_video, viewGroup, false));

            case imageViewType:
                return new ImageFile(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_attachment_image, viewGroup, false));

            // pdf and file share one layout; onBindViewHolder tells them apart only by the icon.
            case pdfViewType:
            case fileViewType:
                return new File(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_attachment_file, viewGroup, false));

            default:
                return null;
        }
    }

    /**
     * Looks up a drawable by name in this app's package; getIdentifier returns 0 when no such
     * drawable exists.
     */
    public int getImage(String imageName) {
        return mActivity.getResources().getIdentifier(imageName, "drawable", mActivity.getPackageName());
    }

    /**
     * Drops the query string, takes the text after the last dot, cuts it at the first % or /, and
     * lowercases it. For example, "a/song.MP3?x=1" gives "mp3" and "clip.mp4%20b" gives "mp4". The
     * result is null when no dot remains.
     */
    private String fileExt(String url) {

        if (url.contains("?")) {

            url = url.substring(0, url.indexOf("?"));
        }

        if (url.lastIndexOf(".") == -1) {

            return null;
        } else {

            String ext = url.substring(url.lastIndexOf(".") + 1);

            if (ext.contains("%")) {

                ext = ext.substring(0, ext.indexOf("%"));
            }

            if (ext.contains("/")) {

                ext = ext.substring(0, ext.indexOf("/"));
            }

            return ext.toLowerCase();
        }
    }

    /**
     * Common base so that one adapter type parameter covers all four holder kinds.
     */
    protected class BaseFile extends RecyclerView.ViewHolder {

        BaseFile(View itemView) {
            super(itemView);
        }
    }

    public class AudioFile extends BaseFile {

        public AudioWaveView progress;
        public ImageView play;

        public AudioFile(View itemView) {
            super(itemView);

            progress = itemView.findViewById(R.id.progress);
            play = itemView.findViewById(R.id.play_btn);

            // Each value is floor(random in [0,1) × 59 + 2), so it lies from 2 to 60. The pattern
            // is built once per holder, so a recycled row keeps its pattern for every item it
            // shows.
            int counter = 100;

            // Random bar heights used as a decorative waveform
            byte[] list = new byte[counter];
            for (int i = 0; i < counter; i++) {

                list[i] = (byte) Math.floor(Math.random() * 59 + 2);
            }


            // The callback passed with the data is empty.
            if (progress != null) {
                progress.setRawData(list, () -> {

                });
            }
        }
    }

    public class ImageFile extends BaseFile {

        protected ImageView img;

        ImageFile(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Holder for both pdf and generic file rows.
     */
    public class File extends BaseFile {

        protected TextViewEx title;
        protected ButtonEx download;
        protected ImageView icon;
        protected LinearLayout back;

        File(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            download = itemView.findViewById(R.id.download);
            icon = itemView.findViewById(R.id.img);
            back = itemView.findViewById(R.id.back);
        }
    }

    boolean clickOnce = false;

    /**
     * Implementing Runnable lets the holder post itself to its VideoView as a polling task.
     */
    public class VideoFile extends BaseFile implements Runnable {

        public VideoView video;
        protected ImageView icon, play;
        protected ProgressBar progressBar;
        protected FrameLayout fVideo;

        VideoFile(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.img);
            play = itemView.findViewById(R.id.play);
            video = itemView.findViewById(R.id.video);
            fVideo = itemView.findViewById(R.id.v_frame);
            progressBar = itemView.findViewById(R.id.progress);
        }

        // Keeps checking while the video is on screen and pauses it once it scrolls out of view
        @Override
        public void run() {

            // The VideoView's top edge is read in screen coordinates.
            int[] location = new int[2];
            VideoFile.this.video.getLocationOnScreen(location);

            // Polling continues every 100 ms while the top edge lies in (0, screen height]. A top
            // at -10, partly scrolled off above, already counts as out of view.
            if (location[1] > 0 && location[1] <= mActivity.getScreenHeight()) {

                VideoFile.this.video.postDelayed(this, 100);
            } else {
                // Once out of view the task is not reposted, so polling stops until the frame is
                // tapped to start playback again.
                if (VideoFile.this.video.isPlaying()) {
                    VideoFile.this.video.pause();
                    VideoFile.this.play.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
