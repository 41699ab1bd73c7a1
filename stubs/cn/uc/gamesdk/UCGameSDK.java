/*
 * One shared instance holds the init flag, session id and float button, so initSDK must succeed
 * before login does, and login must come before logout can return code 0.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the UC game SDK, a sign-in and billing service: no UC server behind it. Login
 * shows no screen and starts a session at once; pay never charges and answers as if the player
 * closed the pay view.
 */
public class UCGameSDK {
    private static final String TAG = "UCGameSDK";
    private static final UCGameSDK sdk = new UCGameSDK();

    private UCCallbackListener<String> logoutListener;
    private boolean initialised;
    private String sid;
    private Button floatButton;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    private static <T> T notNull(T listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        return listener;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        logoutListener = notNull(listener);
    }

    /**
     * The orientation is ignored here, while the real SDK applies it to its own screens.
     */
    public void setOrientation(UCOrientation orientation) {
    }

    public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
    }

    public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        notNull(listener);
        initialised = info.getCpId() > 0 && info.getGameId() > 0;
        listener.callback(initialised ? 0 : -100, initialised ? "init ok" : "cpId and gameId must be positive");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        notNull(listener);
        if (!initialised) {
            listener.callback(-10, "not initialised");
            return;
        }
        sid = UUID.randomUUID().toString();
        listener.callback(0, "login ok");
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        notNull(logoutListener);
        if (!initialised) {
            logoutListener.callback(-10, "not initialised");
        } else if (sid == null) {
            logoutListener.callback(-11, "not logged in");
        } else {
            sid = null;
            logoutListener.callback(0, "logout ok");
        }
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        notNull(listener);
        floatButton = new Button(activity);
        floatButton.setText("UC");
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCCallbackListenerNullException {
        if (floatButton == null) {
            return;
        }
        if (floatButton.getParent() == null) {
            activity.addContentView(floatButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        floatButton.setX((float) x);
        floatButton.setY((float) y);
        floatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void destoryFloatButton(Activity activity) {
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        floatButton = null;
    }

    public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Leave the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(-702, "exit");
                    }
                })
                .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(-703, "continue");
                    }
                })
                .show();
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        notNull(listener);
        listener.callback(-500, null);
    }

    /**
     * This only logs the type and data, while the real SDK submits them to UC.
     */
    public void submitExtendData(String type, JSONObject data) {
        Log.d(TAG, type + " " + data);
    }
}
