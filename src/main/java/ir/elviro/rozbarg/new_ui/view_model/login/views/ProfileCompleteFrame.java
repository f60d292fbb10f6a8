/*
 * Inflates the profile-completion layout into this frame and wires two views. The sign-in button
 * sends the typed name and the avatar, Base64-encoded by UiUtils, to the host LoginActivity. The
 * camera view opens the change-image bottom sheet. setActivity must run before any click, because
 * both listeners call that activity.
 */
package ir.elviro.rozbarg.new_ui.view_model.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.view_model.login.LoginActivity;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.UiUtils;

public class ProfileCompleteFrame extends FrameLayout {

    Context context;
    LoginActivity loginActivity;
    EditTextEx name;
    public ImageView image;
    ButtonEx login;

    public ProfileCompleteFrame(Context context) {
        super(context);
        this.context = context;
    }

    public ProfileCompleteFrame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Only this constructor calls initView; frames built with the other two keep null child views
     * until initView is called.
     */
    public ProfileCompleteFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        inflate(context, R.layout.cv_complete_profile, this);
        image = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        login = findViewById(R.id.btnSignIn);
        login.setOnClickListener(view -> {
            // The text is not trimmed, so a name of only spaces passes; an empty name shows the
            // name error toast instead.
            if (!name.getText().toString().isEmpty()) {
                loginActivity.completeProfile(login, name.getText().toString(), UiUtils.getImageBase64(image));
            } else
                loginActivity.showToast(loginActivity.getString(R.string.name_err));
        });

        findViewById(R.id.camera).setOnClickListener(view -> DialogHelper.showChangeProfileImageBottomSheet(loginActivity));
    }


}
