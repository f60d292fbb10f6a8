/*
 * Bottom sheet that shows and controls the track held by a NewMediaPlayerService. Play and pause
 * call the service directly, while seeking is sent as EventBus events. Progress updates and the
 * end of the playlist also arrive as EventBus events, but only between onStart and onStop, while
 * the sheet is registered. The sheet closes from the close button, from a user dismissal when
 * cancelable, or on PlayListComplete.
 */
package ir.elviro.rozbarg.new_ui.view_model.sound_player;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.player.media.PlayListComplete;
import ir.elviro.rozbarg.new_ui.player.media.ProgressUpdate;
import ir.elviro.rozbarg.new_ui.player.media.SeekMedia;
import ir.elviro.rozbarg.new_ui.player.media.SeekPositionMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundPlayerBottomSheet extends BottomSheetDialogFragment {
    private final NewMediaPlayerService player;
    private final boolean cancelable;
    private ImageView play;
    private SeekBar seekbar;

    public SoundPlayerBottomSheet(Context context, NewMediaPlayerService player, boolean cancelable) {
        this.player = player;
        this.cancelable = cancelable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cv_sound_player_bottomsheet, container, false);
        // The constructor argument decides whether a tap outside or a back press can close the
        // sheet.
        setCancelable(cancelable);
        play = view.findViewById(R.id.play);
        seekbar = view.findViewById(R.id.seekbar);
        if (player != null && player.getCurrentItem() != null) {
            ((TextView) view.findViewById(R.id.name)).setText(player.getCurrentItem().getTitle());
            // The bar's range is the track's full duration, so the progress from ProgressUpdate
            // and the position sent in SeekPositionMedia share its units.
            seekbar.setMax(player.getMediaPlayer().getDuration());
        }
        updatePlayIcon();
        play.setOnClickListener(v -> {
            // With no player, the button does nothing.
            if (player == null) return;
            if (player.isPlaying()) player.pauseMedia();
            else player.playMedia();
            // The icon is refreshed after the toggle so it matches the new playing state.
            updatePlayIcon();
        });
        // true seeks forward and false seeks backward; whoever handles SeekMedia decides the
        // amount.
        view.findViewById(R.id.seek_forward).setOnClickListener(v -> EventBus.getDefault().post(new SeekMedia(true)));
        view.findViewById(R.id.seek_backward).setOnClickListener(v -> EventBus.getDefault().post(new SeekMedia(false)));
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are sent. setProgress in onMessageEvent also reaches this
                // method, with fromUser false, so updates from the player are not sent back as
                // seeks.
                if (fromUser) EventBus.getDefault().post(new SeekPositionMedia(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    private void updatePlayIcon() {
        play.setImageResource(player != null && player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events stop reaching the sheet once it is stopped.
        // This must stay paired with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressUpdate event) {
        // ThreadMode.MAIN delivers this on the main thread, where the SeekBar must be touched.
        seekbar.setProgress(event.progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayListComplete event) {
        // The state-loss variant allows the dismissal even if this event arrives after the host's
        // state has been saved.
        dismissAllowingStateLoss();
    }
}
