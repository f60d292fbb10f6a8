/*
 * Collects the phone number on the login screen and allows submission only once the rules checkbox
 * is checked. initView inflates the layout and wires three handlers: a text watcher that drops a
 * leading zero, a login button that checks the number and passes it to LoginActivity with the +98
 * prefix, and a rules link that fetches the rules text from the web service and shows it in a
 * dialog. Only the three-argument constructor inflates; otherwise initView must be called.
 * setActivity must run before the button or link is tapped, since both use loginActivity.
 */
package ir.elviro.rozbarg.new_ui.view_model.login.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.rey.material.widget.CheckBox;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.login.LoginActivity;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.UiUtils;

import org.json.JSONArray;

public class PhoneFrame extends FrameLayout {

    Context context;
    LoginActivity loginActivity;
    CheckBox ruleCh;
    EditTextEx phoneNumber;
    TextViewEx rule;
    ButtonEx login;

    public PhoneFrame(Context context) {
        super(context);
        this.context = context;
    }

    public PhoneFrame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public PhoneFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView(String number) {
        initView();
        // Prefills only when a non-empty number is given; a null or empty number leaves the field
        // blank.
        if (number != null && number.length() > 0) {
            phoneNumber.setText(number);
        }
    }

    public void initView() {
        inflate(context, R.layout.cv_get_phone, this);
        ruleCh = findViewById(R.id.rule_ch);
        rule = findViewById(R.id.rule);
        rule.setOnClickListener(view -> showRuleDialog());
        phoneNumber = findViewById(R.id.phone_number);
        login = findViewById(R.id.btnSignIn);
        phoneNumber.setHint(UiUtils.NumberToFarsi("9123456789"));
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = UiUtils.NumberToEn(phoneNumber.getText().toString());
                // Calling setText runs this watcher again, so several leading zeros are removed
                // one per pass, for example 09123456789 becomes 9123456789; the rewritten text is
                // the form returned by NumberToEn.
                if (number.startsWith("0")) {
                    phoneNumber.setText(number.substring(1));
                }
            }
        });
        login.setOnClickListener(view -> {
            if (ruleCh.isChecked()) {
                String number = UiUtils.NumberToEn(phoneNumber.getText().toString());
                // Accepts exactly ten digits starting with 9, such as 9123456789; anything else
                // shows the phone number error toast.
                if (number.length() == 10 && number.startsWith("9"))
                    loginActivity.getPhoneConfirm(login, "+98", number);
                else loginActivity.showToast(loginActivity.getString(R.string.phone_number_err));
            } else
                loginActivity.showToast(loginActivity.getString(R.string.read_rule));
        });
    }

    private void showRuleDialog() {
        MutableLiveData inputRequest = new MutableLiveData<>();
        // Each tap creates a new LiveData and a new observer, and the rules result is read through
        // that LiveData.
        WebServiceCaller.getInstance(loginActivity).call(WebService.getInstance(loginActivity).rules(), inputRequest, true);

        inputRequest.observe(loginActivity, o -> {
            String description = "";
            try {
                // Reads description from the first element of the returned array; any failure,
                // such as a non-array result or an empty array, leaves the description empty and
                // the dialog still opens.
                description = ((JSONArray) o).getJSONObject(0).getString("description");
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String finalDescription = description;
            loginActivity.runOnUiThread(() -> DialogHelper.showTitleDialog(loginActivity, finalDescription, context.getString(R.string.rules), null));
        });
    }
}
