/*
 * Exercises the real-name screen that XxSdkPlugin.showAuthNameDialog puts in the activity's
 * content frame. Each test starts the WY server, sets handle 41 as the auth callback, usually logs
 * in and shows the screen, fills its two fields and checks what reaches handle 41. A valid
 * submission answers JSON with the uid and age. A malformed id number toasts and keeps the screen,
 * back answers a cancel, and showing the screen before login answers a message without adding a
 * screen.
 */
package com.norrono.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlenix.wyserver.WyServer;
import com.norrono.unitysdk.plugins.XxSdkPlugin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

/** The real-name screen behind showAuthNameDialog, in BaseFragment's frame. */
public class RealNameTest extends UnityTestBase {
    /**
     * Every outcome of the screen is answered on this handle.
     */
    private static final int AUTH = 41;
    private XxSdkPlugin xxSdk;

    @Before
    public void setUp() throws Exception {
        startServer();
        xxSdk = plugin("XxSdk");
        xxSdk.setAuthCallback(AUTH);
    }

    private String login() {
        xxSdk.startLogin(43);
        // The login answer is JSON, and its uid is what a later real-name answer must carry.
        return JSON.parseObject(awaitMessage(43)).getString("uid");
    }

    private Fragment screen() {
        // The screen is a fragment in android.R.id.content, so finding it there tells whether it
        // is shown.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void showScreen() {
        xxSdk.showAuthNameDialog();
        // The fragment is added asynchronously; waiting for its view lets the lookups in submit
        // find their fields.
        idleUntil(() -> screen() != null && screen().getView() != null);
    }

    private void submit(String name, String idNumber) {
        ((EditText) activity.findViewById(R.id.wy_real_name_et)).setText(name);
        ((EditText) activity.findViewById(R.id.wy_id_number_et)).setText(idNumber);
        activity.findViewById(R.id.wy_real_name_submit_btn).performClick();
    }

    private String phoneLabel() {
        return ((TextView) activity.findViewById(R.id.wy_customer_service_phone_tv)).getText().toString();
    }

    private void assertNoAuthMessage() {
        settle();
        assertFalse(messages.stream().anyMatch(m -> m.startsWith("send " + AUTH + " ")));
    }

    @Test
    public void validNameAndIdAnswersRealNameInfo() {
        xxSdk.initSdk(42);
        // initSdk answers "1", and only after it does the label get its phone number.
        assertEquals("1", awaitMessage(42));
        String uid = login();
        showScreen();
        assertEquals("客服电话：" + WyServer.SERVICE_PHONE, phoneLabel());

        submit("张三", "11010120000229123X");
        JSONObject info = JSON.parseObject(awaitMessage(AUTH));
        assertEquals(uid, info.getString("uid"));
        // The birth date in the id is a leap day, and Period.between gives the age that the answer
        // must match.
        assertEquals(Period.between(LocalDate.of(2000, 2, 29), LocalDate.now()).getYears(),
                info.getIntValue("age"));
        // After a success the screen removes itself.
        idleUntil(() -> screen() == null);
        assertNoAuthMessage();
    }

    @Test
    public void badIdToastsAndStaysThenBackCancels() {
        login();
        showScreen();
        // No init: the label is left empty.
        assertEquals("", phoneLabel());

        // A malformed id number: the screen toasts, stays and sends nothing.
        submit("张三", "110101199913011234");
        idleUntil(() -> "身份证号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNoAuthMessage();
        assertNotNull(screen());

        activity.findViewById(R.id.wy_back_iv).performClick();
        // Back answers the cancel text on the auth handle and pops the screen.
        assertEquals("取消实名认证", awaitMessage(AUTH));
        assertNull(screen());
    }

    @Test
    public void backWhileTheAnswerIsOnItsWayCancelsOnce() {
        login();
        showScreen();
        // The player leaves before the server's success arrives (the pop is queued before the
        // request starts): only the cancel is answered.
        activity.findViewById(R.id.wy_back_iv).performClick();
        submit("张三", "110101200001011234");
        assertEquals("取消实名认证", awaitMessage(AUTH));
        // settle outlasts the server request, so a late success answer would be recorded by now.
        assertNoAuthMessage();
        assertNull(screen());
    }

    @Test
    public void notLoggedInAnswersTheMessage() {
        // Without a login, the plugin answers at once and never adds the screen.
        xxSdk.showAuthNameDialog();
        assertEquals("请先登录", awaitMessage(AUTH));
        assertNull(screen());
    }
}
