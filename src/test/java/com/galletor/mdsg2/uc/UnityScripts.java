/*
 * Command-line tool that stands in for the game's scripts. main puts the calls into a system
 * property, because JUnitCore builds the test class itself and passes it no arguments; it then
 * runs play. For each call, play either invokes a MainActivity method by reflection or clicks a
 * dialog button, then runs pending looper work. It prints the log lines for the two tags that are
 * new since the last step, and prints a dialog the first time it is seen showing.
 */
package com.galletor.mdsg2.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity scripts' part. Starts MainActivity under Robolectric, then makes the
 * calls given on the command line in order, one argument a call: a method name and its arguments,
 * as AndroidJavaObject.Call does, or "Click" and the text of a button on the dialog on screen.
 * Prints what the game receives (the log lines) and each dialog that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScripts {
    /**
     * Only these tags are printed; log lines from any other tag are skipped.
     */
    private static final List<String> TAGS = Arrays.asList("Unity", "UCGameSDK");
    /**
     * Only these two buttons are ever offered to Click, so a neutral button cannot be clicked.
     */
    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};

    public static void main(String[] args) {
        // The calls are joined with newlines here and split again in play, so an argument that
        // holds a newline turns into two calls. Example: "Login" and "Click Exit" become
        // "Login\nClick Exit".
        System.setProperty("unity.calls", String.join("\n", args));
        Result result = JUnitCore.runClasses(UnityScripts.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Any failure, including an exception thrown out of an invoked method, stops the remaining
        // calls and gives exit code 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The count of log items already handled, so that each step prints only what came after
        // it.
        int logged = 0;
        // The last dialog printed, so a dialog that stays open over later calls is not printed
        // again.
        AlertDialog shown = null;
        for (String call : System.getProperty("unity.calls").split("\n")) {
            System.out.println("> " + call);
            // Arguments are split on whitespace, so a text argument cannot hold a space. Example:
            // "Charge 1001 Hero 6 A-1" names Charge with four arguments.
            String[] words = call.trim().split("\\s+");
            if (words[0].equals("Click")) {
                // The text after "Click" is trimmed but not split, so a button label may contain
                // spaces.
                click(call.trim().substring("Click".length()).trim());
            } else {
                call(activity, words);
            }
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (ShadowLog.LogItem item : logs.subList(logged, logs.size())) {
                if (TAGS.contains(item.tag)) {
                    System.out.println(item.tag + ": " + item.msg);
                }
            }
            logged = logs.size();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && dialog != shown) {
                shown = dialog;
                StringBuilder line = new StringBuilder("Dialog: " + shadowOf(dialog).getMessage());
                for (Button button : buttonsOnScreen()) {
                    line.append(" [").append(button.getText()).append("]");
                }
                System.out.println(line);
            }
        }
    }

    private static void call(MainActivity activity, String[] words) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Methods are matched by name and argument count only; when overloads share a count,
            // the first one returned wins, and getMethods returns them in no fixed order.
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words[i + 1];
                    // Only int and long are parsed, and every other parameter gets the raw String.
                    // A word that is not a number throws NumberFormatException, and a parameter of
                    // any other type makes invoke throw, either of which ends the run.
                    values[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == long.class ? Long.valueOf(word) : word;
                }
                method.invoke(activity, values);
                return;
            }
        }
        // An unknown call is reported and skipped, and the run goes on.
        System.out.println("MainActivity has no public method " + words[0] + " taking " + (words.length - 1) + " arguments");
    }

    /** The visible buttons of the dialog on screen; none when no dialog shows. */
    private static List<Button> buttonsOnScreen() {
        List<Button> buttons = new ArrayList<>();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            for (int which : BUTTONS) {
                // Buttons that the dialog was given no text for are not visible, so they are left
                // out.
                if (dialog.getButton(which).getVisibility() == View.VISIBLE) {
                    buttons.add(dialog.getButton(which));
                }
            }
        }
        return buttons;
    }

    private static void click(String text) {
        for (Button button : buttonsOnScreen()) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        // When no visible button has this exact text, nothing is clicked.
        System.out.println("No button " + text + " on screen");
    }
}
