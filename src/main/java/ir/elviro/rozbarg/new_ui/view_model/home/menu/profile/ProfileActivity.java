/*
 * Shows the stored name, phone number and avatar from PrefManager, and lets the user change the
 * name and avatar and save them through the web service. Picking a new picture runs through
 * onActivityResult in two rounds: the picked image is handed to UCrop, and the crop result is then
 * scaled, clipped to a circle and written over the same cache file "img.png". The cache file is
 * the state shared between the pick, crop and delete branches. Saving sends the name and an
 * encoding of the avatar view, stores the returned values in PrefManager and closes the screen.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.profile;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MediatorLiveData;

import com.yalantis.ucrop.UCrop;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends ParentActivity {

    /**
     * Request code that onActivityResult matches to send the picked image into cropping.
     */
    public static final int RESULT_LOAD_IMG = 123;
    /**
     * Request code that onActivityResult matches to delete the cached avatar file and clear the
     * avatar view.
     */
    public static final int RESULT_DELETE_IMG = 321;

    EditTextEx name;
    AppCompatImageView avatar, camera;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), 1);
        // The fullscreen layout flag lets content draw under the status bar, which the next line
        // makes transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_profile);
        initView();
        setUniversalMediaPlayer();
    }

    @Override
    public void setUniversalMediaPlayer() {

    }

    private void initView() {
        progress = findViewById(R.id.progress);
        camera = findViewById(R.id.camera);
        avatar = findViewById(R.id.avatar);

        // The avatar starts from the image value stored in PrefManager, not from the cache file.
        UiUtils.loadAvatarImage(this, avatar, PrefManager.getInstance(this).getImage());

        name = findViewById(R.id.name);
        name.setText(PrefManager.getInstance(this).getName());
        TextViewEx phoneNumber = findViewById(R.id.phone_number);
        phoneNumber.setText(PrefManager.getInstance(this).getNumber());

        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.save).setOnClickListener(view -> {
            // The save button stays hidden and the progress bar stays shown until the observer
            // below receives a response.
            findViewById(R.id.save).setVisibility(View.GONE);
            findViewById(R.id.progress).setVisibility(View.VISIBLE);

            // A new LiveData is created on each click, so each observer is tied to a single
            // request.
            MediatorLiveData<Object> data = new MediatorLiveData<>();

            // The avatar is sent as the base64 that UiUtils.getImageBase64 makes from the avatar
            // view, so it is whatever that view shows at the moment of the click.
            WebServiceCaller.getInstance(ProfileActivity.this).call(
                    WebService.getInstance(getContext()).updateProfile(name.getText().toString(), UiUtils.getImageBase64(avatar)),
                    data, true);

            // The observer stores the name and the "image" field of the response's first element.
            // A JSONException is only logged, and the screen still finishes.
            data.observe(this, response -> {
                findViewById(R.id.save).setVisibility(View.VISIBLE);
                findViewById(R.id.progress).setVisibility(View.GONE);
                PrefManager.getInstance(this).setName(name.getText().toString());

                try {
                    PrefManager.getInstance(this).setImage(((JSONObject) ((JSONArray) response).get(0)).getString("image"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            });
        });

        camera.setOnClickListener(view -> {
            // The image bottom sheet opens only when getStoragePermission returns true.
            if (getStoragePermission())
                DialogHelper.showChangeProfileImageBottomSheet(this);
        });

        findViewById(R.id.logout).setOnClickListener(view -> DialogHelper.showExitBottomSheet(this));
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == RESULT_OK) {
            try {
                if (reqCode == RESULT_LOAD_IMG) {
                    Uri imageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // This queries the DATA column for a file path. picturePath stays null when
                    // there is no row or no such column, and the cursor is closed before the path
                    // is used.
                    Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();

                    Uri start;
                    // With no path, the picked content Uri goes to UCrop as it is. Below Android N
                    // a file Uri is used. From N on, a FileProvider Uri is used, with authority
                    // packageName + ".provider".
                    if (picturePath == null) {
                        start = imageUri;
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        start = Uri.fromFile(new File(picturePath));
                    } else {
                        start = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(picturePath));
                    }

                    // Any earlier crop is removed so the crop destination starts empty.
                    new File(this.getCacheDir(), "img.png").delete();

                    UCrop.of(start, Uri.fromFile(new File(this.getCacheDir(), "img.png")))
                            .withAspectRatio(16, 16)
                            .withMaxResultSize(256, 256)
                            .start(this);
                } else if (reqCode == UCrop.REQUEST_CROP) {
                    final Uri resultUri = UCrop.getOutput(data);
                    Bitmap bitmap;
                    BitmapFactory.Options bitmap_options = new BitmapFactory.Options();
                    bitmap_options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(resultUri.getPath(), bitmap_options);
                    // The bitmap is always scaled to exactly 256x256, so a 200x200 crop is scaled
                    // up.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, true);
                    // The circle-clipped PNG overwrites the same cache file that the crop wrote. A
                    // write error is only logged, and the avatar is refreshed anyway.
                    try (FileOutputStream out = new FileOutputStream(new File(this.getCacheDir(), "img.png"))) {
                        Bitmap img = UiUtils.GetBitmapClippedCircle(bitmap);
                        img.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    UiUtils.loadProfileImage(this, avatar);
                } else if (reqCode == RESULT_DELETE_IMG) {
                    new File(this.getCacheDir(), "img.png").delete();
                    avatar.setImageDrawable(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
                showSnackBar(getResources().getString(R.string.pick_image_error));
            }
        }
    }
}
