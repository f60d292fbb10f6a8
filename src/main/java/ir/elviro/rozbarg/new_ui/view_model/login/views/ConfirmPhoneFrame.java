/*
 * Shows the phone confirmation step of login: a code entry field, a confirm button, a
 * change-number link and a two-minute resend countdown. Only the three-argument constructor calls
 * initView, which inflates the layout and wires the listeners. setActivity then needs the inflated
 * title view, and it supplies the LoginActivity that every click forwards to. Until setActivity
 * runs, clicks are ignored because each handler checks loginActivity for null. The countdown is
 * cancelled when the view leaves the window.
 */
package ir.elviro.rozbarg.new_ui.view_model.login.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.view_model.login.LoginActivity;
import ir.elviro.rozbarg.new_ui.widget.verifyer.VerifyCodeView;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

public class ConfirmPhoneFrame extends FrameLayout {

    Context context;
    LoginActivity loginActivity;
    VerifyCodeView verifyCodeView;
    TextViewEx changeNumber;
    ButtonEx confirm;
    TextViewEx timerText;
    TextViewEx timer;
    String number;
    CountDownTimer countDownTimer;

    public ConfirmPhoneFrame(Context context) {
        super(context);
        this.context = context;
    }

    public ConfirmPhoneFrame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setActivity(LoginActivity loginActivity, String number) {
        this.loginActivity = loginActivity;
        TextViewEx title_page = findViewById(R.id.title_page);
        // Fills the % placeholder in the title with the number prefixed by 0 (for example
        // 9123456789 becomes 09123456789), passed through UiUtils.NumberToFarsi; the layout must
        // already be inflated or findViewById finds no title.
        title_page.setText(title_page.getText().toString().replace("%", UiUtils.NumberToFarsi("0" + number)));
    }

    public ConfirmPhoneFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        inflate(context, R.layout.cv_confirm_phone, this);
        verifyCodeView = findViewById(R.id.edit);
        changeNumber = findViewById(R.id.back);
        confirm = findViewById(R.id.ok);
        timer = findViewById(R.id.timer);
        timerText = findViewById(R.id.timer_text);


        // Counts down 120 seconds in one-second ticks and starts as soon as the view is inflated,
        // not when the activity is set.
        countDownTimer = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Example: 95000 ms left gives 95 s, so minutes 1 and seconds 35, formatted as
                // 01:35.
                long minutes = ((millisUntilFinished / 1000) / 60);
                long second = (millisUntilFinished / 1000) % 60;
                String timeS = String.format("%02d:%02d", minutes, second);
                timer.setVisibility(VISIBLE);
                timer.setText(UiUtils.NumberToFarsi(timeS));
                timerText.setText(getResources().getString(R.string.timer_text));
                timerText.setTextColor(getResources().getColor(R.color.colorPrimaryAlpha));
                timerText.setTypeface(UiUtils.getTypeface(context));
                // During the countdown the resend text gets a listener that does nothing, so
                // tapping it has no effect.
                timerText.setOnClickListener(view -> {

                });
            }

            public void onFinish() {
                if (timerText != null) {
                    timer.setVisibility(GONE);
                    timerText.setText(getResources().getString(R.string.get_confirm_code_timmer));
                    timerText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    timerText.setTypeface(UiUtils.getBoldTypeface(context));

                    // Only after the timer finishes does the text become a resend action, styled
                    // bold in the primary color.
                    timerText.setOnClickListener(view -> {
                        if (loginActivity != null) {
                            loginActivity.reSendPhoneConfirm();
                        }
                    });


                }
            }
        }.start();

        confirm.setOnClickListener(view -> {
            if (loginActivity != null) {
                // Codes shorter than four characters get a toast; longer ones go to the activity
                // together with the button.
                if (verifyCodeView.getText().length() >= 4) {
                    loginActivity.sendPhoneConfirm(confirm, verifyCodeView.getText());
                } else {
                    loginActivity.showToast(loginActivity.getString(R.string.code_number_err));
                }
            }
        });

        changeNumber.setOnClickListener(view -> {
            if (loginActivity != null) {
                loginActivity.loadPage(0, true);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops ticks from updating views after the frame is removed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
