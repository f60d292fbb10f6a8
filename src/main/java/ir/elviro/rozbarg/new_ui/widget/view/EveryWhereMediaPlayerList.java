/*
 * Shows a media player card that can shrink to a compact form and grow back, and forwards the
 * user's taps to the playback side. Play taps go straight to the host ParentActivity's player when
 * the context is one. Otherwise play, like the seek buttons and seekbar drags, becomes an EventBus
 * event, while close sends an intent to NewMediaPlayerService. The owner pushes state in through
 * setMax, setProgress, setPlayIcon and setTitle, with times in milliseconds. initView runs once
 * from the three-argument constructor and looks up every child view that the other methods use.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.player.media.PlayPause;
import ir.elviro.rozbarg.new_ui.player.media.SeekMedia;
import ir.elviro.rozbarg.new_ui.player.media.SeekPositionMedia;
import ir.elviro.rozbarg.new_ui.widget.card.CardView;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class EveryWhereMediaPlayerList extends FrameLayout {
    private CardView card;
    private ImageView play, extend, seekForward, seekBackward, close;
    private TextViewEx name, desc, startTime, endTime;
    private LinearLayout bottomView, nameLinear, playLinear;
    private SeekBar seekbar;
    private ProgressBar progrss;
    private FrameLayout playFrame;
    /**
     * Card width in pixels for the expanded form: screen width minus the every_where_player_margin
     * dimension on each side, e.g. 1080 − 2 × 24 = 1032. It is computed once in initView and is
     * the end or start value of both width animations.
     */
    int fullWidth = 0;
    private Context context;

    public EveryWhereMediaPlayerList(Context context, AttributeSet attr) {
        this(context, attr, 0);
        this.context = context;
    }

    /**
     * Every constructor ends up here, so this is where the layout is built; the context field is
     * assigned before initView because initView and its listeners read that field.
     */
    public EveryWhereMediaPlayerList(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        this.context = context;
        initView();
    }

    public EveryWhereMediaPlayerList(Context context) {
        this(context, null);
        this.context = context;
    }

    public void initView() {
        // The context must be an Activity: the display metrics are read through a cast of
        // getContext(), and any other context type fails at this point.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        fullWidth = (int) (metrics.widthPixels - context.getResources().getDimension(R.dimen.every_where_player_margin) * 2);
        // Inflates the layout into this FrameLayout itself, so each findViewById below searches
        // the inflated children.
        inflate(context, R.layout.cv_every_where_mediaplayer, this);
        // An empty listener still makes the card clickable, so taps landing on it are consumed
        // instead of reaching views behind the player.
        findViewById(R.id.root).setOnClickListener(view -> {
        });
        card = findViewById(R.id.root);
        play = findViewById(R.id.play);
        name = findViewById(R.id.name);
        desc = findViewById(R.id.desc);
        endTime = findViewById(R.id.end_time);
        startTime = findViewById(R.id.current_time);
        playFrame = findViewById(R.id.play_frame);

        bottomView = findViewById(R.id.bottom_view);
        nameLinear = findViewById(R.id.name_linear);
        playLinear = findViewById(R.id.player_linear);
        close = findViewById(R.id.close);
        extend = findViewById(R.id.extend);
        seekForward = findViewById(R.id.seek_forward);
        seekBackward = findViewById(R.id.seek_backward);
        progrss = findViewById(R.id.bar);
        seekbar = findViewById(R.id.seekbar);

        // Starts the play icon at 44 dp, centred in its frame; both resize animations re-apply
        // this same size, so only the frame around it changes.
        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(UiUtils.dpToPx(context, 44), UiUtils.dpToPx(context, 44));
        pl.gravity = Gravity.CENTER;
        play.setLayoutParams(pl);

        play.setOnClickListener(view -> {
            // With a ParentActivity host, the toggle is decided here from its player's isPlaying
            // state; with any other context a PlayPause event is posted and the receiver decides.
            if (context instanceof ParentActivity) {
                if (((ParentActivity) context).getPlayer().isPlaying())
                    ((ParentActivity) context).getPlayer().pauseMedia();
                else ((ParentActivity) context).getPlayer().playMedia();
            } else EventBus.getDefault().post(new PlayPause());
        });

        close.setOnClickListener(view -> {
            // Close goes to NewMediaPlayerService as an intent with the "action.close" action,
            // unlike the other controls, which post EventBus events.
            Intent intent = new Intent(context, NewMediaPlayerService.class);
            intent.setAction("action.close");
            context.startService(intent);
        });

        seekForward.setOnClickListener(view -> {
            // true marks a forward seek and false a backward one; the step size is left to
            // whatever handles SeekMedia.
            EventBus.getDefault().post(new SeekMedia(true));
        });

        seekBackward.setOnClickListener(view -> {
            EventBus.getDefault().post(new SeekMedia(false));
        });

        name.setOnClickListener(view -> {

        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress also moves this seekbar, which calls back here with fromUser false;
                // the check keeps those updates from being posted back as seek requests.
                if (fromUser)
                    EventBus.getDefault().post(new SeekPositionMedia(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        extend.setOnClickListener(view -> {
            // The bottom view's visibility is the only record of the current mode: visible means
            // expanded, so a tap collapses it, and collapsing sets it to GONE once its fade ends.
            if (bottomView.getVisibility() == View.VISIBLE)
                miniPlayer();
            else maxPlayer();
        });
    }

    /**
     * Collapses to the compact card. The secondary controls fade out over 300 ms and only then
     * become GONE. Over 500 ms the play row's left padding goes from 20 dp to 0 and the card
     * narrows from fullWidth to 130 dp, at 86 dp high with 22 dp side margins. In the same time
     * the play frame grows from 44 dp to 60 dp.
     */
    private void miniPlayer() {
        extend.setImageResource(R.drawable.ic_expand);
        ValueAnimator hidePlayer = ValueAnimator.ofFloat(1, 0);
        hidePlayer.setDuration(300);
        hidePlayer.addUpdateListener(valueAnimator -> {
            bottomView.setAlpha((Float) valueAnimator.getAnimatedValue());
            nameLinear.setAlpha((Float) valueAnimator.getAnimatedValue());
            seekBackward.setAlpha((Float) valueAnimator.getAnimatedValue());
            seekForward.setAlpha((Float) valueAnimator.getAnimatedValue());
            close.setAlpha((Float) valueAnimator.getAnimatedValue());
        });
        hidePlayer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Visibility changes wait for the fade to end; hiding the views first would cut
                // the fade short.
                bottomView.setVisibility(GONE);
                nameLinear.setVisibility(GONE);
                seekBackward.setVisibility(GONE);
                seekForward.setVisibility(GONE);
                close.setVisibility(GONE);
            }
        });
        hidePlayer.start();
        final ValueAnimator animPlay = ValueAnimator.ofInt(UiUtils.dpToPx(context, 20), 0);
        animPlay.addUpdateListener(valueAnimator -> playLinear.setPadding((Integer) valueAnimator.getAnimatedValue(), 0, 0, 0));
        animPlay.setDuration(500);
        animPlay.start();
        final ValueAnimator animWidth = ValueAnimator.ofInt(fullWidth, UiUtils.dpToPx(context, 130));
        animWidth.addUpdateListener(valueAnimator -> {
            // A new LayoutParams object is set on every frame, which makes the card lay out again
            // at the interpolated width.
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams((int) valueAnimator.getAnimatedValue(), UiUtils.dpToPx(context, 86));
            lp.leftMargin = UiUtils.dpToPx(context, 22);
            lp.rightMargin = UiUtils.dpToPx(context, 22);
            card.setLayoutParams(lp);
        });
        animWidth.setDuration(500);
        animWidth.start();
        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(UiUtils.dpToPx(context, 44), UiUtils.dpToPx(context, 44));
        pl.gravity = Gravity.CENTER;
        final ValueAnimator animPlayIcon = ValueAnimator.ofInt(UiUtils.dpToPx(context, 44), UiUtils.dpToPx(context, 60));
        animPlayIcon.addUpdateListener(valueAnimator -> {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) valueAnimator.getAnimatedValue(), (int) valueAnimator.getAnimatedValue());
            playFrame.setLayoutParams(params);
            // The icon's params are set again after its frame gets new ones, keeping it at 44 dp
            // and centred while the frame around it grows.
            play.setLayoutParams(pl);
        });
        animPlayIcon.setDuration(500);
        animPlayIcon.start();


    }


    /**
     * Reverses miniPlayer with shorter timings. The fade and padding run over 200 ms and the play
     * frame shrinks from 60 dp back to 44 dp in the same time. Over 500 ms the width goes from 130
     * dp back to fullWidth, here with 20 dp margins.
     */
    private void maxPlayer() {
        extend.setImageResource(R.drawable.ic_extend);
        ValueAnimator showPlayer = ValueAnimator.ofFloat(0, 1);
        showPlayer.setDuration(200);
        showPlayer.addUpdateListener(valueAnimator -> {
            bottomView.setAlpha((Float) valueAnimator.getAnimatedValue());
            nameLinear.setAlpha((Float) valueAnimator.getAnimatedValue());
            seekBackward.setAlpha((Float) valueAnimator.getAnimatedValue());
            seekForward.setAlpha((Float) valueAnimator.getAnimatedValue());
            close.setAlpha((Float) valueAnimator.getAnimatedValue());
        });
        showPlayer.start();
        // The views become visible right away while the alpha animation above starts them from 0,
        // so they appear by fading in.
        bottomView.setVisibility(VISIBLE);
        nameLinear.setVisibility(VISIBLE);
        seekBackward.setVisibility(VISIBLE);
        seekForward.setVisibility(VISIBLE);
        close.setVisibility(VISIBLE);

        final ValueAnimator animPlay = ValueAnimator.ofInt(0, UiUtils.dpToPx(context, 20));
        animPlay.addUpdateListener(valueAnimator -> playLinear.setPadding((Integer) valueAnimator.getAnimatedValue(), 0, 0, 0));
        animPlay.setDuration(200);
        animPlay.start();


        final ValueAnimator animWidth = ValueAnimator.ofInt(UiUtils.dpToPx(context, 130), fullWidth);
        animWidth.addUpdateListener(valueAnimator -> {
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams((int) valueAnimator.getAnimatedValue(), UiUtils.dpToPx(context, 86));
            lp.leftMargin = UiUtils.dpToPx(context, 20);
            lp.rightMargin = UiUtils.dpToPx(context, 20);
            card.setLayoutParams(lp);
        });
        animWidth.setDuration(500);
        animWidth.start();
        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(UiUtils.dpToPx(context, 44), UiUtils.dpToPx(context, 44));
        pl.gravity = Gravity.CENTER;
        final ValueAnimator animPlayIcon = ValueAnimator.ofInt(UiUtils.dpToPx(context, 60), UiUtils.dpToPx(context, 44));
        animPlayIcon.addUpdateListener(valueAnimator -> {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) valueAnimator.getAnimatedValue(), (int) valueAnimator.getAnimatedValue());
            playFrame.setLayoutParams(params);
            play.setLayoutParams(pl);
        });
        animPlayIcon.setDuration(200);
        animPlayIcon.start();


    }

    /**
     * value is a position in milliseconds on the scale set by setMax. The bar animates on API 24
     * and later, where the two-argument setProgress exists, and jumps on older versions.
     */
    public void setProgress(int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progrss.setProgress(value, true);
        } else
            progrss.setProgress(value);
        seekbar.setProgress(value);
        // Minutes, then the seconds left after whole minutes: 125000 ms gives 2 minutes and 125 −
        // 120 = 5 seconds, so "02:05". Minutes above 99 print with more digits.
        String startTimeText = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(value),
                TimeUnit.MILLISECONDS.toSeconds(value) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(value))
        );

        startTime.setText(UiUtils.NumberToFarsi(startTimeText));
    }

    public void setPlayIcon(int resource) {
        play.setImageResource(resource);
    }

    /**
     * Sets the duration in milliseconds as the maximum of both bars, so setProgress values are
     * read against it. It also shows the duration in the end label, formatted like setProgress.
     */
    public void setMax(int value) {
        progrss.setMax(value);
        seekbar.setMax(value);
        String endTimeText = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(value),
                TimeUnit.MILLISECONDS.toSeconds(value) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(value))
        );

        endTime.setText(UiUtils.NumberToFarsi(endTimeText));
    }

    public void setTitle(String text) {
        name.setText(text);
    }
}
