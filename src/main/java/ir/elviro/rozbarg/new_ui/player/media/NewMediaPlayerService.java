/*
 * Plays an ordered list of attachment items as a started and bound Android service, coordinating
 * with the rest of the app through EventBus. A start intent without an action brings the list as
 * JSON. initMediaPlayer then prepares the item at playerNumber asynchronously, from a downloaded
 * copy or by streaming the link. onPrepared starts or resumes playback from a saved position,
 * shows the foreground notification, and starts a once-per-second ticker in run() that posts
 * progress and saves the position. Notification buttons come back as action intents to
 * onStartCommand, and UI controls arrive as EventBus events handled by the onMessageEvent methods.
 * All paths share mediaPlayer, playerFiles, playerNumber and resumePosition.
 */
package ir.elviro.rozbarg.new_ui.player.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.Splash;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.util.DownloadUtil;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMediaPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener, Runnable {

    public static String LOG_TAG = "fdsafsadf";

    /**
     * Replaced by a fresh instance on each track change in initMediaPlayer; null before the first
     * list arrives and after onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created lazily in onPrepared; schedules run() every 1000 ms until its callbacks are removed
     * on a track change, a stop or destroy.
     */
    private Handler progressHandler;
    //Used to pause/resume MediaPlayer
    private int resumePosition;

    /**
     * Fetched lazily in requestAudioFocus; removeAudioFocus uses it without a check and swallows
     * the exception if it is still null.
     */
    private AudioManager audioManager;

    /**
     * One binder instance is handed to every binding client; its getService gives direct access to
     * this service.
     */
    private final IBinder iBinder = new LocalBinder();

    /**
     * Playlist indexed by playerNumber, replaced from the start intent JSON and set to null by
     * stopMedia and onDestroy, so readers check for null.
     */
    private ArrayList<AttachmentItem> playerFiles = new ArrayList<>();

    /**
     * Index into playerFiles of the current item; reset to 0 on stop and destroy.
     */
    int playerNumber = 0;
    /**
     * Set from the "open_detail" extra and cleared in onPrepared.
     */
    boolean openDetail = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscribes the onMessageEvent handlers; onStartCommand registers again because stopMedia
        // unregisters.
        EventBus.getDefault().register(this);

    }

    /**
     * Returns the current item's id only while a player exists and the index is in range;
     * otherwise "0", e.g. after stopMedia nulls the list.
     */
    public String getCurrentPlayingId() {
        if (mediaPlayer != null && playerFiles != null && playerNumber < playerFiles.size()) {
            return playerFiles.get(playerNumber).getId();
        }
        return "0";
    }

    //Binder given to clients
    public class LocalBinder extends Binder {
        /**
         * Lets bound clients call this service's public methods directly.
         */
        public NewMediaPlayerService getService() {
            return NewMediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /**
     * Handles two kinds of start: no action means a new playlist, and an action comes from a
     * notification button. START_NOT_STICKY keeps the system from recreating the service with a
     * null intent after killing it.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (intent == null || intent.getAction() == null) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                ;
            }
            try {
                // Items arrive as a JSON array under "item", parsed by Gson into AttachmentItem
                // objects.
                if (intent != null && intent.getExtras() != null && intent.getExtras().getString("item", null) != null) {
                    Type type = new TypeToken<List<AttachmentItem>>() {
                    }.getType();
                    playerFiles = new Gson().fromJson(intent.getExtras().getString("item"), type);
                    // A missing or negative "selected" keeps the current playerNumber.
                    if (intent.getExtras() != null && intent.getExtras().getInt("selected", -1) >= 0) {
                        playerNumber = intent.getExtras().getInt("selected", -1);
                    }
                    if (intent.getExtras() != null) {
                        openDetail = intent.getExtras().getBoolean("open_detail", false);
                    }
                    // A null or empty list starts no playback, and the old player stays released.
                    if (playerFiles != null && playerFiles.size() > 0) {
                        initMediaPlayer();
                    }
                }
            } catch (NullPointerException e) {
                // A NullPointerException while reading extras or preparing ends the service.
                stopSelf();
            }

            //Request audio focus
            if (!requestAudioFocus()) {
                //Could not gain focus
                stopSelf();
            }
        } else {
            // showNotification performs the action and rebuilds the notification. For CLOSE, it
            // only removes the notification, and playback is then torn down here.
            showNotification(intent);
            if (intent.getAction().equals(Constants.ACTION.CLOSE_ACTION)) {
                stopMedia();
                stopForeground(true);
            }

        }
        return START_NOT_STICKY;
    }

    /**
     * Posts the MediaPlayer object itself so subscribers can read its state, then posts the
     * current item.
     */
    public void fireMediaplayer() {
        if (mediaPlayer != null && playerFiles != null && playerFiles.size() > playerNumber) {
            EventBus.getDefault().post(mediaPlayer);
        }
        fireCurrentPlayingItem();
    }

    public void fireCurrentPlayingItem() {
        if (mediaPlayer != null && playerFiles != null && playerFiles.size() > playerNumber) {
            EventBus.getDefault().post(playerFiles.get(playerNumber));
        }
    }

    /**
     * Removes pending ticks before releasing the player. stopMedia also posts PlayListComplete and
     * unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressHandler != null)
            progressHandler.removeCallbacks(this);
        if (mediaPlayer != null) {
            stopMedia();
            mediaPlayer.release();
        }
        playerNumber = 0;
        mediaPlayer = null;
        playerFiles = null;
        try {
            removeAudioFocus();
        } catch (Exception e) {
            ;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Advances only when a later index exists. With 3 items and playerNumber 1, it posts
        // SingleItemComplete for item 1 and prepares item 2; at playerNumber 2, the playlist ends.
        // Unlike goNext, it does not skip non-audio items.
        if (playerFiles != null && playerFiles.size() > playerNumber && playerNumber < playerFiles.size() - 1) {
            if (progressHandler != null)
                progressHandler.removeCallbacks(this);
            EventBus.getDefault().post(new SingleItemComplete(playerFiles.get(playerNumber)));
            playerNumber++;
            initMediaPlayer();
        } else {
            // stopMedia nulls the list first. Then the finished player and PlayListComplete are
            // posted, the notification is removed and the service stops itself.
            stopMedia();
            EventBus.getDefault().post(mediaPlayer);
            EventBus.getDefault().post(new PlayListComplete());
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Null when there is no list or the index is past its end.
     */
    public AttachmentItem getCurrentItem() {
        if (playerFiles != null && playerFiles.size() > playerNumber) {
            return playerFiles.get(playerNumber);
        }
        return null;
    }

    /**
     * Only logs the error. Returning false makes MediaPlayer call onCompletion next, so an error
     * moves to the next item or ends the playlist.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        //Invoked when there has been an error during an asynchronous operation
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);
                break;
        }
        return false;
    }

    /**
     * Runs once per item after prepareAsync. It reports a listen, announces the item, starts or
     * resumes playback, shows the notification, posts the player, and then restarts the ticker.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        //Invoked when the media source is ready for playback.
        if (playerFiles.get(playerNumber).getPayload().length() > 0) {
            // Only items with a non-empty payload send a listen report through WebService on a
            // background thread.
            UiUtils.callOnBackground(WebService.getInstance(this).sendPodcastListen(playerFiles.get(playerNumber).getPayload()));
        }
        EventBus.getDefault().post(new SingleItemComplete(playerFiles.get(playerNumber)));
        // The saved position per item id comes from PrefManager and is written by run(). A stored
        // 90000 makes resumeMedia seek to 1:30 before starting, while 0 plays from the start.
        if ((resumePosition = PrefManager.getInstance(this).getMediaPos(playerFiles.get(playerNumber).getId())) > 0) {
            resumeMedia();
        } else {
            playMedia();
        }

        // STARTFOREGROUND_ACTION makes showNotification build the notification without any
        // playback side effect.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        // Notification failures are swallowed so playback continues.
        try {
            showNotification(notificationIntent);
        } catch (Exception e) {
            ;
        }
        fireMediaplayer();

        if (openDetail) {
            openDetail = false;
        }
        // One handler is reused, and any queued tick is removed first so only one tick chain runs.
        if (progressHandler == null) {
            progressHandler = new Handler();
        } else {
            if (progressHandler != null) {
                progressHandler.removeCallbacks(this);
            }
        }

        progressHandler.postDelayed(this, 1000);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        //Invoked indicating buffering status of
        //a media resource being streamed over the network.
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        //Invoked indicating the completion of a seek operation.
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        //Invoked to communicate some info.
        return false;
    }

    /**
     * A null player is replaced by a new idle one so the switch can query it. Both kinds of loss
     * pause and keep the position, ducking drops the volume to 10%, and regaining focus restores
     * full volume without resuming a paused track.
     */
    @Override
    public void onAudioFocusChange(int focusState) {
        //Invoked when the audio focus of the system is updated.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time, pause playback
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    resumePosition = mediaPlayer.getCurrentPosition();
                    EventBus.getDefault().post(mediaPlayer);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop playback.
                // We don't release the media player because playback is likely to resume
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    resumePosition = mediaPlayer.getCurrentPosition();
                    EventBus.getDefault().post(mediaPlayer);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Focus is back (after ducking): full volume again
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;
        }
    }

    /**
     * Requests lasting focus on the music stream and returns true only when it is granted; play
     * and resume request it again after a pause gives it up.
     */
    private boolean requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Returns false when abandoning focus is refused; an exception, such as audioManager not yet
     * fetched, leaves it true.
     */
    private boolean removeAudioFocus() {
        boolean removed = true;
        try {
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != audioManager.abandonAudioFocus(this)) {
                removed = false;
            }
        } catch (Exception e) {
        }
        return removed;
    }

    /**
     * Posts the position in ms and as mm:ss, reschedules itself, and saves the position under the
     * item id, so preparing the same item later resumes there.
     */
    @Override
    public void run() {

        try {
            if (mediaPlayer != null) {
                // The seconds part is the total seconds minus the whole minutes: 125300 ms gives 2
                // minutes and 125 - 120 = 5 seconds, shown as "02:05".
                String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()),
                        TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition())));
                EventBus.getDefault().post(new ProgressUpdate(mediaPlayer.getCurrentPosition(), time));
                // Rescheduled before the save, so the chain continues even if saving throws.
                progressHandler.postDelayed(this, 1000);
                PrefManager.getInstance(this).setMediaPos(playerFiles.get(playerNumber).getId(), mediaPlayer.getCurrentPosition());
            }
        } catch (Exception e) {
            // An error before rescheduling, e.g. from a released player, still keeps the ticker
            // running.
            progressHandler.postDelayed(this, 1000);
        }

    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Builds a fresh player for playerFiles[playerNumber] with this service as every listener,
     * then prepares it asynchronously; playback begins in onPrepared.
     */
    private void initMediaPlayer() {
        if (mediaPlayer != null) {
            stopPlaying();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        //Set up MediaPlayer event listeners
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        //Reset so that the MediaPlayer is not pointing to another data source
        mediaPlayer.reset();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            File file = null;
            // A downloaded copy is read from the public Downloads folder by the link's last path
            // segment: a link ending in /ep3.mp3 maps to Downloads/ep3.mp3.
            if (DownloadUtil.fileExist(playerFiles.get(playerNumber))) {
                String name = playerFiles.get(playerNumber).getLink().substring(playerFiles.get(playerNumber).getLink().lastIndexOf("/") + 1);
                File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                file = new File(myDir, name);
                Uri uri = null;
                // From Android N, a content URI from this app's "<package>.provider" FileProvider
                // replaces the file URI.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                }
                mediaPlayer.setDataSource(this, uri);
            } else {
                // Otherwise the link is streamed directly.
                mediaPlayer.setDataSource(playerFiles.get(playerNumber).getLink());
            }
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Starts only when not already playing, then posts the player and requests focus; the focus
     * result is not checked.
     */
    public void playMedia() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            EventBus.getDefault().post(mediaPlayer);
            requestAudioFocus();
        }
    }

    /**
     * Clears the list, index and ticker, and posts PlayListComplete. When a player exists, it also
     * stops playback and unregisters from EventBus, so control events are ignored until
     * onStartCommand registers again. The player is not released here.
     */
    public void stopMedia() {
        playerFiles = null;
        playerNumber = 0;
        if (progressHandler != null)
            progressHandler.removeCallbacks(this);
        EventBus.getDefault().post(new PlayListComplete());
        // With no player, it returns before unregistering.
        if (mediaPlayer == null) return;
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                removeAudioFocus();
            }
        } catch (Exception e) {
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * Stops playback and gives up focus without touching the list or EventBus; initMediaPlayer
     * uses it before replacing the player.
     */
    private void stopPlaying() {
        if (mediaPlayer == null) return;
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                removeAudioFocus();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves the pause position for resumeMedia and gives up audio focus.
     */
    public void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumePosition = mediaPlayer.getCurrentPosition();
            removeAudioFocus();
            EventBus.getDefault().post(mediaPlayer);
        }
    }

    public void resumeMedia() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Seeks only to a position inside the track; otherwise playback starts from the
            // player's current position.
            if (mediaPlayer.getDuration() > resumePosition) {
                mediaPlayer.seekTo(resumePosition);
            }
            mediaPlayer.start();
            requestAudioFocus();
            EventBus.getDefault().post(mediaPlayer);
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Toggles between pauseMedia and resumeMedia on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayPause press) {//User button event
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            pauseMedia();
        } else {
            resumeMedia();
        }
    }

    /**
     * Skips 15 s, only while playing and with a known duration: at 40000 ms, going back gives
     * 25000.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SeekMedia press) {//User button event
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            if (mediaPlayer.getDuration() > 0) {
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + (press.isForward() ? 15 : -15) * 1000);
            }
        }
    }

    /**
     * Jumps to the given position in ms, with the same playing and duration guards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SeekPositionMedia press) {//User button event
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            if (mediaPlayer.getDuration() > 0) {
                mediaPlayer.seekTo(press.pos);
            }
        }
    }

    /**
     * From Android M, steps the speed by 0.2 within 0.3 to 1.7 and posts the speed times ten: 1.0
     * increased gives 1.2, posted as 12. A reported speed of 0 counts as 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IncreaseDecreaseSpeed press) {//User button event
        if (mediaPlayer == null) return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            float speed = mediaPlayer.getPlaybackParams().getSpeed();
            pauseMedia();
            speed = speed == 0 ? 1 : speed;
            float newSpeed = (float) (speed + (press.isIncrease() ? 1 : -1) * 0.2);
            // From 1.6, increasing gives 1.8, which is outside the range, so the speed stays, but
            // playMedia still starts playback.
            if (newSpeed <= 1.7 && newSpeed >= 0.3) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(newSpeed));
                EventBus.getDefault().post(new SpeedUpdate((int) (newSpeed * 10)));
            }
            playMedia();
        }

    }

    /**
     * Copies the current item's title and link; needs a non-null list and a valid index.
     */
    public MediaFile getMediaFile() {
        MediaFile mediaFile = new MediaFile();
        mediaFile.setName(playerFiles.get(playerNumber).getTitle());
        mediaFile.setUrl(playerFiles.get(playerNumber).getLink());
        return mediaFile;
    }

    /**
     * Moves to the next audio item, skipping others. If none follows, playerNumber stays, and the
     * current item is prepared again from its saved position.
     */
    public void goNext() {
        if (playerFiles != null && playerFiles.size() > playerNumber && playerNumber < playerFiles.size() - 1) {
            if (progressHandler != null)
                progressHandler.removeCallbacks(this);
            int index = playerNumber;
            while (++index < playerFiles.size()) {
                if (UiUtils.isAudio(playerFiles.get(index).getType())) {
                    playerNumber = index;
                    break;
                }
            }
            initMediaPlayer();
        }
    }

    /**
     * Same forward search as goNext without moving; "" when no audio item follows.
     */
    public String getNextId() {
        if (playerFiles != null && playerFiles.size() > playerNumber && playerNumber < playerFiles.size() - 1) {
            int index = playerNumber;
            while (++index < playerFiles.size()) {
                if (UiUtils.isAudio(playerFiles.get(index).getType())) {
                    return playerFiles.get(index).getId();
                }
            }
        }
        return "";
    }

    /**
     * Mirror of goNext backward: with no earlier audio item, the current item is prepared again.
     */
    public void goPrev() {
        if (playerFiles != null && playerFiles.size() > playerNumber && playerNumber > 0) {
            if (progressHandler != null)
                progressHandler.removeCallbacks(this);
            int index;
            for (index = playerNumber - 1; index >= 0; --index) {
                if (UiUtils.isAudio(playerFiles.get(index).getType())) {
                    playerNumber = index;
                    break;
                }
            }
            initMediaPlayer();
        }
    }

    /**
     * Same backward search as goPrev without moving; "" when no audio item precedes.
     */
    public String goPrevId() {
        if (playerFiles != null && playerFiles.size() > playerNumber && playerNumber > 0) {
            int index;
            for (index = playerNumber - 1; index >= 0; --index) {
                if (UiUtils.isAudio(playerFiles.get(index).getType())) {
                    return playerFiles.get(index).getId();
                }
            }

        }
        return "";
    }

    /**
     * True when any audio item lies after the current index.
     */
    public boolean hasNext() {
        if (playerFiles != null && playerFiles.size() > playerNumber) {
            for (int index = playerNumber + 1; index < playerFiles.size(); index++) {
                if (UiUtils.isAudio(playerFiles.get(index).getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any audio item lies before the current index.
     */
    public boolean hasPrev() {
        if (playerFiles != null && playerFiles.size() > playerNumber) {
            for (int index = playerNumber - 1; index >= 0; index--) {
                if (UiUtils.isAudio(playerFiles.get(index).getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Performs the intent's action, then posts the foreground notification for the current item
     * with previous, play or pause, next and close buttons. Any other action except
     * STARTFOREGROUND only removes the notification, and CLOSE takes that branch.
     */
    private void showNotification(Intent intent) {
        String action = intent.getAction();
        if (Constants.ACTION.PLAY_ACTION.equals(action)) {
            playMedia();
        } else if (Constants.ACTION.PAUSE_ACTION.equals(action)) {
            pauseMedia();
        } else if (Constants.ACTION.PREV_ACTION.equals(action)) {
            // Previous and next move by one index without skipping non-audio items, and do nothing
            // past the list ends.
            goToItem(playerNumber - 1);
        } else if (Constants.ACTION.NEXT_ACTION.equals(action)) {
            goToItem(playerNumber + 1);
        } else if (!Constants.ACTION.STARTFOREGROUND_ACTION.equals(action)) {
            stopForeground(true);
            return;
        }
        // With no current item, e.g. after stopMedia, nothing is posted.
        AttachmentItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        String channelId = getString(R.string.default_notification_channel_id);
        // Android O and later need a channel; creating one that already exists with the same id
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    channelId, getString(R.string.notification_channel_desc), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, Splash.class).setAction(Constants.ACTION.MAIN_ACTION)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The play or pause button and the ongoing flag follow the state when built, so a paused
        // notification can be swiped away.
        boolean playing = isPlaying();
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notif_icon)
                .setContentTitle(item.getTitle())
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(playing)
                .addAction(android.R.drawable.ic_media_previous, "", serviceAction(Constants.ACTION.PREV_ACTION))
                .addAction(playing ? R.drawable.ic_pause : R.drawable.ic_play, "",
                        serviceAction(playing ? Constants.ACTION.PAUSE_ACTION : Constants.ACTION.PLAY_ACTION))
                .addAction(android.R.drawable.ic_media_next, "", serviceAction(Constants.ACTION.NEXT_ACTION))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "", serviceAction(Constants.ACTION.CLOSE_ACTION))
                .build();
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }

    /**
     * Each button sends its action back to onStartCommand. They share request code 0 but differ by
     * action, so they stay distinct PendingIntents.
     */
    private PendingIntent serviceAction(String action) {
        return PendingIntent.getService(this, 0, new Intent(this, NewMediaPlayerService.class).setAction(action), 0);
    }

    /**
     * Intent actions shared by the notification buttons and onStartCommand, plus the foreground
     * notification id.
     */
    public static class Constants {
        public interface ACTION {
            public static String MAIN_ACTION = "action.main";
            public static String PREV_ACTION = "action.prev";
            public static String PLAY_ACTION = "action.play";
            public static String PAUSE_ACTION = "action.pause";
            public static String NEXT_ACTION = "action.next";
            String CLOSE_ACTION = "action.close";
            String STOPFOREGROUND_ACTION = "action.stopforeground";
            String STARTFOREGROUND_ACTION = "action.startforeground";
        }

        public interface NOTIFICATION_ID {
            public static int FOREGROUND_SERVICE = 101;
        }
    }

    /**
     * Ignores indices outside the list; otherwise stops the ticker and prepares that item.
     */
    public void goToItem(int index) {
        if (playerFiles != null && playerFiles.size() > playerNumber && index >= 0 && index < playerFiles.size()) {
            if (progressHandler != null)
                progressHandler.removeCallbacks(this);
            playerNumber = index;
            initMediaPlayer();
        }

    }
}
