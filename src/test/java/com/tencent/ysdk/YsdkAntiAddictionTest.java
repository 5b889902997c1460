/*
 * Covers real-name registration and minors' play limits against YsdkStandIn.
 * loginRegisteringRealName sets requireRealName, starts the shell, taps QQ login and waits for the
 * SDK to ask for RegisterRealNameActivity. It then builds that screen, fills in the name, id and
 * agreement, submits, and confirms the result dialog. loginAsMinor registers a twelve-year-old,
 * logs out and logs in again, so the limits are met on that second login.
 */
package com.tencent.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.realName.impl.RegisterRealNameActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YsdkAntiAddictionTest extends YsdkTestSupport {

    private static String idBornYearsAgo(int years) {
        // Builds an 18-character id: a fixed 6-digit prefix, the yyyyMMdd birth date that many
        // years before today, and a fixed 4-digit suffix, so the holder's age follows from the
        // argument.
        return "110101" + LocalDate.now().minusYears(years).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
    }

    /**
     * A login the stand-in refuses without a real name opens the real-name screen; the player fills
     * it in and confirms the result, which finishes that login.
     */
    private RecordingLoginCallback loginRegisteringRealName(String name, String certId) throws Exception {
        standIn.requireRealName = true;
        startYsdkAsChannel();
        RecordingLoginCallback callback = loginWithUi(false);
        tapPanel("QQ登录");
        waitFor(() -> {
            // peek leaves the intent queued until it is known to be the real-name screen.
            Intent next = shadowOf(RuntimeEnvironmentHolder.app()).peekNextStartedActivity();
            return next != null && RegisterRealNameActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent intent = shadowOf(RuntimeEnvironmentHolder.app()).getNextStartedActivity();
        // Robolectric only records the start, so the activity is built from that intent and taken
        // through setup.
        screen = Robolectric.buildActivity(RegisterRealNameActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(Res.id("com_tencent_ysdk_real_name_act_name"))).setText(name);
        ((EditText) screen.findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_num"))).setText(certId);
        ((CheckBox) screen.findViewById(Res.id("com_tencent_ysdk_real_name_agreement_check_box"))).setChecked(true);
        screen.findViewById(Res.id("com_tencent_ysdk_real_name_act_commit")).performClick();
        int confirm = Res.id("com_tencent_ysdk_real_name_dialog_confirm");
        // The latest showing dialog must contain the confirm button, since the login panel is a
        // dialog too.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(confirm).performClick();
        // Confirming the result is what completes the waiting login.
        waitFor(() -> !callback.successes.isEmpty());
        return callback;
    }

    /**
     * Set by loginRegisteringRealName and read afterwards; null in a test that never calls it.
     */
    private Activity screen;

    /** A registered minor logs in again. */
    private RecordingLoginCallback loginAsMinor() throws Exception {
        loginRegisteringRealName("王五", idBornYearsAgo(12));
        YSDKApi.logout();
        // The second login is a plain QQ login of the now-registered minor.
        return loginQq();
    }

    @Test
    public void aMinorsLoginIsLimitedByTheStandInRules() throws Exception {
        RecordingLoginCallback callback = loginAsMinor();

        // The login limit arrives asynchronously after the login.
        waitFor(() -> !callback.loginLimits.isEmpty());
        AntiAddictRet limit = callback.loginLimits.get(0);
        assertEquals(0, limit.ret);
        assertEquals(1, limit.type);
        assertFalse(limit.content.isEmpty());
    }

    @Test
    public void gameTimeIsReportedAndTheTimeLimitReachesTheGame() throws Exception {
        // One second of allowed play and a one-second judgement interval make the time limit
        // arrive within the test.
        standIn.minorPlaySeconds = 1;
        standIn.judgeIntervalSeconds = 1;
        RecordingLoginCallback callback = loginAsMinor();

        assertTrue(YSDKApi.setAntiAddictGameStart());
        waitFor(() -> !callback.timeLimits.isEmpty());

        assertEquals(2, callback.timeLimits.get(0).type);
        assertEquals(1, callback.timeLimits.get(0).modal);
        // At least one judgeTiming report must carry a duration of one second or more.
        assertTrue(standIn.received.stream().anyMatch(r -> r.path.equals("/hope/judgeTiming")
                && Long.parseLong(r.params.get("duration")) >= 1));
        // Reports the received limit as carried out now; the test then waits for reportExecute on
        // the server.
        YSDKApi.reportAntiAddictExecute(callback.timeLimits.get(0), System.currentTimeMillis());
        waitFor(() -> standIn.received.stream().anyMatch(r -> r.path.equals("/hope/reportExecute")));
    }

    @Test
    public void theRealNameScreenRegistersANameAndIdAndClosesWithItsResult() throws Exception {
        RecordingLoginCallback callback = loginRegisteringRealName("李四", idBornYearsAgo(25));

        // The confirm closes the real-name screen.
        assertTrue(screen.isFinishing());
        assertEquals(0, callback.successes.get(0).ret);
        assertTrue(standIn.received.stream().anyMatch(r -> r.path.equals("/auth/ysdk_set_realname")
                && "李四".equals(r.params.get("real_name")) && idBornYearsAgo(25).equals(r.params.get("cert_id"))));
    }
}
