/*
 * The host's part, for running the app here: Robolectric plays the phone. It opens the manifest's
 * launcher activity, follows the activities that the app starts and prints what shows (activities,
 * dialogs, toasts, notifications, intents for other apps); then it takes one action a line of
 * standard input, as the game's scripts and the player would, until the input ends. Not a test:
 * ./start builds it and runs it with the test class path.
 */
package com.caldario.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make View.draw render real pixels, which the screen command saves to a file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {

    /**
     * findClass tries these in order, so a simple name found in two of them resolves to the
     * earlier package.
     */
    private static final String[] PACKAGES = {"com.caldario.and", "com.caldario.issue", "com.caldario.u3d",
            "com.caldario.sys", "com.pribezo.screen", "com.pribezo.screen.notch"};

    /**
     * Runs run() under JUnit. The exit code is 0 only when it finished without throwing, and each
     * failure's trace goes to standard error.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(PhoneHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The open activities, with the top at the head: only the head is resumed, and the others are
     * stopped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    /**
     * The dialog seen showing at the last settle; a dialog is printed only when it differs from
     * this one.
     */
    private Dialog shownDialog;
    private int toastsSeen;
    /**
     * Kept by identity, so each Notification object prints once; one posted again under the same
     * id is a new object and prints again.
     */
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The whole session runs inside this one test, so the emulated phone lasts until the input
     * ends.
     */
    @Test
    public void run() throws Exception {
        // The phone is set up before the launch, so the app reads these values from its first
        // activity on.
        app = RuntimeEnvironment.getApplication();
        // What a phone has: its own id, a brightness setting, shared storage, a Wi-Fi connection.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        ShadowEnvironment.addExternalDir("sdcard");
        network("wifi");
        System.out.println("phone: clock " + System.currentTimeMillis() + " ms");
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs every task the launch posted, delayed ones too, and moves the clock past them, so
        // the first look sees the app after any launch delay.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        settle();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // One action per line until the input ends. Blank lines and lines starting with # are
        // skipped, and each action is echoed after "> " so the output follows the script.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A method reached through call throws inside invoke, so its own exception arrives as
            // the cause. Any error is printed, the script goes on, and settle still runs after it.
            try {
                act(line);
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e.getMessage());
            }
            settle();
        }
    }

    private void act(String line) throws Exception {
        // Splits at the first run of spaces: "click Update now" gives the command click and the
        // rest "Update now".
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click": click(rest); break;
            case "back": back(); break;
            // Pause and then stop, as when the app goes to the background; resume brings it back
            // through restart.
            case "pause": current().pause().stop(); System.out.println("paused"); break;
            case "resume": current().restart().resume(); System.out.println("resumed"); break;
            case "network": network(rest); break;
            case "brightness": brightness(rest); break;
            case "wait": waitFor(Long.parseLong(rest)); break;
            case "screen": screen(rest); break;
            default:
                // Anything else must read Class.method, as in CfgHelper.getChannelID.
                if (!words[0].contains(".")) {
                    throw new IllegalArgumentException("unknown command " + words[0]);
                }
                call(words[0], rest);
        }
    }

    private ActivityController<? extends Activity> current() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity is open");
        }
        return stack.peek();
    }

    /**
     * Only the most recently created dialog counts, and only while it shows; an older dialog still
     * open under it is not found.
     */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Android's order: the activity below pauses, setup creates, starts and resumes the new
        // one, and then the one below stops.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
        System.out.println("activity: " + type.getSimpleName());
    }

    /** Runs what is due now, then prints what the app started or showed since the last look. */
    private void settle() throws Exception {
        // idle runs the tasks already due and does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                open(next);
            } else {
                System.out.println("intent: " + next.getAction() + " " + next.getData() + " " + next.getType());
            }
        }
        boolean topClosed = false;
        // Walks a copy because finished activities are removed inside the loop. Example:
        // DialogActivity's confirm starts the game and finishes. The loop above has already pushed
        // the game, so DialogActivity sits below the top, already stopped, and is only removed and
        // destroyed.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                // Only the top one is resumed; the others were stopped when it opened.
                if (controller == stack.peek()) {
                    topClosed = true;
                    controller.pause().stop();
                }
                stack.remove(controller);
                controller.destroy();
                System.out.println("closed: " + controller.get().getClass().getSimpleName());
            }
        }
        // When the top closed, the stopped activity under it comes back through restart and
        // resume; if none is left, the app has closed.
        if (topClosed && stack.isEmpty()) {
            System.out.println("app closed");
        } else if (topClosed) {
            current().restart().resume();
        }
        Dialog dialog = dialog();
        // A new alert prints as title | message, with newlines turned to spaces, followed by its
        // visible buttons in positive, negative, neutral order. Buttons never set stay hidden and
        // are left out, so a forced UpdateMgr prompt lists only its positive button.
        if (dialog != null && dialog != shownDialog && dialog instanceof AlertDialog) {
            StringBuilder text = new StringBuilder("dialog: " + shadowOf(dialog).getTitle() + " | " + String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).trim().replace('\n', ' '));
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    text.append(" [").append(button.getText()).append("]");
                }
            }
            System.out.println(text);
        }
        // Cleared when no dialog shows, so a dialog that is hidden and then shown again prints
        // again.
        shownDialog = dialog;
        // Only the latest toast's text is printed: two toasts since the last look give one line,
        // with the second one's text.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notificationsSeen.add(notification)) {
                System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getString(Notification.EXTRA_TEXT));
            }
        }
    }

    private void click(String text) {
        Dialog dialog = dialog();
        // While a dialog shows, only its views are searched, so buttons in the activity behind it
        // can't be clicked.
        View root = dialog != null ? dialog.getWindow().getDecorView() : current().get().getWindow().getDecorView();
        View view = find(root, text);
        if (view == null) {
            throw new IllegalArgumentException("no button \"" + text + "\" shows");
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Any shown TextView matches, not only a button, when its whole text equals the argument,
        // ignoring case; the first match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void back() {
        Dialog dialog = dialog();
        // A press and a release, as a real key sends; both go only to the dialog when one shows,
        // and otherwise to the top activity.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else {
                current().get().dispatchKeyEvent(key);
            }
        }
    }

    private void network(String kind) {
        NetworkInfo info;
        switch (kind) {
            case "wifi": info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED); break;
            case "mobile": info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED); break;
            case "none": info = null; break;
            default: throw new IllegalArgumentException("network wifi|mobile|none");
        }
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // Sticky, as Android keeps it: a receiver registered later gets the current state at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The user moves the phone's brightness slider to a value from 0 to 255. */
    private void brightness(String value) {
        // A non-number throws NumberFormatException, which run prints as an error.
        int level = Integer.parseInt(value);
        if (level < 0 || level > 255) {
            throw new IllegalArgumentException("brightness takes 0 to 255");
        }
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
        System.out.println("brightness " + level);
    }

    /**
     * The app's clock moves in steps of 10 ms at the pace of real time, so that the app's own
     * threads (a download) get that time too; the alarms that fall due go off.
     */
    private void waitFor(long millis) throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Example: wait 25 takes steps of 10, 10 and 5 ms and checks the alarms after each step.
        for (long left = millis; left > 0; left -= 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, left)));
            Thread.sleep(Math.min(10, left));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // RTC alarms fall due by wall-clock time and the others by the time since boot,
                // the two clocks AlarmManager uses.
                boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    alarms.fireAlarm(alarm);
                }
            }
        }
        System.out.println("phone: clock " + System.currentTimeMillis() + " ms");
    }

    private void screen(String file) throws Exception {
        View decor = current().get().getWindow().getDecorView();
        // Sized from the laid-out window, so the shot has the activity's current size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // 0x99 of 255 is about 60% black over the activity. The dialog is centred: a 900x600
            // window on a 1080x1920 screen is drawn at (90, 660).
            canvas.drawARGB(0x99, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private void call(String target, String rest) throws Exception {
        int dot = target.lastIndexOf('.');
        // Class and method split at the last dot: CfgHelper.getConfig gives the class CfgHelper,
        // found in com.caldario.issue, and the method getConfig.
        Class<?> type = findClass(target.substring(0, dot));
        String name = target.substring(dot + 1);
        String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        Method method = null;
        // A method fits when its count of text parameters equals the word count, or is smaller but
        // at least one. Among fits, a later one replaces the choice only when it has strictly more
        // text parameters. Example: WGLog.error tag disk is full has four words, error's two
        // parameters fit, and the words become tag and disk is full.
        for (Method candidate : type.getMethods()) {
            int wanted = textParameters(candidate);
            // The last text parameter takes the rest of the line, spaces and all.
            if (candidate.getName().equals(name) && (wanted == words.length || (wanted > 0 && wanted < words.length))
                    && (method == null || wanted > textParameters(method))) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no method " + target + " taking " + words.length + " arguments");
        }
        // The split is redone with the chosen method's count of text parameters as the limit; when
        // there is no rest, words stays empty.
        words = rest.isEmpty() ? words : rest.split("\\s+", textParameters(method));
        Class<?>[] parameters = method.getParameterTypes();
        Object[] values = new Object[parameters.length];
        for (int i = 0, word = 0; i < parameters.length; i++) {
            // Interface parameters take no word: each gets a proxy that prints its callbacks.
            // Every other parameter takes the next word, converted to its type.
            values[i] = parameters[i].isInterface() ? printingListener(parameters[i]) : convert(parameters[i], words[word++]);
        }
        // Static methods need no receiver; the others are called on the instance found for the
        // class.
        Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : instance(type), values);
        if (method.getReturnType() != void.class) {
            // void results print nothing; a byte array prints its length, anything else prints its
            // string form, and null prints as null.
            System.out.println("= " + (result instanceof byte[] ? ((byte[]) result).length + " bytes" : result));
        }
    }

    private static int textParameters(Method method) {
        int count = 0;
        for (Class<?> parameter : method.getParameterTypes()) {
            count += parameter.isInterface() ? 0 : 1;
        }
        return count;
    }

    private static Class<?> findClass(String simpleName) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + "." + simpleName);
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        throw new ClassNotFoundException("no class " + simpleName);
    }

    private Object instance(Class<?> type) throws Exception {
        // Singletons come first, through getInstance or getSingleInstance, as with WGSystem,
        // AlienScreenTools and WGEmulatorCheckUtil; otherwise the first open activity of the type
        // is used, searched from the top down.
        for (String getter : new String[] {"getInstance", "getSingleInstance"}) {
            try {
                return type.getMethod(getter).invoke(null);
            } catch (NoSuchMethodException e) {
                // try the next
            }
        }
        for (ActivityController<? extends Activity> controller : stack) {
            if (type.isInstance(controller.get())) {
                return controller.get();
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no instance to call");
    }

    /**
     * Any type that is not numeric or boolean, String among them, gets the word as it is;
     * parseBoolean reads only true, in any case, as true.
     */
    private static Object convert(Class<?> type, String word) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == float.class || type == Float.class) return Float.parseFloat(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        return word;
    }

    private static Object printingListener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object's own methods answer by identity, so the proxy works in a list or as a map
            // key. Every other call is printed: onResult with 1 and "ok" prints callback:
            // onResult(1, ok).
            switch (method.getName()) {
                case "toString": return type.getSimpleName() + " printer";
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default:
                    System.out.println("callback: " + method.getName() + (args == null ? "()" : Arrays.toString(args).replace('[', '(').replace(']', ')')));
                    // Methods returning boolean answer false, and all others answer null.
                    return method.getReturnType() == boolean.class ? false : null;
            }
        });
    }
}
