/*
 * Tests the login screen from typing a number to reaching home, plus a stale token sending home
 * back to login. page returns the frame currently in the login container, whose type tells which
 * step is shown; requestCode and typeCode fill in and submit the phone and code steps as a user
 * does. server.lastCode gives the code the test server issued for a number in its 98-prefixed
 * form. smsPdu builds a raw SMS so the app's receiver can pick up the code without typing.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.rey.material.widget.CheckBox;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.widget.residemenu.ResideMenu;
import ir.elviro.rozbarg.new_ui.view_model.login.LoginActivity;
import ir.elviro.rozbarg.new_ui.view_model.login.views.ConfirmPhoneFrame;
import ir.elviro.rozbarg.new_ui.view_model.login.views.PhoneFrame;
import ir.elviro.rozbarg.new_ui.view_model.login.views.ProfileCompleteFrame;

public class LoginTest extends AppTest {

    private static View page(LoginActivity a) {
        // The activity swaps step frames into this container, so child 0 is always the visible
        // step.
        return ((ViewGroup) a.findViewById(R.id.login_center_frame)).getChildAt(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types the number on the phone page as the user does (ticks the rules box, taps sign in). */
    private static void requestCode(LoginActivity a, String typed) {
        View phone = page(a);
        ((EditText) phone.findViewById(R.id.phone_number)).setText(typed);
        ((CheckBox) phone.findViewById(R.id.rule_ch)).setChecked(true);
        tap(phone.findViewById(R.id.btnSignIn));
    }

    private static void typeCode(LoginActivity a, String code) {
        View confirm = page(a);
        ((EditText) ((ViewGroup) confirm.findViewById(R.id.edit)).getChildAt(0)).setText(code);
        tap(confirm.findViewById(R.id.ok));
    }

    @Test
    public void requestCodeOpensCodePageWithCountdown() {
        LoginActivity a = start(LoginActivity.class, null);
        requestCode(a, "912345");
        // "912345" is too short, so a local error toast appears and the phone step stays.
        assertEquals(a.getString(R.string.phone_number_err), ShadowToast.getTextOfLatestToast());
        assertTrue(page(a) instanceof PhoneFrame);

        requestCode(a, "09123456789");
        waitFor(() -> page(a) instanceof ConfirmPhoneFrame);
        // The typed 09123456789 reaches the server as 989123456789, the leading 0 replaced by 98,
        // and the issued code has five digits.
        assertEquals(5, server.lastCode("989123456789").length());
        settle(1000);
        // One second after the code step opens, the timer reads between 01:50 and 01:59.
        assertTrue(text(page(a), R.id.timer).matches("01:5\\d"));
    }

    @Test
    public void confirmTypedCodeLogsInExistingProfile() throws Exception {
        login("989120000002", "علی");
        // The account exists with a name, but the cleared token makes the app treat the user as
        // signed out.
        pref().setToken("");
        LoginActivity a = start(LoginActivity.class, null);
        requestCode(a, "9120000002");
        waitFor(() -> page(a) instanceof ConfirmPhoneFrame);

        typeCode(a, "123");
        // A three-digit code is rejected locally before any request.
        assertEquals(a.getString(R.string.code_number_err), ShadowToast.getTextOfLatestToast());
        typeCode(a, "00000");
        // A five-digit wrong code gets the server's error toast, leaves the code step open and
        // stores no token.
        waitFor(() -> "کد تایید اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(a) instanceof ConfirmPhoneFrame);
        assertEquals("", pref().getToken());

        typeCode(a, server.lastCode("989120000002"));
        waitFor(a::isFinishing);
        assertEquals(HomeActivityList.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("علی", pref().getName());
        assertEquals("9120000002", pref().getNumber());
        // The stored token must now be accepted by the server.
        assertFalse(call("GET", "/inbox", null, pref().getToken()).contains("Unauthenticated"));
    }

    @Test
    public void smsCodeSignsUpAndProfileCompletes() throws Exception {
        LoginActivity a = start(LoginActivity.class, null);
        requestCode(a, "9120000003");
        waitFor(() -> page(a) instanceof ConfirmPhoneFrame);

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The body is the server's SMS prefix followed by the code, delivered as an SMS_RECEIVED
        // broadcast with PDUs and the 3gpp format.
        sms.putExtra("pdus", new Object[]{smsPdu(ApiServer.SMS_PREFIX + server.lastCode("989120000003"))});
        sms.putExtra("format", "3gpp");
        context().sendBroadcast(sms);
        waitFor(() -> page(a) instanceof ProfileCompleteFrame);
        // A new number goes on to profile completion with a token of 36 characters.
        assertEquals(36, pref().getToken().length());

        tap(page(a).findViewById(R.id.btnSignIn));
        // Submitting an empty name shows the name error.
        assertEquals(a.getString(R.string.name_err), ShadowToast.getTextOfLatestToast());

        File png = new File(a.getCacheDir(), "img.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 300 by 300 PNG in the cache directory serves as both the picked image and the crop
            // result.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // an image picked from an app that gives no file path is cropped from its address
        Robolectric.buildContentProvider(FileProvider.class).create(a.getPackageManager().resolveContentProvider("ir.elviro.rozbarg.provider", 0));
        Uri picked = Uri.parse("content://ir.elviro.rozbarg.provider/cache/img.png");
        Shadows.shadowOf(a).callOnActivityResult(a.RESULT_LOAD_IMG, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked content address must be passed to the crop screen as its input.
        assertEquals(picked, Shadows.shadowOf(a).getNextStartedActivity().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Shadows.shadowOf(a).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png)));
        ((EditText) page(a).findViewById(R.id.name)).setText("سارا");
        tap(page(a).findViewById(R.id.btnSignIn));
        waitFor(a::isFinishing);

        assertTrue(pref().getImage().contains("/avatars/989120000003"));
        // The saved avatar address contains the full number and answers HTTP 200, so the upload
        // reached the server.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(pref().getImage()).openConnection()).getResponseCode());
        Activity home = next(a);
        ViewGroup content = home.findViewById(android.R.id.content);
        // The side menu is added as the last child of the content view.
        View menu = content.getChildAt(content.getChildCount() - 1);
        assertTrue(menu instanceof ResideMenu);
        assertEquals("سارا", text(menu, R.id.name));
    }

    @Test
    public void staleTokenSendsHomeBackToLogin() {
        pref().setToken("stale");
        pref().setName("رضا");
        HomeActivityList home = start(HomeActivityList.class, null);
        // The server rejects the stale token, so home finishes, starts login and clears the token.
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref().getToken());
    }

    /** A GSM SMS-DELIVER PDU (UCS-2 body) as the radio hands it to Android. */
    private static byte[] smsPdu(String body) {
        // UTF-16BE gives the UCS-2 bytes; the last header byte holds their count, and the cast
        // keeps only its low 8 bits, so the body must be under 256 bytes.
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        byte[] head = {0x00, 0x04, 0x0b, (byte) 0x91, (byte) 0x89, 0x21, 0x43, 0x65, (byte) 0x87, (byte) 0xf9,
                0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) ud.length};
        byte[] pdu = new byte[head.length + ud.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(ud, 0, pdu, head.length, ud.length);
        return pdu;
    }
}
