/*
 * Shared static helpers for the app's screens: font loading, digit and unit conversion, Glide
 * image loading with various crops and caching rules, bitmap and Base64 conversion, status bar and
 * keyboard handling, and building the note and favourite row views from stored JSON. Nearly all
 * methods are static and stateless, except that a lazily created singleton and
 * setCustomViewFromFavs both write the static mContext, which the instance dpToPx reads. The row
 * builders parse each item's JSON data with GsonBuilder and fill inflated layouts.
 * loadSubjectItemToFrame adds a summary block under the favourite subject row. Images in those
 * rows load through the loaders here.
 */
package ir.elviro.rozbarg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.KoshkItem;
import ir.elviro.rozbarg.model.SubjectModel;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelLessonItem;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace.FavItemActionIFace;
import ir.elviro.rozbarg.new_ui.widget.imageZoom.ImageViewTouch;
import ir.elviro.rozbarg.new_ui.widget.imageZoom.ImageViewTouchBase;
import ir.elviro.rozbarg.new_ui.widget.lessonview.LessonViewItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UiUtils {


    /**
     * Singleton slot; set by the first getInstance call and never cleared.
     */
    private  static UiUtils utils;

    /**
     * Context used by the instance dpToPx; set by the constructor and overwritten by every
     * setCustomViewFromFavs call, so it holds whichever context wrote last.
     */
    private static Context mContext;
    /**
     * Only the first call creates the instance; later calls return it and ignore the passed
     * context, so mContext keeps the first caller's context unless setCustomViewFromFavs replaces
     * it.
     */
    public static UiUtils getInstance(Context context)
    {
        if ( utils == null )
            utils = new UiUtils(context);
        return utils;
    }

    private UiUtils(Context context)
    {
        mContext = context;
    }


    /**
     * Builds a new Typeface from the asset on every call, with no caching, so callers that need it
     * often should keep the result.
     */
    public static Typeface getTypeface( Context context )
    {

        return Typeface.createFromAsset(context.getAssets(),
                "font/dana.ttf");
    }
    public static Typeface getBoldTypeface( Context context )
    {

        return Typeface.createFromAsset(context.getAssets(),
                "font/danab.ttf");
    }
    /**
     * Turns the int into its decimal text, for example -5 becomes "-5", then applies the String
     * overload.
     */
    public static String NumberToFarsi(int income )
    {
        return NumberToFarsi("" + income );
    }

    /**
     * The context argument is not read; null gives an empty string and any other input comes back
     * unchanged.
     */
    public static String NumberToFarsi(Context context,String income )
    {
        if ( income == null )
            return "";

        return income;
    }

    // Digits are left as they are; only null is mapped to an empty string
    public static String NumberToFarsi(String income )
    {
        return income == null ? "" : income;
    }

    /***
     * convert farsi digits to english digits
     * @param income
     * @return
     */

    public static String NumberToEn(String income )
    {


        // Null maps to an empty string so callers can chain without checks.
        if ( income == null )
            return "";

        // Each of the ten replace calls maps one Persian digit to its ASCII digit; all other
        // characters, including ASCII digits, pass through untouched.
        return income.replace("۱", "1")
                .replace("۲", "2")
                .replace("۳", "3")
                .replace("۴", "4")
                .replace("۵", "5")
                .replace("۶", "6")
                .replace("۷", "7")
                .replace("۸", "8")
                .replace("۹", "9")
                .replace("۰", "0");
    }

    /**
     * Uses the static mContext, so it works only after getInstance has run or after
     * setCustomViewFromFavs has set the context.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Rounds instead of truncating: 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dp * displayMetrics.density);
    }

    public static int dpToPx(Context context,int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    public static float convertPxToDp(Context context,float px){

        // densityDpi / 160 is the scale against a 160 dpi baseline: 48 px at 480 dpi gives 48 / 3
        // = 16.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static int getFontSize(Context context,int selected )
    {
        // Any selected value other than 0 to 3 leaves size at 0, so the method returns 0.
        float size = 0 ;
        switch ( selected )
        {

            case 0 :
                size = context.getResources().getDimensionPixelSize(R.dimen.text_size_small);
                break ;
            case 1 :
                size = context.getResources().getDimensionPixelSize(R.dimen.text_size_mid);
                break;
            case 2 :
                size = context.getResources().getDimensionPixelSize(R.dimen.text_size_larg);
                break;
            case 3 :
                size = context.getResources().getDimensionPixelSize(R.dimen.text_size_xlarg);
                break;
        }
        // The dimension is read in pixels and converted back to dp, then truncated to int.
        return (int)convertPxToDp(context,size);
    }

    public static String getImageBase64( ImageView imageView  )
    {
        try {
            // The cast throws when the drawable is not a BitmapDrawable, or when the view has no
            // drawable; the catch then turns that into "-1".
            Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 50 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 50, baos); //bm is the bitmap object
            byte[] byteArrayImage = baos.toByteArray();
            return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        } catch ( Exception e )
        {
            // "-1" is the failure marker, so callers must check for it before they treat the
            // result as Base64.
            return "-1";
        }

    }

    public static void openURL( Context context , String url  )
    {
        try {
            // Uri.parse does not validate the URL; the failure case is caught when no activity can
            // handle the intent, and the user is then shown a short toast.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        }catch ( Exception e )
        {
            Toast.makeText(context,context.getString(R.string.op_not_found),Toast.LENGTH_SHORT).show();
        }
    }



    public static String getImageBase64( Bitmap bitmap  )
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50, which drops any transparency in the bitmap and trades detail for a
        // smaller string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] byteArrayImage = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, and getImageBitmap decodes it with the
        // same flag.
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
    }

    public static Bitmap getImageBitmap(String source)
    {
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception is
        // not caught here.
        byte[] decodedString = Base64.decode(source, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image, so callers must
        // allow for a null result.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public static void loadImageSimple(Context mActivity, ImageView imageView, String url) {

        Glide.with( mActivity  ).load(url).into(imageView);
    }

    public static void loadImageRoundCorners(Context mActivity, ImageView imageView, String url) {

        // The 10 dp value is passed to RoundedCornersTransformation along with white as its
        // colour, and border 0 is passed instead of borderSize.
        int padding = dpToPx(mActivity,10);
        int borderSize =  dpToPx(mActivity,2);
        RequestOptions requestOptions = new RequestOptions();
        // Order matters: CenterCrop fills the target first, then the corner transformation works
        // on the cropped bitmap.
        requestOptions = requestOptions.transforms(new CenterCrop() , new RoundedCornersTransformation(mActivity, padding, 0,"#ffffff",0));
        // RESOURCE caches the transformed result on disk, so a repeat load skips both decoding and
        // the transformation.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE );

        Glide
                .with(mActivity )
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Skipping both memory and disk caches forces a fresh download each time, so a changed avatar
     * at the same URL shows at once.
     */
    public static void loadAvatarImage(Context mActivity, ImageView imageView, String url) {

        Glide.with( mActivity  )
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(imageView);


    }

    public static void loadImageRoundCornerCenterInside(Context mActivity, ImageView imageView, String url) {

        // The corner value here is 5 dp, half of loadImageRoundCorners, and borderSize, 2 dp, is
        // passed to the transformation.
        int padding = dpToPx(mActivity,5);
        int borderSize =  dpToPx(mActivity,2);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new FitCenter(),new RoundedCornersTransformation(mActivity, padding, 0,"#ffffff",borderSize));
        // DATA caches the original downloaded bytes, so the FitCenter and corner steps run again
        // on every load.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA );

        Glide
                .with(mActivity)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadImageCircle(Context mActivity, ImageView imageView, String url) {
        Glide
                .with(mActivity )
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    public static void loadBookImage(Context mActivity, ImageView imageView, String url) {

        // An empty URL returns without touching the view, and a null URL throws here on length().
        if ( url.length() < 1 )
            return;

        // The corner radius is 7 dp, converted to pixels for Glide's RoundedCorners.
        Glide.with( mActivity  ).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(dpToPx(mActivity , 7)))).into(imageView);
    }

    public static void loadProfileImage(Activity mActivity, ImageView imageView) {

        // Skips the work when the activity is gone or finishing, because Glide.with on a destroyed
        // activity fails.
        if( mActivity!= null && !mActivity.isFinishing()  && imageView != null )
        {

            // The profile picture is read from a fixed file in the app cache directory; the
            // bundled profile_logo drawable is the fallback when that file is absent.
            File file = new File(mActivity.getCacheDir(), "img.png" );
            if ( file.exists() )
            {

                // Both caches are skipped because the file name never changes, so a cached copy
                // would hide a newly saved picture.
                Glide.with( mActivity  )
                        .load(file)
                        .apply(RequestOptions.circleCropTransform())
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(imageView);
            }
            else {


                Glide.with( mActivity  )
                        .load(R.drawable.profile_logo)
                        .apply(RequestOptions.circleCropTransform())
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(imageView);
            }
        }

    }

    /**
     * Returns a Glide target that shows the loaded bitmap as a RoundedBitmapDrawable, with radius
     * given in pixels, in place of the plain bitmap.
     */
    public static BitmapImageViewTarget getRoundedImageTarget( final Context context, final ImageView imageView, final float radius ) {
        return new BitmapImageViewTarget(imageView) {

            @Override
            protected void setResource(final Bitmap resource) {

                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(radius);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        };
    }

    // create a circular bitmap
    public static Bitmap getCircularBitmap( Bitmap srcBitmap){
        Bitmap dstBitmap = null;

        // The output is a square whose side is the shorter edge: a 300x200 source gives a 200x200
        // bitmap.
        if (srcBitmap.getWidth() > srcBitmap.getHeight()) {
            dstBitmap = Bitmap.createBitmap(srcBitmap.getHeight(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dstBitmap);
        Paint paint = new Paint();
        // Source and destination rects are the same, so the source is drawn unscaled from its
        // top-left corner, and only the part inside the square circle survives.
        Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());

        // Integer division: an odd side of 201 gives radius and centre 100, which leaves the last
        // row and column outside the circle.
        float rectF = srcBitmap.getWidth() > srcBitmap.getHeight() ? srcBitmap.getHeight() / 2 : srcBitmap.getWidth() / 2;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so the corners outside the circle stay
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        // The circle's colour does not matter, only its coverage, because SRC_IN then keeps source
        // pixels only where the circle was drawn.
        paint.setColor(0xff424242);
        canvas.drawCircle(rectF, rectF, rectF, paint);

        // SRC_IN draws the source only where the destination is already opaque, which clips it to
        // the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, rect, rect, paint);

        return dstBitmap;
    }

    /**
     * Matches whole words only after lowercasing, so "MP3" counts but "audio/mpeg" does not; a
     * null type throws.
     */
    public static boolean isAudio( String type )
    {


        ArrayList<String> audio = new ArrayList<>();
        audio.add("audio");
        audio.add("mp3");
        audio.add("ogg");
        audio.add("wav");
        audio.add("wma");
        audio.add("aac");
        // The list is rebuilt on every call; contains does an exact equals against each of the six
        // entries.
        return audio.contains(type.toLowerCase());
    }


    /**
     * Only the exact word "video", in any case, returns true; file extensions are not recognised
     * here, unlike in isAudio.
     */
    public static boolean isVideo( String type )
    {
        ArrayList<String> types = new ArrayList<>();
        types.add("video");
        return types.contains(type.toLowerCase());
    }
    public static boolean isPDF( String type )
    {
        ArrayList<String> types = new ArrayList<>();
        types.add("pdf");
        return types.contains(type.toLowerCase());
    }

    public static boolean isImage( String type )
    {
        ArrayList<String> types = new ArrayList<>();
        types.add("image");
        return types.contains(type.toLowerCase());
    }


    public static void loadImageSq(Context mActivity, ImageView imageView, String url) {

        // Null or empty URL clears both background and image to the transparent drawable so a
        // recycled view shows no old picture, then returns without a request.
        if ( url == null  || url.length() < 1 )
        {

            imageView.setBackgroundResource(R.drawable.transparent);
            imageView.setImageResource(R.drawable.transparent);
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCrop();
        // Glide decodes at a fixed 256 dp square, then center-crops, whatever the view's size is.
        requestOptions = requestOptions.override(dpToPx(mActivity,256),dpToPx(mActivity,256));
        requestOptions = requestOptions.placeholder(R.drawable.transparent);
        // A failed load shows the launcher icon, while the placeholder stays transparent during
        // loading.
        requestOptions = requestOptions.error(R.drawable.ic_launcher);
        // No disk cache, with HIGH priority, so every call downloads again and goes ahead of
        // normal requests in Glide's queue.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE );
        requestOptions = requestOptions.priority(Priority.HIGH );

        Glide
                .with( mActivity  )
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static String convertNumbers( Context context , String income )
    {
        if ( income == null )
            return "";

        // When isRTLLang is false, any Persian digits become ASCII; otherwise the lines below turn
        // ASCII digits into Persian ones.
        if ( !UiUtils.isRTLLang(context) )
            return NumberToEn(income);
        // Each replace maps one ASCII digit to its Persian form, for example "12" becomes a
        // two-digit Persian string.
        income = income.replace("1","۱");
        income = income.replace("2","۲");
        income = income.replace("3","۳");
        income = income.replace("4","۴");
        income = income.replace("5","۵");
        income = income.replace("6","۶");
        income = income.replace("7","۷");
        income = income.replace("8","۸");
        income = income.replace("9","۹");
        income = income.replace("0","۰");
        income = income.replace("%","%");
        return income ;
    }


    public static boolean isNetworkConnected( Context context )
    {
        // Returns false when the service is missing, when there is no active network, or when the
        // active network is not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static int getDrakerColor( String colorCode ,int drakerSize  )
    {

        // A "#" is added when it is missing and the code is uppercased, so "ff8040" becomes
        // "#FF8040"; Color.parseColor throws on anything it can't parse.
        colorCode = (colorCode.startsWith("#") ? "" : "#" )+colorCode.toUpperCase();
        int c = Color.parseColor(colorCode);


        // Each channel is scaled by (100 - drakerSize) percent with integer division: with 25, red
        // 255 becomes 191, green 128 becomes 96, and blue 64 becomes 48.
        int red = ( Color.red(c)* (100-drakerSize) ) /100;
        int green = ( Color.green(c)* (100-drakerSize) ) /100;
        int blue = ( Color.blue(c)* (100-drakerSize) ) /100;

        // Color.rgb returns a fully opaque colour, so any alpha in the input is dropped.
        return Color.rgb(red,green,blue);
    }

    /**
     * Same percentage scaling as the String overload, for a colour that is already an int; alpha
     * is dropped here too.
     */
    public static int getDrakerColor( int intC  ,int drakerSize  )
    {
        int c = intC;
        int red = ( Color.red(c)* (100-drakerSize) ) /100;
        int green = ( Color.green(c)* (100-drakerSize) ) /100;
        int blue = ( Color.blue(c)* (100-drakerSize) ) /100;

        return Color.rgb(red,green,blue);
    }


    public static void setStatusBarColor( Activity activity , int c )
    {
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(c);
        }
    }
    public static void setStatusBarColor( Activity activity , int c , int statusBarForeground )
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Resets all system UI visibility flags to 0, which clears any light status bar flag,
            // so the bar shows its default icon colour.
            activity.getWindow().getDecorView().setSystemUiVisibility(0);

            // finally change the color
            window.setStatusBarColor(c);
        }
    }

    /**
     * Returns true for every context, which makes convertNumbers always take its Persian digit
     * path.
     */
    public static boolean isRTLLang( Context context )
    {

        return true;
    }


    public static String textSpan( String raw )
    {

        // Pattern.quote makes the tags match as literal text rather than as regex.
        raw = raw.replaceAll(Pattern.quote("</span>"),"</font>");
        // Only this exact prefix is rewritten: <span style="color:red">x</span> becomes <font
        // color="red">x</font>, while spans with other spacing or attributes stay as they are.
        raw = raw.replaceAll(Pattern.quote("<span style=\"color:"),"<font color=\"");
        return raw ;
    }

    /**
     * Expects date as three parts split by "/" with the month in the middle, 1-based; a month
     * outside the array range, or a non-number, throws.
     */
    public static String getDateFormatter(Context context , String date , CalenderHelper.CalenderType calenderType )
    {

        String month = "" ;

        switch ( calenderType )
        {
            case shamsi :
                // The month number chooses a name from the string array of that calendar: month
                // "07" gives index 6.
                month = context.getResources().getStringArray(R.array.shamsi_month)[Integer.parseInt(date.split("/")[1])-1];
                break;
            case miladi :
                month = context.getResources().getStringArray(R.array.miladi_month)[Integer.parseInt(date.split("/")[1])-1];
                break;
            case ghamari :
                month = context.getResources().getStringArray(R.array.ghamari_month)[Integer.parseInt(date.split("/")[1])-1];
                break;

        }
        // For miladi, date "a/m/c" becomes "a Month c"; for the other calendars the first and
        // third parts swap, giving "c Month a".
        String out = date.split("/")[(calenderType == CalenderHelper.CalenderType.miladi ? 0 : 2)]+" "+month+" "+date.split("/")[(calenderType == CalenderHelper.CalenderType.miladi ? 2 : 0)];
        // NumberToFarsi only maps null to empty, so both branches return out unchanged.
        out = calenderType == CalenderHelper.CalenderType.miladi ? out : UiUtils.NumberToFarsi(out);
        return out ;

    }


    /**
     * Reads a static int field by name through reflection, for example a field of a generated R
     * class.
     */
    public static int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);
            // The argument to getInt is ignored for a static field; an instance field would need a
            // real object.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks any failure, such as a missing field or a non-int field, and the stack
            // trace is printed.
            return -1;
        }
    }



    /***
     * Hide keyboard
     * @param mActivity
     */

    public static void hideKeyboard(Activity mActivity) {

        // Hides whatever soft keyboard is attached to the focused window; it has no effect when no
        // keyboard is shown.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = mActivity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            // A view that was never attached has no window token, so this branch only keeps the
            // call below from failing on null.
            view = new View(mActivity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /***
     *
     * @param time : the milliseconds as long
     * @param digit : number of time part 2 for minute ans seconds , 3 for hour, minute and seconds
     * @return
     */
    public static String toTime(long time , int digit )
    {
        // time is in milliseconds; sec ends up holding whole minutes, from which hours and the
        // minute part are taken.
        long sec = time /1000 ;
        sec = (sec/60);
        int h = (int) (sec /60);
        int m = (int) (sec % 60);
        // Seconds are taken again from the original value: 3725000 ms gives h=1, m=2, s=5, so
        // digit 3 gives "01:02:05" and digit 2 gives "02:05".
        int s = (int) (time/1000 %60);
        String out = "" ;
        // Any digit other than 3 uses the minutes:seconds form, and hours are then dropped rather
        // than folded into the minutes.
        if ( digit == 3 )
            out = (h<10 ? "0" : "")+""+h+":"+(m<10 ? "0" : "")+""+m+":"+(s<10 ? "0" : "")+""+s  ;
        else out = (m<10 ? "0" : "")+""+m+":"+(s<10 ? "0" : "")+""+s  ;
        return out ;
    }
    /**
     * Replaces the frame's content with one row built from the note's stored JSON, chosen by its
     * type value.
     */
    public static void setCustomViewFromNotes(Context context , FrameLayout cView , Note item )
    {

        // Cleared first so repeated binding, such as in a recycled list row, never stacks old
        // rows.
        cView.removeAllViews();

        View v = null ;
        if ( item.getType() == ExtraItemType.Taghche.value)
        {
            v = LayoutInflater.from(context).inflate(R.layout.row_note_cv_taghche,null);
            // The JSON is parsed into a SubjectModel here, and parsed again for the description
            // line.
            SubjectModel subjectModel = GsonBuilder.getInstance().fromJson(item.getData(), SubjectModel.class);
            ((TextViewEx)v.findViewById(R.id.title)).setText(subjectModel.getMonasebat());
            ((TextViewEx)v.findViewById(R.id.desc)).setText(GsonBuilder.getInstance().fromJson(item.getData(), SubjectModel.class).getTitle());
            // Line and card colours follow the calendar type: shamsi, ghamari, and every other
            // type including miladi falls back to the miladi colours.
            v.findViewById(R.id.line_color).setBackgroundColor(subjectModel.getCalenderType() == CalenderHelper.CalenderType.shamsi ? context.getResources().getColor(R.color.shamsi) : (subjectModel.getCalenderType() == CalenderHelper.CalenderType.ghamari ? context.getResources().getColor(R.color.ghamari) : context.getResources().getColor(R.color.miladi )));
            ((CardView)v.findViewById(R.id.root)).setCardBackgroundColor( subjectModel.getCalenderType() == CalenderHelper.CalenderType.shamsi ? context.getResources().getColor(R.color.shamsi_lite) : (subjectModel.getCalenderType() == CalenderHelper.CalenderType.ghamari ? context.getResources().getColor(R.color.ghamari_lite) : context.getResources().getColor(R.color.miladi_lite )));

        }
        else if ( item.getType() ==ExtraItemType.Koshk.value)
        {
            v = LayoutInflater.from(context).inflate(R.layout.row_note_cv_koshk,null);
            KoshkItem koshkItem = GsonBuilder.getInstance().fromJson(item.getData(), KoshkItem.class);
            ((TextViewEx)v.findViewById(R.id.title)).setText(koshkItem.getTitle());

        }
        else if ( item.getType() ==ExtraItemType.Safir.value)
        {


            // The Safir row is a LessonViewItem built in code, with its state line, top circle,
            // fav and note controls hidden.
            LessonViewItem lst = new LessonViewItem(context);
            lst.stateLine.setVisibility(View.GONE);
            lst.topCircle.setVisibility(View.GONE);
            lst.fav.setVisibility(View.GONE);
            lst.note.setVisibility(View.GONE);
            ChannelLessonItem channelLessonItem = GsonBuilder.getInstance().fromJson(item.getData(), ChannelLessonItem.class);
            // The cast needs context to be a ParentActivity, or it throws ClassCastException; the
            // lesson's single attachment is wrapped in a mutable list.
            lst.setData((ParentActivity) context,channelLessonItem,new ArrayList<>(Collections.singletonList(channelLessonItem.getAttachment())),null,null);
            v = lst;

        }

        // An unknown type leaves v null, and the frame stays empty.
        if ( v != null )
            cView.addView(v);

    }


    /**
     * Builds a favourite row like setCustomViewFromNotes, adds delete and open actions that call
     * back through actionIFace, and sets mContext to this activity.
     */
    public static void setCustomViewFromFavs(ParentActivity context , FrameLayout cView , Fav item , FavItemActionIFace actionIFace )
    {
        // Overwrites the shared static context that the instance dpToPx and the image load below
        // use.
        mContext = context;
        cView.removeAllViews();
        View v = null ;
        if ( item.getType() == ExtraItemType.Taghche.value)
        {
            v = LayoutInflater.from(context).inflate(R.layout.row_fav_cv_taghche,null);

            SubjectModel subjectModel = GsonBuilder.getInstance().fromJson(item.getData(), SubjectModel.class);
            ((TextViewEx)v.findViewById(R.id.monasebat)).setText(subjectModel.getMonasebat());
            // Delete is passed to the caller, which decides how to remove the item and refresh the
            // list.
            v.findViewById(R.id.img_delete).setOnClickListener(view -> {

                actionIFace.deleteItem(item);
            });
            // The date badge is tinted by calendar type, with the same three-way choice as the
            // note rows.
            v.findViewById(R.id.date_color).setBackgroundTintList(ColorStateList.valueOf( subjectModel.getCalenderType() == CalenderHelper.CalenderType.shamsi ? context.getResources().getColor(R.color.shamsi) : (subjectModel.getCalenderType() == CalenderHelper.CalenderType.ghamari ? context.getResources().getColor(R.color.ghamari) : context.getResources().getColor(R.color.miladi ))));

            v.findViewById(R.id.root).setOnClickListener(view -> {

                // The colour passed to the detail screen comes from the converted day's calendar
                // type, shamsi by default.
                int color = context.getResources().getColor(R.color.shamsi) ;
                if ( subjectModel.convertSubjectToDay("").getCalenderType() == CalenderHelper.CalenderType.miladi)
                    color = context.getResources().getColor(R.color.miladi) ;
                else if ( subjectModel.convertSubjectToDay("").getCalenderType() == CalenderHelper.CalenderType.ghamari)
                    color = context.getResources().getColor(R.color.ghamari) ;
                ActivityStarter.goToFishDetail(
                        context,
                        subjectModel.getId(),
                        color
                );

            });
            // Adds the title, parent, view count and attachment-type icons under the row.
            loadSubjectItemToFrame(context,subjectModel,v.findViewById(R.id.data));

            // Event data
            try {
                // When the subject's JSON has an "event" object, the date, occasion text and image
                // are replaced with the event's values; any parse error is ignored and the values
                // already set remain.
                JSONObject jsonObject = new JSONObject(subjectModel.getJsonData());
                if ( jsonObject.has("event"))
                {
                    CalenderEventsItem calenderEventsItem = GsonBuilder.getInstance().fromJson(jsonObject.getJSONObject("event").toString(), CalenderEventsItem.class);
                    // Only month and day come from the event; the year shown is whatever the newly
                    // created calendar holds.
                    JalaliCalendar jdf = new JalaliCalendar();
                    jdf.setMonth(calenderEventsItem.getMonth());
                    jdf.setDay(calenderEventsItem.getDay());

                    ((TextViewEx)v.findViewById(R.id.date)).setText(jdf.getDay()+" "+jdf.getMonthString()+" "+jdf.getYear());
                    ((TextViewEx)v.findViewById(R.id.monasebat)).setText(calenderEventsItem.getName());
                    loadImageRoundCorners(mContext, v.findViewById(R.id.img),calenderEventsItem.getThumb());

                }
            }catch (Exception e){
            }

        }
        else if ( item.getType() ==ExtraItemType.Koshk.value)
        {
            // Koshk row: the title, the first sub-title or empty, and a "more" text built from the
            // title count.
            v = LayoutInflater.from(context).inflate(R.layout.row_fav_cv_koshk , null);
            KoshkItem koshkItem = GsonBuilder.getInstance().fromJson(item.getData(), KoshkItem.class );
            ((TextViewEx)v.findViewById(R.id.title)).setText(koshkItem.getTitle());
            ((TextViewEx)v.findViewById(R.id.desc)).setText(koshkItem.getTitles().size() > 0 ? koshkItem.getTitles().get(0).getTitle() : "");
            ((TextViewEx)v.findViewById(R.id.more)).setText(UiUtils.NumberToFarsi(koshkItem.getTitleCount()+" "+context.getString(R.string.koshk_more_item)));
            // The top image is placed from the screen width: its right margin is a third of the
            // width and its own width is half of it.
            AppCompatImageView img = v.findViewById(R.id.top_img);
            ((RelativeLayout.LayoutParams)img.getLayoutParams()).rightMargin = context.getScreenWidth()/3 ;

            ((RelativeLayout.LayoutParams)img.getLayoutParams()).width = context.getScreenWidth()/2 ;

            v.findViewById(R.id.img_delete).setOnClickListener(view -> {

                actionIFace.deleteItem(item);
            });
            // Tapping the row opens the detail screen for this id.
            v.findViewById(R.id.root).setOnClickListener(view -> {

                ActivityStarter.goToKoshkDetail(
                        context,
                        koshkItem.getId()
                );

            });
        }
        else if ( item.getType() ==ExtraItemType.Safir.value)
        {


            // The Safir favourite uses a layout with an embedded LessonViewItem, unlike the note
            // row, which builds one in code.
            v = LayoutInflater.from(context).inflate(R.layout.row_fav_cv_safir,null);
            LessonViewItem lst = v.findViewById(R.id.lesson_view);
            lst.stateLine.setVisibility(View.GONE);
            lst.topCircle.setVisibility(View.GONE);
            lst.fav.setVisibility(View.GONE);
            lst.note.setVisibility(View.GONE);
            ChannelLessonItem channelLessonItem = GsonBuilder.getInstance().fromJson(item.getData(), ChannelLessonItem.class);
            lst.setData(context,channelLessonItem,new ArrayList<>(Collections.singletonList(channelLessonItem.getAttachment())),null,null);
            ((TextViewEx)v.findViewById(R.id.title)).setText(channelLessonItem.getName());
            v.findViewById(R.id.img_delete).setOnClickListener(view -> {

                actionIFace.deleteItem(item);
            });
        }

        // Runs for every type; for a type matched by none of the branches, v is still null here.
        cView.addView(v);

    }


    /**
     * Inflates the subject summary, tints the attachment icons by calendar colour, and shows only
     * the icons for file types present, then appends the summary to v.
     */
    private static void loadSubjectItemToFrame( Context mContext  ,SubjectModel subjectModel , LinearLayoutCompat v )
    {
        DayInformationItem item = subjectModel.convertSubjectToDay("");
        View p = View.inflate(mContext , R.layout.day_information_extend_detail, null);
        TextViewEx title = p.findViewById(R.id.title) ;
        TextViewEx parent = p.findViewById(R.id.parent);
        TextViewEx viewCount= p.findViewById(R.id.view_count);
        // Shamsi colour by default, replaced for miladi or ghamari.
        int selectedColor = mContext.getResources().getColor(R.color.shamsi) ;
        if ( item.getCalenderType() == CalenderHelper.CalenderType.miladi)
            selectedColor = mContext.getResources().getColor(R.color.miladi) ;
        else if ( item.getCalenderType() == CalenderHelper.CalenderType.ghamari)
            selectedColor = mContext.getResources().getColor(R.color.ghamari) ;
        ImageView text = p.findViewById(R.id.text) ;
        ImageView unknown = p.findViewById(R.id.unknown); ;
        ImageView sound = p.findViewById(R.id.sound) ;
        ImageView pdf = p.findViewById(R.id.pdf); ;
        ImageView image = p.findViewById(R.id.image); ;
        ImageView video = p.findViewById(R.id.video); ;

        // setImageTintList needs Lollipop; on older devices the icons keep their drawable colours.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            text.setImageTintList(ColorStateList.valueOf(selectedColor));
            sound.setImageTintList(ColorStateList.valueOf(selectedColor));
            image.setImageTintList(ColorStateList.valueOf(selectedColor));
            video.setImageTintList(ColorStateList.valueOf(selectedColor));
            pdf.setImageTintList(ColorStateList.valueOf(selectedColor));
            unknown.setImageTintList(ColorStateList.valueOf(selectedColor));
        }

        boolean addmp3 =false ;
        boolean addvideo = false ;
        boolean addpdf = false ;
        boolean addimage = false ;
        boolean addunknown = false;
        ArrayList<AttachmentItem> a;
        // index -1 stands for the subject's own attachments, the rest for each title's files
        for ( int i=-1 ; i< subjectModel.getTitles().size() ; i++ )
        {
            if ( i ==-1 )
                a = subjectModel.getAtachments();
            else a = subjectModel.getTitles().get(i).getFiles();
            // One pass marks each file type seen; any type that is not audio, video, image or pdf
            // turns on the unknown icon.
            for ( int j=0 ; j<a.size() ; j++ )
            {
                if ( a.get(j).getFileType() == AttachmentItem.AttachmentType.audio)
                    addmp3 = true ;
                else if ( a.get(j).getFileType() == AttachmentItem.AttachmentType.video)
                    addvideo = true ;
                else if ( a.get(j).getFileType() == AttachmentItem.AttachmentType.image)
                    addimage = true ;
                else if ( a.get(j).getFileType() == AttachmentItem.AttachmentType.pdf)
                    addpdf = true ;
                else addunknown = true ;
            }
        }
        // Icons start visible in the layout and are hidden when no file of their type was found,
        // so a subject with no attachments shows none of them.
        if ( !addmp3)
            p.findViewById(R.id.sound).setVisibility(View.GONE);
        if ( !addvideo)
            p.findViewById(R.id.video).setVisibility(View.GONE) ;
        if ( !addpdf)
            p.findViewById(R.id.pdf).setVisibility(View.GONE) ;
        if ( !addimage)
            p.findViewById(R.id.image).setVisibility(View.GONE) ;
        if ( !addunknown)
            p.findViewById(R.id.unknown).setVisibility(View.GONE) ;

        title.setText(UiUtils.NumberToFarsi(item.getTitle()));
        // The view count goes through the Context overload, which only maps null to empty.
        viewCount.setText(UiUtils.NumberToFarsi(mContext,item.getViewCount()));
        parent.setText(UiUtils.NumberToFarsi(item.getParent().getTitle()));

        // FrameLayout params are used because the root view sits inside a FrameLayout in the
        // inflated layout; the 10 dp bottom margin spaces stacked summaries.
        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.bottomMargin = dpToPx(mContext, 10 );
        p.findViewById(R.id.root).setLayoutParams(pp);

        v.addView(p);
    }

    public static void farsiNumberEdittext( EditText e )
    {
        // Rewrites the field's text through NumberToFarsi after each edit while trying to keep the
        // cursor where it was.
        e.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // The listener removes itself first, because setText below would otherwise call
                // afterTextChanged again and recurse.
                e.removeTextChangedListener(this);
                int lengthBefore = e.getText().length();

                String entred = NumberToFarsi(s.toString()) ;
                // The cursor is read before setText, which moves it to the start.
                int lastpos = e.getSelectionStart();

                e.setText(entred) ;
                // The cursor moves by the change in length; with NumberToFarsi returning the same
                // text, the change is 0 and the cursor returns to lastpos.
                int newPos = lastpos+(e.getText().length() - lengthBefore) ;
                // When newPos is 0 or past the end, the else branch puts the cursor one before the
                // end of any non-empty text.
                if ( newPos > 0 && newPos <= e.getText().length() )
                {
                    e.setSelection(newPos);
                }
                else if ( e.getText().length() > 0 )
                {
                    e.setSelection(e.getText().length()-1);
                }
                // Attached again so the next edit is handled too.
                e.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }
        });
    }

    public static void callOnBackground(Callable callableFunction ){
        // Each call creates a new single-thread executor, so tasks from separate calls can run in
        // parallel in no set order.
        Executors.newSingleThreadExecutor().submit(() -> {
            try {
                // The Callable's result is dropped, and exceptions are only printed, so callers
                // get no value or error back.
                callableFunction.call();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static Bitmap GetBitmapClippedCircle(Bitmap bitmap) {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // The output has the same size as the source; pixels outside the centred circle stay
        // transparent.
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Path path = new Path();
        path.addCircle(
                (float)(width / 2)
                , (float)(height / 2)
                , (float) Math.min((width / 2), (height / 2))
                , Path.Direction.CCW);

        final Canvas canvas = new Canvas(outputBitmap);
        // The clip must be set before drawing, since it applies only to later draws on this
        // canvas.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return outputBitmap;
    }

    /**
     * Shows the image at the given URL in a zoomable dialog sized from the screen width; tapping
     * the image or the close button dismisses it.
     */
    public static void showZoomImageView(Activity context ,String image )
    {
        android.app.Dialog mDialog = new android.app.Dialog(context);
        mDialog.getWindow();
        // requestWindowFeature must come before setContentView, or the dialog throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own content shows, not the
        // default dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_image);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Dialog width is 90% of the screen width and height is 120% of that: 1080 px gives 972 by
        // 1166.
        width = width*9/10;
        final ImageViewTouch view = mDialog.findViewById(R.id.image);

        int padding = dpToPx(context,10);
        int borderSize =  0;
        RequestOptions requestOptions = new RequestOptions();
        // The bitmap is center-cropped and passed through the corner transformation before it
        // reaches the zoom view.
        requestOptions = requestOptions.transforms(new CenterCrop() , new RoundedCornersTransformation(context, padding, 0,"#ffffff",borderSize));
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE );

        Glide
                .with(context )
                .asBitmap()
                .apply(requestOptions)
                .load(image).into(new SimpleTarget<Bitmap>() {
            // The bitmap is set on the zoom view in the callback, with the view's current display
            // matrix and the values 2 and 5.
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                view.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
                Matrix matrix = view.getDisplayMatrix();
                view.setImageBitmap(resource, matrix, 2, 5);

            }
        });
        LinearLayoutCompat layout = mDialog.findViewById(R.id.root);
        // FrameLayout params are used for the root, sized with the width computed above.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width ,width*12/10 );
        layout.setLayoutParams(params);
        view.setOnClickListener(v -> {
            mDialog.dismiss();
        });

        mDialog.findViewById(R.id.close_btn).setOnClickListener(v -> {
            mDialog.dismiss();
        });
        // show is called last, after the image request has started, so the image can appear after
        // the dialog is already visible.
        mDialog.show();
    }

}
