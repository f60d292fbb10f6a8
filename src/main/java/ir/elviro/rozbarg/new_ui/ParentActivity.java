/*
 * Base screen for the app's activities. It binds the media player service from onCreate to
 * onDestroy and receives EventBus events only between onStart and onStop, copying player events
 * onto a play button, a list row button and the shared mini player bar. Playback starts by sending
 * the attachment list to the service as Gson JSON, and the bound instance is read back through
 * getPlayer(). As WebServiceIFace it shows and hides a progress sheet, turns exceptions into
 * snackbars and offers a retry dialog. A ReLogin event clears the stored session and opens
 * LoginActivity.
 */
package ir.elviro.rozbarg.new_ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.ReLogin;
import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.player.media.PlayListComplete;
import ir.elviro.rozbarg.new_ui.player.media.PlayerShown;
import ir.elviro.rozbarg.new_ui.player.media.ProgressUpdate;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.adapter.FileListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.login.LoginActivity;
import ir.elviro.rozbarg.new_ui.view_model.video.VideoPlayerDetail;
import ir.elviro.rozbarg.new_ui.widget.view.EveryWhereMediaPlayerList;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.PrefManager;

import java.net.ConnectException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ParentActivity extends AppCompatActivity implements WebServiceIFace {
    public AppCompatImageView playView;
    private FileListAdapter.AudioFile audioFile;
    private NewMediaPlayerService player;
    private EveryWhereMediaPlayerList everyWhereMediaPlayer;
    private BottomSheetDialog progressDialog;
    /**
     * Fragments pushed together with their tab id and popped last in, first out; the list lives
     * only as long as this activity instance.
     */
    private final ArrayList<Pair<Integer, Fragment>> backStack = new ArrayList<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type is ignored, so player stays null and every null check below
            // still applies.
            if (!(service instanceof NewMediaPlayerService.LocalBinder)) return;
            player = ((NewMediaPlayerService.LocalBinder) service).getService();
            player.fireMediaplayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service is lost; the event handlers and setEveryWhereMediaPlayer
            // treat a null player as nothing playing.
            player = null;
        }
    };

    /**
     * Subclasses find their mini player view and pass it to setEveryWhereMediaPlayer;
     * NewsDetailActivity calls this at the end of its onCreate.
     */
    public abstract void setUniversalMediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy releases this
        // binding, so the two calls must stay paired.
        bindService(new Intent(this, NewMediaPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check keeps a second onStart from registering the same subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stopped screen receives no events, so its views are refreshed again only by events
        // that arrive after the next onStart.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // onServiceDisconnected is not called for a normal unbind, so player keeps its last value
        // until the activity is gone.
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * Null before the service connects and after the connection is lost.
     */
    public NewMediaPlayerService getPlayer() {
        return player;
    }

    public void playSoundFile(ArrayList<AttachmentItem> items) {
        Intent intent = new Intent(this, NewMediaPlayerService.class);
        // The whole list travels as one JSON string under item, and selected is always 0 here.
        intent.putExtra("item", new Gson().toJson(items));
        intent.putExtra("selected", 0);
        // The intent is delivered through startService as well as the binding, and the bar is
        // shown at once instead of waiting for the first MediaPlayer event.
        startService(intent);
        showEveryWhereMediaPlayer();
    }

    public void playSoundFile(AttachmentItem item) {
        // Wraps the single item so that both overloads share the list path.
        ArrayList<AttachmentItem> items = new ArrayList<>();
        items.add(item);
        playSoundFile(items);
    }

    public void playVideoFile(AttachmentItem item) {
        Intent intent = new Intent(this, VideoPlayerDetail.class);
        // The video screen receives the item as JSON in the data extra.
        intent.putExtra("data", new Gson().toJson(item));
        startActivity(intent);
    }

    public void setAudioFile(FileListAdapter.AudioFile audioFile) {
        this.audioFile = audioFile;
    }

    public void setEveryWhereMediaPlayer(EveryWhereMediaPlayerList everyWhereMediaPlayer) {
        this.everyWhereMediaPlayer = everyWhereMediaPlayer;
        // Visible only when a service is bound and has a current item; a bar set before the
        // service connects starts hidden until a MediaPlayer event or playSoundFile shows it.
        if (everyWhereMediaPlayer != null)
            everyWhereMediaPlayer.setVisibility(player != null && player.getCurrentItem() != null ? View.VISIBLE : View.GONE);
    }

    public EveryWhereMediaPlayerList getEveryWhereMediaPlayer() {
        return everyWhereMediaPlayer;
    }

    private void showEveryWhereMediaPlayer() {
        // PlayerShown is posted only on a change from hidden to visible, so repeated MediaPlayer
        // events do not post it again.
        if (everyWhereMediaPlayer != null && everyWhereMediaPlayer.getVisibility() != View.VISIBLE) {
            everyWhereMediaPlayer.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new PlayerShown());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MediaPlayer mediaPlayer) {
        // Both icons follow the bound player's isPlaying, not the event object: the screen's
        // playView toggles pause and play, the list row's button toggles stop and play.
        boolean playing = player != null && player.isPlaying();
        if (playView != null)
            playView.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        if (audioFile != null)
            audioFile.play.setImageResource(playing ? R.drawable.ic_stop : R.drawable.ic_play);
        // With no bar, no bound player or no current item nothing more changes; otherwise the bar
        // is shown and gets the title, the event's duration as its maximum and the play icon.
        if (everyWhereMediaPlayer == null || player == null || player.getCurrentItem() == null)
            return;
        showEveryWhereMediaPlayer();
        everyWhereMediaPlayer.setTitle(player.getCurrentItem().getTitle());
        everyWhereMediaPlayer.setMax(mediaPlayer.getDuration());
        everyWhereMediaPlayer.setPlayIcon(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressUpdate event) {
        // Progress values go straight to the bar with no check against the maximum set from the
        // duration.
        if (everyWhereMediaPlayer != null)
            everyWhereMediaPlayer.setProgress(event.progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayListComplete event) {
        // When the list ends, every known play button goes back to the play icon and the bar is
        // hidden until playback starts again.
        if (playView != null)
            playView.setImageResource(R.drawable.ic_play);
        if (audioFile != null)
            audioFile.play.setImageResource(R.drawable.ic_play);
        if (everyWhereMediaPlayer != null)
            everyWhereMediaPlayer.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReLogin event) {
        // The login screen ignores ReLogin, so it does not clear and restart itself.
        if (this instanceof LoginActivity)
            return;
        // Name, token and image are emptied before the login screen starts, so the old session is
        // gone even if that screen is left.
        PrefManager.getInstance(this).setName("");
        PrefManager.getInstance(this).setToken("");
        PrefManager.getInstance(this).setImage("");
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back cannot
        // return to a screen that used the old login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showSnackBar(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public void addItemToDownloaded(AttachmentItem item) {
        PrefManager.getInstance(this).addDownloadList(item);
    }

    public Intent getPickImageChooserIntent() {
        return Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), null);
    }

    /**
     * Below Android M permissions come with the install, so true is returned at once. Otherwise,
     * while read access is missing, read and write are both requested with request code 1 and
     * false is returned, and the caller must try again after the permission result.
     */
    public boolean getStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    public Pair<Integer, Fragment> popFragmentFromBackStack() {
        // An empty stack gives null instead of throwing.
        return backStack.isEmpty() ? null : backStack.remove(backStack.size() - 1);
    }

    public void pushFragmentToBackStack(int tabId, Fragment fragment) {
        backStack.add(new Pair<>(tabId, fragment));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showProgress() {
        // runOnUiThread lets callers on any thread use this; a new sheet is made only when none is
        // showing, so overlapping calls show a single sheet.
        runOnUiThread(() -> {
            if (progressDialog == null || !progressDialog.isShowing())
                progressDialog = DialogHelper.showProgressBottomSheet(this);
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(() -> {
            // Dismisses only the most recently made sheet; before the first showProgress it does
            // nothing.
            if (progressDialog != null)
                progressDialog.dismiss();
        });
    }

    @Override
    public void handelWebserviceException(Exception exception) {
        // A ConnectException becomes the localized no-network text, and any other exception shows
        // its own message; a null or empty message shows nothing.
        String message = exception instanceof ConnectException ? getString(R.string.network_not_connected) : exception.getMessage();
        // "login" is the 401 marker; ReLogin handles it
        if (message != null && !message.isEmpty() && !message.equals("login"))
            runOnUiThread(() -> showSnackBar(message));
    }

    @Override
    public void showTryAgainDialog(MutableLiveData<Boolean> tryAgainLiveData) {
        // The dialog shows the no-network text with an empty second text, and its callback sets
        // true on the caller's LiveData.
        runOnUiThread(() -> DialogHelper.showTitleDialog(this, getString(R.string.network_not_connected), "",
                () -> tryAgainLiveData.setValue(true)));
    }
}
