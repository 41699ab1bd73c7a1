/*
 * Robolectric tests that drive MainActivity's public calls and check what reaches the game and the
 * SDK stub, reading the log lines under the tags "Unity" and "UCGameSDK" as well as the views and
 * dialogs on screen. Each test gets a freshly built activity from start. The logged helper runs
 * pending main-looper work before it reads the log, so callbacks posted to the looper are counted.
 * Some tests reach into the SDK singleton or into a private listener to check outcomes that a
 * plain call cannot produce.
 */
package com.galletor.mdsg2.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;

import com.brivovia.ucgamesdk.UCSdkConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt before each test by start, so no test sees another's views or dialogs.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so it is on screen before a
        // test calls it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the tag logged, from its lines that start with the given text, that text cut off. */
    private static List<String> logged(String tag, String start) {
        // Runs posted messages first; without this, a message the activity posts to the looper
        // would not be logged yet and would be missed. Example: the message
        // "LoginManager.SDKTokenLogin(abc)" with start "LoginManager.SDKTokenLogin" yields
        // "(abc)".
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                found.add(item.msg.substring(start.length()));
            }
        }
        return found;
    }

    private static List<String> tokens() {
        // Each entry is the session argument in parentheses, because the UnityPlayer stub logs a
        // message as object.method(arg).
        return logged("Unity", "LoginManager.SDKTokenLogin");
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void loginSendsSessionIdAndShowsFloatButton() {
        activity.Login();

        // The token must be the session id that the SDK singleton holds after login, wrapped in
        // parentheses as the stub formats it.
        assertEquals("(" + UCGameSDK.defaultSDK().getSid() + ")", tokens().get(0));
        assertEquals(1, content().getChildCount());
        Button floatButton = (Button) content().getChildAt(0);
        assertEquals(100f, floatButton.getX(), 0f);
        assertEquals(50f, floatButton.getY(), 0f);
    }

    @Test
    public void loginWithoutNetworkAsksForSettings() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the test expects the activity to show a dialog instead of
        // logging in.
        shadowOf(cm).setActiveNetworkInfo(null);

        activity.Login();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\u8bbe\u7f6e", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("\u9000\u51fa", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Choosing the positive button must not log in, and must instead start the system settings
        // screen for a result with request code 0.
        assertTrue(tokens().isEmpty());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.SETTINGS", started.intent.getAction());
        assertEquals(0, started.requestCode);
    }

    @Test
    public void initReadsConfigEachTime() {
        int gameId = UCSdkConfig.gameId;
        // The stub's initSDK fails unless cpId and gameId are both above 0, so with 0 its login
        // answers -10 and no token is sent; the finally block restores the value even when an
        // assertion fails.
        UCSdkConfig.gameId = 0;
        try {
            activity.Login();
            assertTrue(tokens().isEmpty());
        } finally {
            UCSdkConfig.gameId = gameId;
        }
        // The logout notice -10 (not initialised) inits again, and that init logs in.
        activity.SwitchAccount();
        // After the new init, each Login adds one token: 1 and then 2.
        assertEquals(1, tokens().size());
        activity.Login();
        assertEquals(2, tokens().size());
    }

    @Test
    public void chargeUnpaidClosesPayView() {
        // The stub's pay always answers -500 with no order, so only the close-pay-view message may
        // appear.
        activity.Charge("1001", "Hero", 6, "A-1");

        assertEquals(1, logged("Unity", "PurchaseManager.ClosePayViewCallback").size());
        assertTrue(logged("Unity", "PurchaseManager.PayCompleteCallback").isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void payResultNeedsCodeZeroAndOrder() throws Exception {
        // Reflection reaches the private listener so it can be fed results that the stub's pay
        // never produces.
        Field field = MainActivity.class.getDeclaredField("payResultListener");
        field.setAccessible(true);
        UCCallbackListener<OrderInfo> payResult = (UCCallbackListener<OrderInfo>) field.get(activity);

        // Code 0 with a null order must send nothing whose text starts with "PurchaseManager.".
        payResult.callback(0, null);
        assertTrue(logged("Unity", "PurchaseManager.").isEmpty());

        payResult.callback(0, new OrderInfo("T-1", 6f, 101, "card"));
        assertEquals(1, logged("Unity", "PurchaseManager.PayCompleteCallback").size());
        // The order is expected as orderId,amount,payWay,payWayName, with the float amount 6f
        // printed as "6.0".
        assertEquals(1, logged("UCGameSDK", "T-1,6.0,101,card").size());
    }

    @Test
    public void submitExtendDataHandsRoleToSdk() throws Exception {
        activity.SubmitExtendData(1001L, "Hero", 12, 3, "Zone-3");

        // The stub's submitExtendData logs the type, a space and the JSON, so the text after
        // "loginGameRole " parses back into the role.
        JSONObject role = new JSONObject(logged("UCGameSDK", "loginGameRole ").get(0));
        assertEquals(1001L, role.getLong("roleId"));
        assertEquals("Hero", role.getString("roleName"));
        assertEquals(12, role.getInt("roleLevel"));
        assertEquals(3, role.getInt("zoneId"));
        assertEquals("Zone-3", role.getString("zoneName"));
    }

    @Test
    public void switchAccountLogsInAgainUnderNewSession() {
        activity.Login();
        activity.SwitchAccount();

        List<String> tokens = tokens();
        assertEquals(2, tokens.size());
        // The stub draws a new random UUID at each login, so the two tokens differ.
        assertNotEquals(tokens.get(0), tokens.get(1));
        // Logging in again must still leave just one float button in the content view.
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void quitContinueKeepsGame() {
        activity.Login();
        activity.Quit();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // In the stub's exit dialog the negative button is "Continue", which answers -703, so the
        // activity must keep running with its float button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(1, content().getChildCount());
    }
}
