/*
 * Runs a three-step sign-in on one screen: phone entry, code confirmation and profile completion,
 * each a custom frame swapped into centerFrame. The frames call back through the LoginIFace
 * methods. getPhoneConfirm stores the number and requests a code, and sendPhoneConfirm submits
 * that code with the messaging token. The reply is saved to PrefManager and leads either to the
 * home list or to the profile step. Gallery and crop results come back through onActivityResult
 * and end in completeFrame's image, so the profile frame must already be built. While resumed,
 * String events on the default EventBus are submitted as verification codes.
 */
package ir.elviro.rozbarg.new_ui.view_model.login;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yalantis.ucrop.UCrop;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.login.views.ConfirmPhoneFrame;
import ir.elviro.rozbarg.new_ui.view_model.login.views.PhoneFrame;
import ir.elviro.rozbarg.new_ui.view_model.login.views.ProfileCompleteFrame;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ParentActivity implements LoginIFace {

    FrameLayout centerFrame;
    FrameLayout centerProgress;
    AppCompatImageView centerLogo;

    ProfileCompleteFrame completeFrame;

    /**
     * The step frame currently shown in centerFrame; reSendPhoneConfirm flips it in place.
     */
    View currentView;

    /**
     * Holds only the most recent progress sheet, so hideProgress dismisses that one; a second
     * showProgress before hideProgress replaces the reference.
     */
    BottomSheetDialog dialog;

    /**
     * Set by getPhoneConfirm and reused by the confirm request, by the resend, by PrefManager on
     * success, and to prefill PhoneFrame when it is shown again.
     */
    String number = "";
    String numberCode = "";
    /**
     * Filled asynchronously from onCreate and null until that task succeeds; it is passed as-is to
     * confirmPhone.
     */
    String fireBaseToken;

    /**
     * Request code that onActivityResult matches to treat a result as a picked image and start
     * cropping.
     */
    public final int RESULT_LOAD_IMG = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // SCREEN_ORIENTATION_LOCKED exists only from API 18, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Must run before addView below, because it assigns centerFrame.
        initView();

        // Starts the flow on the phone-entry step when no frame has been set yet.
        if (currentView == null) {
            PhoneFrame phoneFrame = new PhoneFrame(this);
            phoneFrame.initView();
            phoneFrame.setActivity(this);
            currentView = phoneFrame;
        }

        centerFrame.addView(currentView);
        // A failed token task just returns, leaving fireBaseToken null for the confirm request.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    fireBaseToken = task.getResult();
                });

    }

    /**
     * Fetches the year calendar and stores the raw response string in PrefManager. The re-read and
     * get(0) throw only for a non-array or empty array, and any exception is swallowed.
     */
    public void getCalender() {
        MutableLiveData mutableLiveData = new MutableLiveData<>();
        WebServiceCaller.getInstance(this).call(WebService.getInstance(getContext()).getYearCalender(), mutableLiveData);
        mutableLiveData.observe(getLifecycleOwner(), object -> {
            try{
                PrefManager.getInstance(getContext()).setFullYearCalender(object.toString());
                String fullCalender = PrefManager.getInstance(getContext()).getFullYearCalender();
                new JSONArray(fullCalender).get(0);
            }catch (Exception e){
            }
        });
    }

    public void initView() {
        centerFrame = findViewById(R.id.login_center_frame);

        centerProgress = findViewById(R.id.progress);

        centerLogo = findViewById(R.id.center_logo);


        // Sizes the decorative images from screen width. At 1080 px the top image is 540x540 with
        // top margin -270, so half sits above the screen, and left margin 54.
        FrameLayout.LayoutParams topImgLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.top_img).getLayoutParams();
        topImgLayoutParams.width = getScreenWidth() / 2;
        topImgLayoutParams.height = topImgLayoutParams.width;
        topImgLayoutParams.topMargin = -topImgLayoutParams.width / 2;
        topImgLayoutParams.leftMargin = getScreenWidth() / 20;
        findViewById(R.id.top_img).setLayoutParams(topImgLayoutParams);

        FrameLayout.LayoutParams leftImgLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.left_img).getLayoutParams();
        // At 1080 px this gives width 680 and height 540, since the height comes from the top
        // image's width, and left margin 540 * -.256 = -138.
        leftImgLayoutParams.width = (int) (getScreenWidth() * .63);
        leftImgLayoutParams.height = topImgLayoutParams.width;
        leftImgLayoutParams.leftMargin = (int) (topImgLayoutParams.width * -.256);
        findViewById(R.id.left_img).setLayoutParams(leftImgLayoutParams);

        FrameLayout.LayoutParams rightImgLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.right_img).getLayoutParams();
        // The same size as the left image; right margin 540 * -.36 = -194 at 1080 px.
        rightImgLayoutParams.width = (int) (getScreenWidth() * .63);
        rightImgLayoutParams.height = topImgLayoutParams.width;
        rightImgLayoutParams.rightMargin = (int) (topImgLayoutParams.width * -.36);
        findViewById(R.id.right_img).setLayoutParams(rightImgLayoutParams);

        // Runs on every initView call, so each creation of this screen refetches the calendar.
        getCalender();
    }

    /**
     * Rebuilds the phone frame prefilled with the saved number and replaces centerFrame's content
     * at once.
     */
    public void showPhoneFrame(boolean animate) {

        PhoneFrame phoneFrame = new PhoneFrame(this);
        phoneFrame.initView(number);
        phoneFrame.setActivity(this);

        currentView = phoneFrame;
        centerFrame.removeAllViews();
        centerFrame.addView(currentView);
    }

    public void showConfirmPhoneFrame(boolean animate, String number) {

        ConfirmPhoneFrame confirmPhoneFrame = new ConfirmPhoneFrame(this);
        confirmPhoneFrame.initView();
        confirmPhoneFrame.setActivity(this, number);

        currentView = confirmPhoneFrame;
        centerFrame.removeAllViews();
        centerFrame.addView(currentView);
    }

    /**
     * Keeps the frame in completeFrame because the crop result in onActivityResult writes into
     * completeFrame.image.
     */
    public void showCompleProfileFrame(boolean animate) {
        completeFrame = new ProfileCompleteFrame(this);
        completeFrame.initView();
        completeFrame.setActivity(this);

        currentView = completeFrame;
        centerFrame.removeAllViews();
        centerFrame.addView(currentView);
    }

    /**
     * Two-phase swap. The old content slides right by its own width over 250 ms; only on its end
     * is the new view attached and slid in from -1 width to 0.
     */
    private void animateLeftToRight(final View view) {
        TranslateAnimation slideOutRightAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        slideOutRightAnimation.setDuration(250);
        slideOutRightAnimation.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inFromLeft.setDuration(250);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        slideOutRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                centerFrame.removeAllViews();
                centerFrame.addView(view);
                centerFrame.startAnimation(inFromLeft);
            }
        });
        centerFrame.startAnimation(slideOutRightAnimation);
    }

    /**
     * Mirror of animateLeftToRight: the old content slides left by its width, then the new view
     * enters from the right.
     */
    private void animateRightToLeft(final View view) {
        TranslateAnimation slideOutRightAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        slideOutRightAnimation.setDuration(250);
        slideOutRightAnimation.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inFromLeft.setDuration(250);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        slideOutRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                centerFrame.removeAllViews();
                centerFrame.addView(view);
                centerFrame.startAnimation(inFromLeft);
            }
        });
        centerFrame.startAnimation(slideOutRightAnimation);
    }

    /**
     * The swap happens in the flip-out end listener, so the new view appears only when the first
     * half finishes. The reverse flip then runs on the same centerFrame.
     */
    private void animateFlip(final View view) {
        final Animator flipOutAnimator = AnimatorInflater.loadAnimator(this, R.anim.flip);
        final Animator flipInAnimator = AnimatorInflater.loadAnimator(this, R.anim.flip_reverse);

        flipOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                centerFrame.removeAllViews();
                centerFrame.addView(view);
                flipInAnimator.setTarget(centerFrame);
                flipInAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flipOutAnimator.setTarget(centerFrame);
        flipOutAnimator.start();
    }

    @Override
    public void loadPage(int index, boolean animate) {
        // 0 is phone entry, 1 is code confirmation, 2 is profile completion; any other index does
        // nothing.
        switch (index) {
            case 0: {
                showPhoneFrame(animate);
                centerLogo.setImageResource(R.drawable.ic_welcome_logo);
            }
            break;
            case 1: {
                showConfirmPhoneFrame(animate, number);
                centerLogo.setImageResource(R.drawable.ic_welcome_logo);
            }
            break;
            case 2: {
                showCompleProfileFrame(animate);
                centerLogo.setImageResource(R.drawable.ic_welcome_logo);
            }
            break;
        }
    }

    @Override
    public void showProgress() {
        // Posted to the UI thread so it can be called from callbacks on other threads.
        runOnUiThread(() -> {
            dialog = DialogHelper.showProgressBottomSheet(this);
        });

    }

    @Override
    public void hideProgress() {
        runOnUiThread(() -> {
            if (dialog != null)
                dialog.dismiss();
        });

    }

    @Override
    public void getPhoneConfirm(ButtonEx btnPhoneConf, String numberCode, String number) {
        // Saved before the request so that confirm, resend and the prefill of PhoneFrame see the
        // new number.
        this.number = number;
        this.numberCode = numberCode;
        MutableLiveData mutableLiveData = new MutableLiveData<>();
        WebServiceCaller.getInstance(this).call(WebService.getInstance(getContext()).getPhoneCode(this.number), mutableLiveData, true);
        // Moves to the confirm step whenever any value is posted to this LiveData; each call adds
        // a fresh LiveData and observer.
        mutableLiveData.observe(getLifecycleOwner(), o -> loadPage(1, true));
    }

    @Override
    public void sendPhoneConfirm(ButtonEx btnPhoneConf, String verConfCode) {
        MutableLiveData mutableLiveData = new MutableLiveData<>();
        WebServiceCaller.getInstance(this).call(WebService.getInstance(getContext()).confirmPhone(this.number, verConfCode, fireBaseToken), mutableLiveData, true);
        mutableLiveData.observe(getLifecycleOwner(), o -> {
            // Only a JSONArray reply is handled; its first object carries access_token, user and
            // login_status.
            if (o instanceof JSONArray) {
                try {
                    // The number, token, name and image are stored before login_status is read. A
                    // reply without login_status throws, which is caught and printed, so the
                    // stored values stay while the confirm frame remains shown.
                    PrefManager.getInstance(this).setNumber(this.number);
                    JSONObject jsonObject = ((JSONArray) o).getJSONObject(0);
                    if (jsonObject.has("access_token")) {
                        PrefManager.getInstance(this).setToken(jsonObject.getString("access_token"));
                    }
                    if (jsonObject.has("user")) {
                        JSONObject userObj = jsonObject.getJSONObject("user");

                        if (userObj.has("name")) {
                            PrefManager.getInstance(this).setName(userObj.getString("name"));
                        }
                        if (userObj.has("image")) {
                            PrefManager.getInstance(this).setImage(userObj.getString("image"));
                        }
                    }

                    String login_status = jsonObject.getString("login_status");
                    // "login" in any case opens the home list and closes this screen; any other
                    // status moves to the profile step.
                    if (login_status.equalsIgnoreCase("login")) {
                        startActivity(new Intent(LoginActivity.this, HomeActivityList.class));
                        finish();
                    } else {
                        loadPage(2, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void completeProfile(ButtonEx btnCompleteProfile, String name, String imageUrl) {

        MediatorLiveData mediatorLiveData = new MediatorLiveData<Object>();
        WebServiceCaller.getInstance(this).call(WebService.getInstance(getContext()).updateProfile(name, imageUrl), mediatorLiveData, true);
        mediatorLiveData.observe(this, o -> {
            // The entered name is stored locally before the reply is parsed.
            PrefManager.getInstance(this).setName(name);
            // Errors reading the returned image are swallowed, so navigation below happens for any
            // value posted.
            try {
                JSONObject jsonObject = ((JSONArray) o).getJSONObject(0);
                if (jsonObject.has("user")) {
                    JSONObject userObj = jsonObject.getJSONObject("user");
                    if (userObj.has("image")) {
                        PrefManager.getInstance(this).setImage(userObj.getString("image"));
                    }
                }
            } catch (Exception e) {

            }

            startActivity(new Intent(LoginActivity.this, HomeActivityList.class));
            finish();

        });
    }

    @Override
    public void reSendPhoneConfirm() {
        // Reuses the saved numberCode and number. When the reply arrives, getPhoneConfirm's
        // observer loads step 1 again, replacing the flipped frame with a new confirm frame.
        getPhoneConfirm(null,this.numberCode, this.number);
        animateFlip(currentView);
    }

    @Override
    public void setUniversalMediaPlayer() {

    }

    /**
     * First back press sets this flag and shows a hint; a second press within 2000 ms finishes,
     * after which the delayed reset clears it.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
        } else {
            doubleBackToExitPressedOnce = true;
            showSnackBar(getResources().getString(R.string.back));

            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSnackBar(String message) {
        // Delegates to showToast, so messages appear as long toasts.
        showToast(message);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The check keeps a second registration from failing. onPause unregisters, so codes arrive
        // only while this screen is in front.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Any String posted on the default bus is treated as a verification code and submitted on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        sendPhoneConfirm(null, s);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Canceled results are ignored. Inside, any exception, such as null data, a null cursor or
        // no profile frame, is caught and reported with the pick-error message.
        if (resultCode == RESULT_OK) {

            try {
                if (requestCode == RESULT_LOAD_IMG) {
                    final Uri imageUri = data.getData();
                    // Asks the content resolver for the picked image's file path through the DATA
                    // column.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    // moveToFirst is false for an empty cursor, and hasRow then keeps the column
                    // from being read, leaving the path null.
                    boolean hasRow = cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String imgDecodableString = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();


                    // Without a path the original Uri goes to the cropper. With one, below Android
                    // N it becomes a file Uri; from N on it becomes a FileProvider content Uri
                    // under the package name plus ".provider".
                    Uri uri = imgDecodableString == null ? imageUri : Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(imgDecodableString)) : FileProvider
                            .getUriForFile(this,
                                    getApplicationContext().getPackageName() + ".provider", new File(imgDecodableString));


                    new File(getCacheDir(), "img.jpg").delete();
                    // Crops to a square of at most 256x256 into img.png in the cache directory.
                    // The result returns here with UCrop.REQUEST_CROP.
                    UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "img.png")))
                            .withAspectRatio(16, 16).withMaxResultSize(256, 256)
                            .start(LoginActivity.this);

                } else if (requestCode == UCrop.REQUEST_CROP) {
                    final Uri resultUri = UCrop.getOutput(data);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Decodes the cropped file in ARGB_8888, keeping an alpha channel for the
                    // circular clip below.
                    Bitmap b = BitmapFactory.decodeFile(resultUri.getPath(), options);

                    // Scales to exactly 256x256 before clipping, so the shown avatar has a fixed
                    // size whatever the decoded dimensions.
                    completeFrame.image.setImageBitmap(UiUtils.GetBitmapClippedCircle(Bitmap.createScaledBitmap(b, 256, 256, true)));
                }

            } catch (Exception e) {
                e.printStackTrace();
                showSnackBar(getResources().getString(R.string.pick_image_error));
            }


        }
    }
}
