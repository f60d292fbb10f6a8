/*
 * Plays one attachment with ExoPlayer, reading it as JSON from the "data" intent extra and using a
 * copy in the public Downloads folder when DownloadUtil reports one, otherwise its remote link.
 * initializePlayer builds the player if needed, prepares a source and seeks to the position
 * PrefManager holds for the item's id; releasePlayer saves position, window and play state, then
 * frees the player. Above API 23 the lifecycle pairs onStart with onStop, and at 23 or below
 * onResume with onPause. A dim-screen wake lock is acquired on initialisation and released with
 * the player.
 */
package ir.elviro.rozbarg.new_ui.view_model.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.PlayPause;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DownloadUtil;
import ir.elviro.rozbarg.util.PrefManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VideoPlayerDetail extends ParentActivity {

    /**
     * Shared by every DASH source this activity builds, and used only for chunk loading.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private TextViewEx start, end, name;
    private SeekBar progrss;
    private ImageView play;
    /**
     * These three fields carry playback state from releasePlayer to the next player built in
     * initializePlayer.
     */
    private boolean playWhenReady = true;
    private int currentWindow;
    public long playbackPosition;
    AttachmentItem attachmentItem;
    PowerManager.WakeLock wl;
    PowerManager pm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.activity_video_player_detail);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getLocalClassName());
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // Stops any media the parent activity's getPlayer returns before this video starts.
        if (getPlayer() != null) getPlayer().stopMedia();
        playerView = findViewById(R.id.player);
        start = findViewById(R.id.start);
        end = findViewById(R.id.end);
        play = findViewById(R.id.play);
        name = findViewById(R.id.name);
        progrss = findViewById(R.id.bar);
        // If the player was released it is rebuilt first; the pause or resume itself is left to
        // subscribers of the PlayPause event.
        play.setOnClickListener(view -> {
            if (player == null) {
                initializePlayer();
            }
            EventBus.getDefault().post(new PlayPause());
        });
        playWhenReady = true;
        // Above API 23 onStart calls initializePlayer again right after this; the player is then
        // reused, but the extra is parsed and the source prepared a second time.
        initializePlayer();
    }

    @Override
    public void setUniversalMediaPlayer() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set to false before initializing, but it only takes effect when a new player
        // is built here, so a rebuilt player starts paused with its controller showing.
        if ((Util.SDK_INT <= 23 || player == null)) {
            if (playerView != null) {
                playerView.showController();
            }
            playWhenReady = false;
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {

            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    private void initializePlayer() {
        // the wake lock is reference counted and released only once per player
        if (!wl.isHeld()) {
            wl.acquire();
        }
        playerView.setKeepScreenOn(true);
        // Builder settings, play state and the saved window position apply only when a new player
        // is created, never to an existing one.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                    .setTrackSelector(new DefaultTrackSelector(this))
                    .setLoadControl(new DefaultLoadControl()).build();

            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            player.seekToDefaultPosition();
            player.seekTo(currentWindow, playbackPosition);

        }
        MediaSource mediaSource;
        try {
            // Any failure in this block, such as absent extras, a parse error or an unusable link,
            // is only printed, and this call leaves the player without a new source.
            attachmentItem = new Gson().fromJson(getIntent().getExtras().getString("data", ""), AttachmentItem.class);
            name.setText(attachmentItem.getTitle());
            if (DownloadUtil.fileExist(attachmentItem)) {
                // Takes the text after the last slash, so ".../clips/a.mp4" gives "a.mp4"; with no
                // slash, lastIndexOf is -1 and the whole link is used.
                String fileName = attachmentItem.getLink().substring(attachmentItem.getLink().lastIndexOf("/")+1);

                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), fileName);
                Uri uri;
                // Before API 24 a plain file Uri is used; from 24 on, a content Uri from
                // FileProvider, whose authority must equal the package name plus ".provider".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileProvider.getUriForFile(
                            this,
                            getApplicationContext().getPackageName() + ".provider", file);
                }

                mediaSource = buildMediaSource(uri, true);
                // Both flags false keep the current position and player state instead of resetting
                // them during preparation.
                player.prepare(mediaSource, false, false);
            } else {
                mediaSource = buildMediaSource(Uri.parse(attachmentItem.getLink()), false);
                player.prepare(mediaSource, false, false);
            }
            // The stored position for this attachment id replaces the in-memory value, so playback
            // resumes where the last release left it.
            playbackPosition = PrefManager.getInstance(this).getMediaPos(attachmentItem.getId());
            player.seekTo(currentWindow, playbackPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void releasePlayer() {
        if (player != null) {
            // Depends on attachmentItem from a successful initializePlayer, because its id keys
            // the saved position.
            wl.release();
            // The position is stored as int milliseconds, which holds up to 2,147,483,647 ms,
            // about 24.8 days.
            PrefManager.getInstance(this).setMediaPos(attachmentItem.getId(), (int) player.getCurrentPosition());
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }


    private MediaSource buildMediaSource(Uri uri, boolean local) {

        // The last path segment is checked with contains, not endsWith: "a.mp4" is progressive,
        // "index.m3u8" is HLS, any other name goes to DASH, and "mp4clip.m3u8" counts as
        // progressive. A null segment throws and lands in the caller's catch.
        if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            if (local) {
                // Local files go through a data source factory that reads file and content Uris,
                // not HTTP.
                return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, "ua"), new DefaultExtractorsFactory()).createMediaSource(uri);
            } else {
                // The HTTP factory uses 8000 ms connect and read timeouts and allows redirects
                // between http and https.
                return new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer-codelab", null,
                        8000, 8000, true)).createMediaSource(uri);
            }


        } else if (uri.getLastPathSegment().contains("m3u8")) {
            return new HlsMediaSource.Factory(
                    new DefaultHttpDataSourceFactory("exoplayer-codelab", null,
                            8000, 8000, true)).createMediaSource(uri);
        } else {
            // DASH chunks are fetched through the bandwidth-metered factory, and the manifest
            // through the factory with timeouts.
            DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(
                    new DefaultHttpDataSourceFactory("ua", BANDWIDTH_METER));
            DefaultHttpDataSourceFactory manifestDataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer-codelab", null,
                    8000, 8000, true);
            return new DashMediaSource.Factory(dashChunkSourceFactory, manifestDataSourceFactory).
                    createMediaSource(uri);
        }
    }


    @SuppressLint("InlinedApi")
    private void hideSystemUiFullScreen() {
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void hideSystemUi() {
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUiFullScreen();
        } else {
            hideSystemUi();

        }
        // initializePlayer runs again here and re-prepares the source at the stored position; the
        // play flag only applies if the player had been released.
        playWhenReady = true;
        initializePlayer();
    }

    @Override
    public void onBackPressed() {
        // Releasing before finishing saves the position now; the later onPause or onStop then
        // finds the player null and does nothing.
        releasePlayer();
        super.onBackPressed();
    }
}
