/*
 * Robolectric tests that drive the account screen through the shared Screens helpers: register a
 * user, reach the profile from the menu, edit and save it, check each field's save refusal, change
 * the avatar and log out. openAccount waits for the profile to load before it returns. avatarFrom
 * consumes the activity that the sheet started; the test then writes the image file that intent
 * asked for and delivers the result, and cropAndUpload takes the next started crop request. The
 * order matters because both helpers read the same queue of started activities.
 */
package com.renraro.seed.diary;

import static com.renraro.seed.diary.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.braletor.lmsp.android.usm.component.USMStack;
import com.renraro.seed.diary.ui.LoginActivity;
import com.renraro.seed.diary.ui.account.AccountActivity;
import com.renraro.seed.diary.ui.menu.MenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The account: the profile on the stand-in of stubs/, its edit, the avatar and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final ExternalResource screens = hooks();

    @Test
    public void accountLoadsSavesChangesAndLogsOut() throws Exception {
        String user = unique("account-user");
        MenuActivity menu = register(user, "pass123", user + "@seed.test", "张三");
        AccountActivity account = openAccount(menu, user);
        assertEquals(user + "@seed.test", text(account, R.id.item_email));
        assertEquals("张三", text(account, R.id.item_name));

        // The first click on button_right switches the screen into editing; after a save the
        // button reads edit again, as checked below.
        click(account, R.id.button_right);
        type(account, R.id.item_name, "李四");
        click(account, R.id.item_sex);
        ListView sexes = latestDialog().findViewById(R.id.list_dialog);
        // Row 1 of the sex dialog is the one expected to show as 女 afterwards.
        sexes.performItemClick(null, 1, 1);
        pickDate(account, R.id.item_birthday, "1990-05-20");
        assertEquals("女", text(account, R.id.item_sex));
        assertEquals("1990-05-20", text(account, R.id.item_birthday));
        type(account, R.id.item_address, "杭州");
        type(account, R.id.item_mobile, "13800138000");
        type(account, R.id.item_qq, "12345");
        type(account, R.id.item_wechat, "li_si");
        type(account, R.id.item_password, "new456");
        type(account, R.id.item_password1, "new456");
        click(account, R.id.button_right);
        waitForToast("保存成功");
        assertEquals(string(R.string.edit), text(account, R.id.button_right));
        // a second save on the same screen goes with the new password
        click(account, R.id.button_right);
        assertEquals("保存成功", clickForToast(account.findViewById(R.id.button_right)));

        AccountActivity again = openAccount(menu, user);
        assertEquals("李四", text(again, R.id.item_name));
        assertEquals("女", text(again, R.id.item_sex));
        assertEquals("1990-05-20", text(again, R.id.item_birthday));
        assertEquals("杭州", text(again, R.id.item_address));
        assertEquals("13800138000", text(again, R.id.item_mobile));
        assertEquals("12345", text(again, R.id.item_qq));
        assertEquals("li_si", text(again, R.id.item_wechat));

        // Logout asks first, and wConfirmBtn0 is the confirming button; until it is pressed the
        // screen must still be alive.
        click(again, R.id.logout);
        Dialog ask = latestDialog();
        assertEquals("是否确定注销？", text(ask, R.id.w_confirm_msg));
        assertFalse(again.isFinishing());
        click(ask.findViewById(R.id.wConfirmBtn0));
        assertTrue(again.isFinishing());
        assertTrue(menu.isFinishing());
        // After logout the login screen is expected at the bottom of USMStack.activityStack, while
        // the account and menu screens are finishing.
        LoginActivity login = (LoginActivity) USMStack.activityStack.get(0);
        assertFalse(login.isFinishing());
        // The old password is refused and the one saved during editing lets the user in, so the
        // saved password is the one checked at login.
        logIn(login, user, "pass123");
        waitForToast("用户名或密码错误");
        logIn(login, user, "new456");
        assertOpens(MenuActivity.class, nextStarted());
    }

    @Test
    public void accountSaveChecks() throws Exception {
        String user = unique("account-check-user");
        AccountActivity account = openAccount(register(user, "pass123", "", ""), user);
        // Enter editing once; every case below saves from this same editing state.
        click(account, R.id.button_right);
        // This text has 25 characters, one more than the 24 that the length messages name.
        String longText = "一二三四五六七八九十一二三四五六七八九十一二三四五";
        Object[][] cases = {{R.id.item_name, longText, "姓名长度不能超过24个!"},
                {R.id.item_email, "a@b", string(R.string.email_warning1)},
                {R.id.item_address, longText, "地址长度不能超过24!"},
                {R.id.item_mobile, "12345", string(R.string.mobile_warning)},
                {R.id.item_qq, "qq1", string(R.string.qq_warning)},
                {R.id.item_wechat, longText, "微信号长度不能超过24!"},
                {R.id.item_password1, "abc", string(R.string.password_warning)},
                {R.id.item_password, "ab", string(R.string.password_warning1)},
                {R.id.item_password, "abd", string(R.string.password_warning2)}};
        // Each row holds a field, a value that must be refused, and the toast expected for it.
        for (Object[] c : cases) {
            int id = (Integer) c[0];
            // The old value is put back after each case, so only one field is wrong at each save.
            String before = text(account, id);
            type(account, id, (String) c[1]);
            click(account, R.id.button_right);
            assertEquals(c[2], toast());
            // password1 keeps "abc", so the two password rows that follow are judged against it,
            // and "abd" differs from it by one letter.
            if (id != R.id.item_password1) {
                type(account, id, before);
            }
        }
        // Refused saves leave the screen in editing, so the button still shows the save label.
        assertEquals(string(R.string.save), text(account, R.id.button_right));
    }

    @Test
    public void avatarFromTheCameraOrTheGalleryCroppedUploadedAndShown() throws Exception {
        String user = unique("avatar-user");
        MenuActivity menu = register(user, "pass123", "", "");
        AccountActivity account = openAccount(menu, user);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The header must not start at width 180, or the camera step's check would pass without
        // any upload.
        assertTrue(headerWidth(account) != 180);

        // 拍照: the camera writes its picture where the intent asks
        IntentForResult shot = avatarFrom(account, R.id.take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri taken = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 320 by 240 picture is written at the path the camera intent asked for, which is what a
        // camera app would do.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(taken.getPath()));
        // The data is null, as from a camera that writes to EXTRA_OUTPUT, so the app must pick up
        // the file it named itself.
        shadowOf(account).receiveResult(shot.intent, Activity.RESULT_OK, null);
        cropAndUpload(account, taken, 180);

        IntentForResult pick = avatarFrom(account, R.id.pick_photo);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File photo = new File(account.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The gallery answers with the picked file's URI in the data, and the crop request below
        // must take that URI as its source.
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAndUpload(account, Uri.fromFile(photo), 150);

        AccountActivity again = openAccount(menu, user);
        // The reopened screen gets its avatar asynchronously; a width of 150 shows that the
        // gallery upload, the later one, is what the server kept.
        waitFor("the avatar from the server", () -> headerWidth(again) == 150);
    }

    /** The avatar's sheet: a tap on the header, then one of its buttons. */
    private static IntentForResult avatarFrom(AccountActivity account, int button) {
        click(account, R.id.header_image);
        // The sheet is the application's latest popup window, and its buttons sit in its content
        // view.
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(button));
        // This consumes the started request, so cropAndUpload later sees the crop request as the
        // next one.
        return shadowOf(account).getNextStartedActivityForResult();
    }

    /** The crop screen writes a square of this side where it was asked to; the upload shows it. */
    private static void cropAndUpload(AccountActivity account, Uri source, int side) throws Exception {
        // This runs only after the source result was delivered, which is what makes the app start
        // the crop.
        IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", new File(cropped.getPath()));
        // Toasts are cleared so that the wait sees this upload's toast and not the same text left
        // from an earlier upload.
        ShadowToast.reset();
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForToast("上传成功!");
        assertEquals(side, headerWidth(account));
    }

    /** The menu's account entry, waiting until the profile has loaded. */
    private static AccountActivity openAccount(MenuActivity menu, String user) throws Exception {
        click(menu, R.id.account_layout);
        AccountActivity account = open(nextStarted());
        // The username field is filled once the profile has loaded, so it is the sign to wait for.
        waitFor("the profile", () -> user.equals(text(account, R.id.item_username)));
        return account;
    }

    private static int headerWidth(Activity account) {
        Drawable d = ((ImageView) account.findViewById(R.id.header_image)).getDrawable();
        // Any other drawable, including none, gives -1, so comparisons with 150 or 180 fail
        // instead of throwing.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}
