/*
 * Drives the app's account screens on Robolectric against the replacement server held by AppHost.
 * It covers password recovery by phone, mail and security question, the captcha check for a locked
 * account, an expired token, changing the password and editing the profile. Each test gets its own
 * AppHost in setUp and stops it in tearDown. The app's clock moves only inside host.run, so every
 * tap is followed by waitFor or host.until before its result is read. Captcha and SMS codes are
 * never guessed: they are read back from host.server after the app has asked for them.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the app's start: recovering a password, account checks, the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A new one for each test, holding that test's app and server.
     */
    private AppHost host;
    /**
     * Starts null and is set only by menu and the expired-login test. Tests that read it must have
     * gone through one of these first.
     */
    private MainActivity main;

    /** Runs the app until the check holds, at most 10 s of its clock. */
    public static void waitFor(AppHost host, Callable<Boolean> check) throws Exception {
        // The check runs before each step, so a check that already holds costs no clock. 100 steps
        // of 100 ms give the 10 s bound. When the bound runs out the method returns without
        // failing, and the caller's own assertion then fails.
        for (int i = 0; i < 100 && !check.call(); i++) {
            host.run(100);
        }
    }

    /**
     * Sets the text directly, so no key events run. An id that is not a TextView throws
     * ClassCastException.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        // Converted to a String so that assertEquals compares the content rather than the
        // CharSequence type.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and runs the app until it shows a toast; its text. */
    public static String toastOf(AppHost host, Activity a, int id) throws Exception {
        // The count is taken before the tap, so an earlier toast with the same text cannot end the
        // wait.
        int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitFor(host, () -> ShadowToast.shownToastCount() > before);
        // If no new toast came within the wait, this is the last toast shown before, possibly from
        // an earlier step.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the app until a dialog with the text is in front; that dialog. */
    public static Dialog dialogWith(AppHost host, String text) throws Exception {
        // Both conditions are needed because the latest dialog may be a loading dialog without the
        // text. The wait goes on until a dialog that carries the text is the latest one.
        waitFor(host, () -> ShadowDialog.getLatestDialog() != null
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Hands the result of an activity the app has finished to the one that started it. */
    public static void deliverResult(Activity finished, Activity starter) {
        // Robolectric does not route setResult back on its own. This passes the finished
        // activity's intent as the request, together with its result code and result intent, into
        // the starter's result handling.
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Runs the app until the screen shows its captcha image; the code the server drew. */
    private String captchaOf(Activity a, int imageId) throws Exception {
        // The image is set only after the app has fetched it, and the fetch is what has the server
        // draw a code. Reading lastCaptcha before that could return an earlier code.
        waitFor(host, () -> ((ImageView) a.findViewById(imageId)).getDrawable() != null);
        return host.server.lastCaptcha();
    }

    private void newCaptcha(String old) throws Exception {
        // Waits until the server has issued a code other than old, for example after the login
        // captcha image is tapped. old must not be null.
        waitFor(host, () -> !old.equals(host.server.lastCaptcha()));
    }

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private TeenagersApp app() {
        return (TeenagersApp) host.app();
    }

    /** From the launcher through "forgot password" to the chosen way of recovery. */
    private <T extends Activity> T recover(int way, Class<T> type) throws Exception {
        // Launches from the start on every call, so a second call within one test, as in the mail
        // part of the recovery checks, walks the whole path again.
        host.launch();
        host.until(LoginActivity.class).findViewById(R.id.tvForgetPasswords).performClick();
        host.until(SelectFindPasswordActivity.class).findViewById(way).performClick();
        return host.until(type);
    }

    private ConfirmCodeActivity codeFor(ConfirmPhoneActivity phone, String number) throws Exception {
        type(phone, R.id.etConfirmPhone, number);
        phone.findViewById(R.id.btnConfirmPhone).performClick();
        ConfirmCodeActivity code = host.until(ConfirmCodeActivity.class);
        // Fills in only the picture code. The SMS code is not requested here; callers tap
        // tvIdentifyingCode for that.
        type(code, R.id.etPictureCode, captchaOf(code, R.id.ivCheckCode));
        return code;
    }

    private String reset(ResetPasswordActivity reset, String pwd, String again) throws Exception {
        type(reset, R.id.etCommitPassword, pwd);
        type(reset, R.id.etSurePassword, again);
        // The toast is either the reason the reset was refused or the success text.
        return toastOf(host, reset, R.id.btnSecurityQuestionReset);
    }

    @Test
    public void recoverByPhoneWithTheSmsCodeThenTheNewPasswordLogsIn() throws Exception {
        ConfirmPhoneActivity phone = recover(R.id.rlPhoneBack, ConfirmPhoneActivity.class);
        // An empty number is refused by a toast, and the screen does not change.
        assertEquals("请输入手机号码", toastOf(host, phone, R.id.btnConfirmPhone));
        ConfirmCodeActivity code = codeFor(phone, "13800000001");
        assertEquals("短信验证码已发送，请注意查收", toastOf(host, code, R.id.tvIdentifyingCode));
        // The SMS code sent by the server is read back from it rather than typed from a known
        // value.
        type(code, R.id.etCheckCode, host.server.lastSmsCode());
        code.findViewById(R.id.btnConfirmPhone).performClick();

        assertEquals("密码重置成功", reset(host.until(ResetPasswordActivity.class), "new2024pw", "new2024pw"));
        // After a successful reset the app shows this screen with the account name, and its login
        // button signs in with the new password.
        BindMailboxActivity done = host.until(BindMailboxActivity.class);
        assertEquals("student01", text(done, R.id.tvCount));
        done.findViewById(R.id.btnLogin).performClick();
        host.until(MainActivity.class);
        assertEquals("小明", app().getUserInfo().getUser_name());
    }

    @Test
    public void theRecoveryChecksOfPhoneCaptchaSmsCodeAndMail() throws Exception {
        ConfirmPhoneActivity phone = recover(R.id.rlPhoneBack, ConfirmPhoneActivity.class);
        // Seven digits fail the format check. The next number has the right form but no account
        // bound to it.
        type(phone, R.id.etConfirmPhone, "1380000");
        assertEquals("请输入正确格式的手机号码", toastOf(host, phone, R.id.btnConfirmPhone));
        type(phone, R.id.etConfirmPhone, "13900000000");
        assertEquals("该手机号未绑定账号", toastOf(host, phone, R.id.btnConfirmPhone));
        ConfirmCodeActivity code = codeFor(phone, "13800000002");
        // Kept so that the right code can be typed back in after the wrong one is refused.
        String captcha = text(code, R.id.etPictureCode);
        type(code, R.id.etPictureCode, "zzzz");
        assertEquals("图片验证码错误，请重试！", toastOf(host, code, R.id.tvIdentifyingCode));
        type(code, R.id.etPictureCode, captcha);
        // Its toast is not checked; this tap only makes the server send an SMS code.
        toastOf(host, code, R.id.tvIdentifyingCode);
        // The "x" prefix makes the SMS code wrong, whatever its value.
        type(code, R.id.etCheckCode, "x" + host.server.lastSmsCode());
        assertEquals("短信验证码错误", toastOf(host, code, R.id.btnConfirmPhone));

        ConfirmEmailActivity mail = recover(R.id.rlEmailBack, ConfirmEmailActivity.class);
        assertEquals("请输入邮箱", toastOf(host, mail, R.id.btnConfirmEmail));
        type(mail, R.id.etConfirmEmail, "nobody@example.com");
        assertEquals("用户不存在", toastOf(host, mail, R.id.btnConfirmEmail));
        type(mail, R.id.etConfirmEmail, "student01@example.com");
        assertEquals("重置密码的邮件已发送至 s***@example.com，请查收", toastOf(host, mail, R.id.btnConfirmEmail));
        host.until(LoginActivity.class);
    }

    @Test
    public void recoverBySecurityQuestionWithTheRulesOfTheNewPassword() throws Exception {
        ConfirmEmailQuestionActivity account = recover(R.id.rlSecurityQuestion, ConfirmEmailQuestionActivity.class);
        assertEquals("请输入账号/邮箱", toastOf(host, account, R.id.btnConfirmEmailQuestion));
        type(account, R.id.etConfirmEmailQuestion, "teacher01");
        account.findViewById(R.id.btnConfirmEmailQuestion).performClick();
        // This account has no security question, so a dialog appears instead of the next screen.
        // Dismissing the dialog leaves the same screen for the next attempt.
        dialogWith(host, "该账号还未设置相关密保问题，请选择其他找回密码方式！").dismiss();
        type(account, R.id.etConfirmEmailQuestion, "student02");
        account.findViewById(R.id.btnConfirmEmailQuestion).performClick();

        SecurityQuestionBackActivity question = host.until(SecurityQuestionBackActivity.class);
        assertEquals("我最喜欢的动物是什么？", text(question, R.id.tvSecurityQuestion));
        type(question, R.id.etSecurityQuestion, "小狗");
        assertEquals("密保问题答案错误", toastOf(host, question, R.id.btnSecurityQuestionCommit));
        type(question, R.id.etSecurityQuestion, "熊猫");
        question.findViewById(R.id.btnSecurityQuestionCommit).performClick();

        ResetPasswordActivity reset = host.until(ResetPasswordActivity.class);
        // An all-digit password gets the rule message even though its length is between 6 and 16.
        // The password-change test shows the same result with 20252025.
        assertEquals("密码由6位到16位英文字母、数字或符号组成", reset(reset, "123456", "123456"));
        assertEquals("两次密码输入不一致，请确认密码", reset(reset, "panda2024", "panda2025"));
        assertEquals("密码重置成功", reset(reset, "panda2024", "panda2024"));
        assertEquals("student02", text(host.until(BindMailboxActivity.class), R.id.tvCount));
    }

    @Test
    public void aLockedAccountPassesTheCaptchaCheckAndThenLogsIn() throws Exception {
        // This account lands on the captcha check instead of the main screen.
        host.logIn("locked01", "teen2024");
        ActivationIPActivity check = host.until(ActivationIPActivity.class);
        assertTrue(ShadowToast.showedToast("您的账号出现了异常，需要进行安全验证"));
        String captcha = captchaOf(check, R.id.ivIdentifyingCode);
        type(check, R.id.etIdentifyingCode, "zzzz");
        assertEquals("验证码错误，请重新输入", toastOf(host, check, R.id.btnIdentifying));
        type(check, R.id.etIdentifyingCode, captcha);
        assertEquals("验证成功，请重新登录", toastOf(host, check, R.id.btnIdentifying));

        // Tapping the login screen's captcha image asks for a new one. Waiting until the code
        // differs from the one just used means the login below is not filled against the old
        // image.
        host.until(LoginActivity.class).findViewById(R.id.ivCaptchaCode).performClick();
        newCaptcha(captcha);
        host.fillLogin("locked01", "teen2024");
        host.until(MainActivity.class);
    }

    @Test
    public void anExpiredLoginLeadsThroughFailedLoginBackToLoggingIn() throws Exception {
        app().setUserInfo(new UserInfo("0ld70ken", "10001", "小明", "student01")); // a token the server does not know
        host.launch();
        // The launcher sends the unknown token, and the server's refusal message appears on
        // FailedLoginActivity.
        FailedLoginActivity failed = host.until(FailedLoginActivity.class);
        assertEquals("您无效的token。请重新登录。", text(failed, R.id.tvContent));
        failed.findViewById(R.id.tvSure).performClick();
        LoginActivity login = host.until(LoginActivity.class);
        // Confirming the failure empties the stored token but keeps the account name in the login
        // field.
        assertTrue(app().getUserInfo().getAppToken().isEmpty());
        assertEquals("student01", text(login, R.id.etUserName));
        // Waits for the captcha image before filling in the login, as the other logins here do.
        captchaOf(login, R.id.ivCaptchaCode);
        host.fillLogin("student01", "teen2024");
        main = host.until(MainActivity.class);
        app().setUserInfo(new UserInfo("0ld70ken", "10001", "小明", "student01")); // ended while the app is open
        ((ListView) main.findViewById(R.id.lv_option)).performItemClick(null, 0, 0); // 个人资料
        // With a stale token set while the app is open, opening the profile goes straight to
        // login, and the server's message appears as a toast.
        host.until(LoginActivity.class);
        assertEquals("您无效的token。请重新登录。", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in and opens an item of the left menu. */
    private <T extends Activity> T menu(int item, Class<T> type) throws Exception {
        // Callers pass list positions: 0 opens the profile and 1 opens the password change.
        host.logIn("student01", "teen2024");
        main = host.until(MainActivity.class);
        ((ListView) main.findViewById(R.id.lv_option)).performItemClick(null, item, item);
        return host.until(type);
    }

    private String modify(ModifyPasswordActivity screen, String old, String pwd, String again) throws Exception {
        type(screen, R.id.cet_password_old, old);
        type(screen, R.id.cet_password_new, pwd);
        type(screen, R.id.cet_password_confirm, again);
        return toastOf(host, screen, R.id.btn_confirm);
    }

    @Test
    public void changeThePasswordThenLogInAgainWithTheNewOne() throws Exception {
        ModifyPasswordActivity screen = menu(1, ModifyPasswordActivity.class);
        // With the network off, the change fails with the network toast and the loading dialog is
        // closed.
        new Screens(host).network(false);
        assertEquals("网络异常，请检查您的网络是否良好！", modify(screen, "teen2024", "teen2025", "teen2025"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is let go
        new Screens(host).network(true);
        // An all-digit new password breaks the rule, then the same password, then a wrong old
        // password, each with its own toast.
        assertEquals("密码由6位到16位英文字母、数字或符号组成", modify(screen, "teen2024", "20252025", "20252025"));
        assertEquals("新旧密码相同,请重新输入", modify(screen, "teen2024", "teen2024", "teen2024"));
        assertEquals("旧密码输入错误", modify(screen, "teen2000", "teen2025", "teen2025"));
        assertEquals("密码修改成功，请重新登录", modify(screen, "teen2024", "teen2025", "teen2025"));
        // The screen finished with a result. Handing that result to main makes main finish, which
        // the next line checks.
        deliverResult(screen, main);
        assertTrue(main.isFinishing());
        // A fresh login is needed, and the stored token has been cleared; the new password must
        // work.
        captchaOf(host.until(LoginActivity.class), R.id.ivCaptchaCode);
        assertTrue(app().getUserInfo().getAppToken().isEmpty());
        host.fillLogin("student01", "teen2025");
        host.until(MainActivity.class);
    }

    private PersonalCenterActivity profile() throws Exception {
        PersonalCenterActivity screen = menu(0, PersonalCenterActivity.class);
        // The fields start empty and fill in when the server's profile arrives. A nickname that is
        // no longer empty marks that moment.
        waitFor(host, () -> !text(screen, R.id.et_nickname).isEmpty());
        return screen;
    }

    /** Taps a picker field and a row of the list that pops up; the rows it offered. */
    private String pick(Activity screen, int field, int row) throws Exception {
        // Compared by identity, so a new popup is seen even when the text matches. before may be
        // null if no popup has been shown yet.
        PopupWindow before = shadowOf(host.app()).getLatestPopupWindow();
        screen.findViewById(field).performClick();
        waitFor(host, () -> shadowOf(host.app()).getLatestPopupWindow() != before);
        ListView list = (ListView) shadowOf(host.app()).getLatestPopupWindow().getContentView();
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins the rows with spaces; the sex picker, for example, gives two rows joined into
            // one string.
            rows += list.getAdapter().getItem(i) + " ";
        }
        // The rows are read before the tap that picks one.
        list.performItemClick(null, row, row);
        return rows.trim();
    }

    /** The number wheels under the view. */
    private static List<NumberPicker> wheels(View view, List<NumberPicker> out) {
        // Depth-first, so the wheels come in layout order. The address dialog's wheel at index 1
        // is the city: setting it to 1 changes the city from the server's value to the one checked
        // at the end.
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void theProfileFromTheServerIsEditedWithThePickersSavedAndShownAgain() throws Exception {
        PersonalCenterActivity screen = profile();
        assertEquals("福州市", text(screen, R.id.tv_city));
        assertEquals("请填写身份证号", toastOf(host, screen, R.id.btn_save));
        type(screen, R.id.et_idcard, "350102200801011234");
        assertEquals("男 女", pick(screen, R.id.tv_sex, 1));
        pick(screen, R.id.tv_group_small, 1);
        // The year picker's row at index 1 is expected to hold the year before the current one.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        assertTrue(pick(screen, R.id.tv_year, 1).contains(year));
        assertEquals("幼儿园 小学 初中 高中", pick(screen, R.id.tv_grade, 2));
        assertEquals("1班 2班 3班 4班", pick(screen, R.id.tv_class, 1));
        screen.findViewById(R.id.tv_city).performClick();
        waitFor(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !wheels(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), new ArrayList<>()).isEmpty());
        AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
        wheels(address.getWindow().getDecorView(), new ArrayList<>()).get(1).setValue(1);
        address.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the dialog time to close and the chosen city time to reach the field before
        // saving.
        host.run(300);
        new Screens(host).network(false);
        assertEquals("网络异常，请检查您的网络是否良好！", toastOf(host, screen, R.id.btn_save));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        new Screens(host).network(true);
        assertEquals("保存成功", toastOf(host, screen, R.id.btn_save));

        ((ListView) main.findViewById(R.id.lv_option)).performItemClick(null, 0, 0);
        PersonalCenterActivity again = host.until(PersonalCenterActivity.class);
        waitFor(host, () -> !text(again, R.id.et_nickname).isEmpty());
        assertEquals("350102200801011234 女 初中组 福建省 厦门市 " + year + " 初中 2班",
                String.join(" ", text(again, R.id.et_idcard), text(again, R.id.tv_sex), text(again, R.id.tv_group_small),
                        text(again, R.id.tv_province), text(again, R.id.tv_city), text(again, R.id.tv_year),
                        text(again, R.id.tv_grade), text(again, R.id.tv_class)));
    }

    @Test
    public void theProfileRulesStopTheSave() throws Exception {
        PersonalCenterActivity screen = profile();
        // A single character is below the 2-character minimum for the nickname.
        type(screen, R.id.et_nickname, "小");
        assertEquals("昵称长度在2到10位之间", toastOf(host, screen, R.id.btn_save));
        type(screen, R.id.et_nickname, "小明");
        // Month 13 in the date part makes the id number invalid.
        type(screen, R.id.et_idcard, "35010220081301123X");
        assertEquals("身份证号不正确", toastOf(host, screen, R.id.btn_save));
        type(screen, R.id.et_idcard, "350102200801011234");
        type(screen, R.id.et_school, "");
        assertEquals("请填写所在学校", toastOf(host, screen, R.id.btn_save));
        type(screen, R.id.et_idcard, "35010220080101123X"); // a check character X passes too
        // The school check still stops the save, which shows that the id with X passed its own
        // check.
        assertEquals("请填写所在学校", toastOf(host, screen, R.id.btn_save));
    }
}
