/*
 * Phone stand-in, not part of the app. No device exists here, so this class does a phone's part
 * for the app under Robolectric, its host: it lets Robolectric create the application from the
 * manifest, starts the backend stand-in, holds what a phone has (a back and a front camera, a media
 * store over the pictures, videos and music in the device's storage, a connected network, a
 * keyboard), holds the manifest's normal permissions as after a new install and opens the
 * launcher screen; each
 * permission request is answered as a user who allows it. From then on
 * it starts the screens and services that the app asks for, lets web views load their pages (a
 * renderer that draws nothing) and runs the main looper with its clock moving, drawing the windows
 * in view after they change, as a phone does, when the app is quiet; after each step it
 * prints what the user sees and reads the user's next action from
 * standard input (the README's "Start" lists the actions). It holds no app logic. The README's
 * start command runs it (`mvn -q exec:exec@device`); its name keeps surefire away from it.
 */
package com.soltevio.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevio.backend.Backend;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {Phone.PhoneContext.class, Phone.PhoneWebView.class, Phone.Keyboard.class, Phone.PhoneDisplay.class, Phone.MediaScanner.class, Media.Player.class, Media.Retriever.class})
public class Phone {

    /** How far the clock runs after an action, in ms, besides what the app still works on: none, as a user acts at once. */
    private static final long STEP_MS = 0;
    /** One pass of the looper loop sleeps this long in real time, so that other threads answer. */
    private static final long PASS_MS = 10;
    /** How many times a step draws the windows at most, so that a view that redraws itself on each draw doesn't hold the step. */
    private static final int FRAMES = 10;

    public static void main(String[] args) throws IOException {
        // the screen; a text message that the backend stand-in sends shows on it, and the phone keeps its code
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8") {
            @Override
            public void println(String line) {
                super.println(line);
                if (line != null && line.startsWith("SMS to ")) {
                    System.setProperty("device.sms", line.substring(line.lastIndexOf(' ') + 1));
                }
            }
        });
        System.setProperty("device.files", String.join(" ", args));
        // the app's own log (android.util.Log) goes to standard error, unless the start names another place
        if (System.getProperty("robolectric.logging") == null) {
            System.setProperty("robolectric.logging", "stderr");
        }
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[the app stopped] " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A screen on the stack: its controller, the intent that opened it and the code its result answers. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean resumed;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** The permissions that a user grants when the app asks for them, not at install. */
    private static final Set<String> DANGEROUS = new HashSet<>(java.util.Arrays.asList(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CALL_PHONE"));

    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    /** The last screen created: through it the phone reads which screens the app started. */
    private Activity anyActivity;
    private ShadowActivity.PermissionsRequest answered;
    /**
     * The wall-clock time and the phone's clock when the phone started: from then on both move at one pace, but for the
     * wall time that the drawing takes and for a lead that frames give the clock, which a step keeps.
     */
    private long wallStart;
    private long clockStart;
    /** The windows in view at the last drawing. */
    private Set<View> drawnInView = new HashSet<>();
    /** How many showings of toasts have been printed. */
    private int toastsShown;

    @Test
    public void session() throws Exception {
        // the server starts beside the phone, with the TLS that the phone's clients speak (as the tests start it),
        // its threads apart from the app's, so that the app's own work is told from the server's waiting
        Thread server = new Thread(new ThreadGroup("backend"), Backend::start, "backend");
        server.start();
        server.join();
        app = RuntimeEnvironment.getApplication();
        wallStart = System.currentTimeMillis();
        clockStart = SystemClock.uptimeMillis();
        // as on a new install, the manifest's normal permissions are held and the dangerous ones are asked for
        for (String asked : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            // Only the nine names in DANGEROUS wait for a request; any other permission the
            // manifest asks for, even one a device counts as dangerous such as SEND_SMS or
            // READ_CALENDAR, is held from the start, so checkSelfPermission already reports it
            // granted.
            if (!DANGEROUS.contains(asked)) {
                shadowOf(app).grantPermissions(asked);
            }
        }
        // the platform's XML parser, which reports local names
        AndroidSaxParserFactory.install();
        installApps();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addStorage(app);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        for (String path : System.getProperty("device.files", "").trim().split("\\s+")) {
            if (!path.isEmpty()) {
                addFile(path);
            }
        }

        launch();
        settle(STEP_MS);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            Long span;
            try {
                // the action comes at the time that the clock shows
                keepTime();
                span = act(line);
            } catch (NumberFormatException e) {
                span = usage();
            }
            if (span != null) {
                settle(span);
                show();
            }
        }
    }

    /** The user taps the app's launcher icon: its launcher screen opens in a new task. */
    private void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo home = app.getPackageManager().resolveActivity(launcher, 0);
        open(launcher.setClassName(app, home.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
    }

    // ---- actions ----

    /** Does one action; returns how long the clock runs after it, or null when nothing ran. */
    private Long act(String line) throws IOException {
        String[] words = line.split("\\s+", 3);
        String arg = words.length > 1 ? line.substring(line.indexOf(' ') + 1).trim() : "";
        if (stack.isEmpty() && line.matches("(tap|type|item|back|enter|drag|link|js)\\b.*")) {
            return notShown(arg);
        }
        switch (words[0]) {
            case "tap": {
                View view = arg.startsWith("\"") ? findByText(arg.replace("\"", "")) : findById(arg);
                if (view == null && arg.startsWith("\"")) {
                    // the words may be a link inside a text: the finger taps that link
                    String shown = arg.replace("\"", "");
                    TextView holder = (TextView) find(topWindow(), v -> v instanceof TextView && link((TextView) v, shown) != null);
                    if (holder != null) {
                        link(holder, shown).onClick(holder);
                        return STEP_MS;
                    }
                }
                if (view == null) {
                    return notShown(arg);
                }
                // the finger lands on the view's middle; the nearest tappable view holding it takes the tap
                View target = view;
                while (target != null && !target.isClickable()) {
                    target = target.getParent() instanceof View ? (View) target.getParent() : null;
                }
                target = target == null ? view : target;
                int[] at = new int[2];
                int[] origin = new int[2];
                view.getLocationInWindow(at);
                target.getLocationInWindow(origin);
                touch(target, at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f);
                return STEP_MS;
            }
            case "type": {
                if (words.length < 2) {
                    return usage();
                }
                View view = findById(words[1]);
                if (!(view instanceof TextView)) {
                    return notShown(words[1]);
                }
                // the finger taps into the box, and the keyboard shows
                view.requestFocus();
                keyboard(view);
                // {sms} is the code of the latest text message, as a phone's keyboard offers it
                ((TextView) view).setText(words.length > 2 ? words[2].replace("{sms}", System.getProperty("device.sms", "")) : "");
                return STEP_MS;
            }
            case "item": {
                View view = words.length == 3 ? findById(words[1]) : null;
                if (view == null) {
                    return words.length == 3 ? notShown(words[1]) : usage();
                }
                return item(view, Integer.parseInt(words[2])) ? STEP_MS : null;
            }
            case "back":
                View root = topWindow();
                if (Keyboard.shown()) {
                    // back closes the keyboard first; the app doesn't hear it
                    Keyboard.input().hideSoftInputFromWindow(root.getWindowToken(), 0);
                    return STEP_MS;
                }
                long now = SystemClock.uptimeMillis();
                root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                return STEP_MS;
            case "wait": {
                // the user waits: the phone's clock and the wall clock (which the app also reads) both move on
                return (long) (Double.parseDouble(arg) * 1000);
            }
            case "restart":
                // the user swipes the app away, every screen finishing, top first, with none coming back
                // to the front; then its launcher icon opens it again (storage, preferences and files stay)
                hideKeyboard();
                // On a device, swiping the app away ends its process and the next launch makes a
                // new Application whose onCreate runs again; here the same Application, its static
                // fields, its running services and its threads live on, and only the screens are
                // made anew.
                while (!stack.isEmpty()) {
                    Screen screen = stack.remove(stack.size() - 1);
                    screen.activity().finish();
                    if (screen.resumed) {
                        screen.controller.pause();
                    }
                    if (!screen.stopped) {
                        screen.controller.stop();
                    }
                    screen.controller.destroy();
                }
                launch();
                // printed a second after the icon's tap, while the start screen shows
                return 1000L;
            case "screen":
                return 0L;
            case "file":
                addFile(arg);
                return null;
            case "enter": {
                // the keyboard's action key: the action that the box declares, else next or done as a keyboard offers
                View view = findById(arg);
                if (!(view instanceof TextView)) {
                    return notShown(arg);
                }
                TextView box = (TextView) view;
                box.requestFocus();
                keyboard(box);
                int action = box.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                if (action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    action = box.focusSearch(View.FOCUS_FORWARD) != null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
                }
                box.onEditorAction(action);
                return STEP_MS;
            }
            case "drag": {
                View view = words.length == 3 ? findById(words[1]) : null;
                String[] by = words.length == 3 ? words[2].split("\\s+") : new String[0];
                if (by.length != 2 && by.length != 4) {
                    return view == null && words.length == 3 ? notShown(words[1]) : usage();
                }
                if (view == null) {
                    return notShown(words[1]);
                }
                // the finger starts at the given point within the view, else at its middle
                drag(view, Float.parseFloat(by[0]), Float.parseFloat(by[1]),
                        by.length == 4 ? Float.parseFloat(by[2]) : view.getWidth() / 2f,
                        by.length == 4 ? Float.parseFloat(by[3]) : view.getHeight() / 2f);
                return STEP_MS;
            }
            case "link": {
                // the page in front follows a link as a tap in it does: its client may take the address, else it loads
                WebView page = (WebView) find(topWindow(), v -> v instanceof WebView);
                if (page == null) {
                    return notShown("web page");
                }
                WebViewClient client = shadowOf(page).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(page, new LinkRequest(Uri.parse(arg)))) {
                    page.loadUrl(arg);
                }
                return STEP_MS;
            }
            case "js": {
                WebView page = (WebView) find(topWindow(), v -> v instanceof WebView);
                if (page == null) {
                    return notShown("web page");
                }
                script(page, arg);
                return STEP_MS;
            }
            case "copy": {
                // another app puts the text on the clipboard
                ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", arg));
                return STEP_MS;
            }
            case "contact": {
                int last = arg.lastIndexOf(' ');
                if (last < 0) {
                    return usage();
                }
                ContentValues contact = new ContentValues();
                contact.put(ContactsContract.Contacts.DISPLAY_NAME, arg.substring(0, last).trim());
                contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, arg.substring(last + 1));
                app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contact);
                return STEP_MS;
            }
            case "push": {
                if (words.length < 3 || !words[1].matches("notice|message")) {
                    return usage();
                }
                push(words[1].equals("notice"), words[2]);
                return STEP_MS;
            }
            default:
                return usage();
        }
    }

    /** The keyboard shows for a text box that takes typing, as after a tap into it. */
    private static void keyboard(View box) {
        if (box.onCheckIsTextEditor() && box.isEnabled()) {
            Keyboard.input().showSoftInput(box, 0);
        }
    }

    /** The keyboard closes when another screen comes to the front. */
    private void hideKeyboard() {
        if (Keyboard.shown() && !stack.isEmpty()) {
            Keyboard.input().hideSoftInputFromWindow(top().activity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private static Long usage() {
        System.out.println("actions: tap <id-name> | tap \"<text>\" | type <id-name> <text, {sms} for the latest code> | item <list-id-name> <position>"
                + " | enter <id-name> | drag <id-name> <dx> <dy> [<x> <y>] | link <url> | js <name>.<method>(<args>) | copy <text>"
                + " | contact <name> <number> | push notice|message <json> | back | wait <seconds> | restart | screen | file <path> | quit");
        return null;
    }

    private static Long notShown(String what) {
        System.out.println("(not shown: " + what + ")");
        return null;
    }

    /** A finger's tap: down and up at a point of the view. */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // On a device a touch enters at the window, whose containers may intercept it; here both
        // events go to the view itself, and the up follows at once: its 50 ms exist only in the
        // event times, with the clock standing still and nothing on the main looper running in
        // between.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger's drag from a point of the view (fromX, fromY pixels from its top left) by dx, dy
     * pixels, in steps a frame apart; the touch goes to the window, so the containers around the
     * view may take it (pull to refresh).
     */
    private void drag(View view, float dx, float dy, float fromX, float fromY) {
        View root = topWindow();
        // the user first scrolls the view into sight, as the finger can only touch what shows
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + fromX;
        float y = at[1] + fromY;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // The ten moves and the up are dispatched in one go, their 16 ms steps only in the
            // event times (the up at 176 ms), so nothing posted to the main looper runs between
            // them as it would between a device's frames.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 16L * i, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 16L * (steps + 1), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The link inside a text that shows the words, or null. */
    private static ClickableSpan link(TextView view, String words) {
        if (!(view.getText() instanceof Spanned)) {
            return null;
        }
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim().equals(words)) {
                return span;
            }
        }
        return null;
    }

    /** A tap on a link in a page, as its web view client hears it. */
    private static final class LinkRequest implements WebResourceRequest {
        private final Uri url;

        LinkRequest(Uri url) {
            this.url = url;
        }

        public Uri getUrl() {
            return url;
        }

        public boolean isForMainFrame() {
            return true;
        }

        public boolean isRedirect() {
            return false;
        }

        public boolean hasGesture() {
            return true;
        }

        public String getMethod() {
            return "GET";
        }

        public Map<String, String> getRequestHeaders() {
            return new HashMap<>();
        }
    }

    /** The web views' one bridge thread, with a looper, on which the pages' calls into the app run. */
    private static Handler bridgeThread;

    /**
     * The page's script calls a method of the app's JavaScript interface, name.method(args) with
     * JSON values as arguments, on the bridge's own thread as a web view does.
     */
    private static void script(WebView page, String call) {
        java.util.regex.Matcher parts = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(call);
        if (!parts.matches()) {
            usage();
            return;
        }
        Object bridge = shadowOf(page).getJavascriptInterface(parts.group(1));
        List<Object> args = com.alibaba.fastjson.JSON.parseArray("[" + parts.group(3) + "]");
        for (java.lang.reflect.Method method : bridge == null ? new java.lang.reflect.Method[0] : bridge.getClass().getMethods()) {
            if (method.getName().equals(parts.group(2)) && method.getParameterCount() == args.size()
                    && method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = com.alibaba.fastjson.util.TypeUtils.cast(args.get(i) instanceof com.alibaba.fastjson.JSON
                            && method.getParameterTypes()[i] == String.class ? args.get(i).toString() : args.get(i),
                            method.getParameterTypes()[i], null);
                }
                method.setAccessible(true);
                if (bridgeThread == null) {
                    android.os.HandlerThread thread = new android.os.HandlerThread("JavaBridge");
                    thread.start();
                    bridgeThread = new Handler(thread.getLooper());
                }
                java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
                bridgeThread.post(() -> {
                    try {
                        method.invoke(bridge, values);
                    } catch (ReflectiveOperationException e) {
                        // as a web view does, the method's failure goes to the page, and the bridge thread goes on
                        (e.getCause() == null ? e : e.getCause()).printStackTrace();
                    } finally {
                        done.countDown();
                    }
                });
                try {
                    // While this thread waits, at most 10 s, the main looper it drives runs
                    // nothing, so a bridge method that waits for the main thread stalls until the
                    // wait ends; on a device a page's calls never hold up the main thread.
                    done.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            }
        }
        System.out.println("(no script interface " + parts.group(1) + "." + parts.group(2) + " with " + args.size() + " arguments)");
    }

    /**
     * The push service hands the app a notification that the user then taps (notice) or a custom
     * message, with the JSON as its extras: to the app's JPushMessageReceiver where it takes the
     * callback, else as the push service's broadcast to the app's receivers.
     */
    private void push(boolean notice, String json) throws IOException {
        NotificationMessage notification = new NotificationMessage();
        // Only the extras are filled in; every other field of the notification and of the message
        // keeps its default, and no notification ever appears for the user, so a notice goes from
        // arrival straight to being opened.
        notification.notificationExtras = json;
        CustomMessage message = new CustomMessage();
        message.extra = json;
        String[][] steps = notice
                ? new String[][]{{"onNotifyMessageArrived", "cn.jpush.android.intent.NOTIFICATION_RECEIVED"},
                {"onNotifyMessageOpened", "cn.jpush.android.intent.NOTIFICATION_OPENED"}}
                : new String[][]{{"onMessage", "cn.jpush.android.intent.MESSAGE_RECEIVED"}};
        List<JPushMessageReceiver> receivers = new ArrayList<>();
        try {
            for (android.content.pm.ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
                Class<?> type = Class.forName(info.name);
                if (JPushMessageReceiver.class.isAssignableFrom(type)) {
                    receivers.add((JPushMessageReceiver) type.getDeclaredConstructor().newInstance());
                }
            }
            for (String[] step : steps) {
                Object payload = notice ? notification : message;
                boolean taken = false;
                for (JPushMessageReceiver receiver : receivers) {
                    java.lang.reflect.Method callback = receiver.getClass().getMethod(step[0], Context.class, payload.getClass());
                    if (callback.getDeclaringClass() != JPushMessageReceiver.class) {
                        callback.invoke(receiver, app, payload);
                        taken = true;
                    }
                }
                if (!taken) {
                    app.sendBroadcast(new Intent(step[1]).addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", json));
                }
                settle(0);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
    }

    /** Taps a list's row, or turns a pager to its page. */
    private boolean item(View list, int position) {
        if (list instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) list;
            if (position < 0 || position >= rows.getCount()) {
                System.out.println("(no row " + position + " in " + idName(list) + ")");
                return false;
            }
            rows.setSelection(position);
            settle(0);
            View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
            // performItemClick calls the list's item click listener directly, with no touch, so a
            // row with its own click handling doesn't take the tap as it would on a device; row is
            // null when the position isn't laid out, and the listener gets that null.
            rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
            return true;
        }
        if (list instanceof RecyclerView) {
            RecyclerView rows = (RecyclerView) list;
            int count = rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
            if (position < 0 || position >= count) {
                System.out.println("(no row " + position + " in " + idName(list) + ")");
                return false;
            }
            rows.scrollToPosition(position);
            settle(0);
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return notShown(idName(list) + " row " + position) != null;
            }
            touch(holder.itemView, holder.itemView.getWidth() / 2f, holder.itemView.getHeight() / 2f);
            return true;
        }
        if (list instanceof ViewPager) {
            ((ViewPager) list).setCurrentItem(position);
            return true;
        }
        System.out.println("(" + idName(list) + " is no list)");
        return false;
    }

    // ---- what the phone does between actions ----

    /**
     * Runs the main looper with its clock moving at the wall clock's pace (the one clock of a
     * phone, which the app reads both ways), at least spanMs on, while handing the screens and
     * services that the app starts to their places; ends when the app is quiet for a moment: no
     * work due on the main looper, no screen to open or close and none of its other threads working
     * (a request or download in flight). The app's timers fall due as the clock moves, and don't
     * hold the step. When the app is quiet, the windows that changed are drawn, and what the
     * drawing posts runs before the step ends; meanwhile the clock moves only by the frames that
     * the app asks for, not with the wall time that drawing takes. The quiet moment is on the
     * phone's own clock, from where the steps before left it.
     */
    private void settle(long spanMs) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = SystemClock.uptimeMillis() + spanMs;
        // whatever the steps before did, the step's quiet moment moves the clock on from where it stands:
        // a lead that their frames gave it over the wall clock doesn't take that moment's time
        wallStart = Math.min(wallStart, clockStart + System.currentTimeMillis() - SystemClock.uptimeMillis());
        boolean framing = false;
        // A device's main thread runs on its own; here the main looper runs only in these passes,
        // so work still due when a step ends (after 30 quiet passes of 10 ms sleep each, or at the
        // cap of 4000 passes plus one per 10 ms of span, 4200 for wait 2) waits for the next
        // action.
        for (int quiet = 0, passes = 0, frames = 0; (quiet < 30 || SystemClock.uptimeMillis() < deadline) && passes < 4000 + spanMs / PASS_MS; passes++) {
            long pass = System.currentTimeMillis();
            boolean busy = !main.isIdle();
            main.idle();
            // what the frames post to the main looper is part of them
            busy = (busy && !framing) | serve();
            frame();
            if (busy || working()) {
                quiet = 0;
            } else if (quiet >= 29 && frames < FRAMES && draw()) {
                // what the drawing posts runs before the step ends
                frames++;
                quiet = 25;
                framing = true;
            } else {
                framing &= ++quiet < 30;
            }
            try {
                Thread.sleep(PASS_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (framing) {
                // the wall time that the frames and what they post take isn't the user's: the clock doesn't move with it
                wallStart += System.currentTimeMillis() - pass;
            }
            keepTime();
        }
    }

    /**
     * Whether another thread of the app runs now, rather than waiting or sleeping: its result is
     * part of the step. A looper's thread that wakes as the clock moves, only to wait for its next
     * message again, isn't working.
     */
    private static boolean working() {
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        int count = Thread.currentThread().getThreadGroup().enumerate(threads, false);
        for (int i = 0; i < count; i++) {
            if (threads[i] != Thread.currentThread() && threads[i].getState() == Thread.State.RUNNABLE
                    && java.util.Arrays.stream(threads[i].getStackTrace()).noneMatch(f -> f.getMethodName().equals("nativePollOnce"))) {
                return true;
            }
        }
        return false;
    }

    /** The phone's clock catches up with the wall clock, running what falls due on the way. */
    private void keepTime() {
        long behind = clockStart + System.currentTimeMillis() - wallStart - SystemClock.uptimeMillis();
        if (behind > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
            serve();
        }
    }

    /**
     * The renderer's part of a frame that views rely on: each shown view's scroll animation moves
     * on (computeScroll, as drawing calls it), so a pager that turns reaches its page.
     */
    private static void frame() {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            if (root.isShown()) {
                scroll(root);
            }
        }
    }

    /**
     * The renderer draws each shown window of the screens in view that changed since it was last
     * drawn, or was never drawn, as a phone does when the app is quiet: its views' onDraw runs,
     * onto a canvas that keeps nothing. Returns whether it drew one.
     */
    private boolean draw() {
        boolean drawn = false;
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        Set<View> inView = new HashSet<>();
        for (View root : new ArrayList<>(roots)) {
            Activity owner = owner(root);
            // a stopped screen's windows are out of view
            if (!root.isShown() || root.getWidth() == 0 || stack.stream().anyMatch(screen -> screen.stopped
                    && (screen.activity() == owner || screen.activity().getWindow().peekDecorView() == root))) {
                continue;
            }
            inView.add(root);
            // a window that comes into view is drawn whole
            if (root.isDirty() || !drawnInView.contains(root)) {
                root.draw(new Canvas());
                drawn = true;
            }
        }
        drawnInView = inView;
        return drawn;
    }

    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Starts the screens the app asked for, closes the finished ones and answers permission requests. */
    private boolean serve() {
        boolean changed = false;
        if (anyActivity != null) {
            // a screen may start the next one while it is being created: that one opens too before
            // the finished screens close, as the system creates it before the one below is destroyed
            for (List<ShadowActivity.IntentForResult> started = new ArrayList<>(); ; started.clear()) {
                for (ShadowActivity.IntentForResult next; (next = shadowOf(anyActivity).getNextStartedActivityForResult()) != null; ) {
                    started.add(0, next);
                }
                if (started.isEmpty()) {
                    break;
                }
                for (ShadowActivity.IntentForResult next : started) {
                    open(next.intent, next.requestCode);
                    changed = true;
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) {
                close(i);
                changed = true;
            }
        }
        if (!stack.isEmpty()) {
            Activity top = top().activity();
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                allow(top);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Answers the screen's latest permission request as a user who allows it: the permissions are
     * granted, then the screen hears the results, as the system's permission dialog does.
     */
    public static void allow(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        Intent dialog = shadowOf(screen).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            // the system's permission dialog closes with the answer
            shadowOf(screen).getNextStartedActivity();
        }
        // Each permission asked for is granted, even one the manifest doesn't declare, which a
        // device denies without asking the user; the results are then read back, so every one of
        // them is PERMISSION_GRANTED.
        shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = screen.checkSelfPermission(request.requestedPermissions[i]);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Opens a screen of the app as the system does for an explicit intent; prints any other intent. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the system's permission dialog: serve() answers the request as a user who allows it
            return;
        }
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null && intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
            // On a device startActivity throws ActivityNotFoundException for a screen the manifest
            // lacks; here the app's call has already returned, so the app sees no failure and only
            // this line is printed.
            System.out.println("[no such screen in the manifest] " + intent.getComponent().getClassName());
            return;
        }
        if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
            // No other app comes up: an intent no app takes, which makes startActivity throw
            // ActivityNotFoundException on a device, and one for another app are both only
            // printed, the app's screen stays resumed, and a startActivityForResult for them never
            // gets a result.
            System.out.println("[intent, not followed] " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            return;
        }
        // an activity-alias opens the screen it names
        String name = target.activityInfo.targetActivity != null ? target.activityInfo.targetActivity : target.activityInfo.name;
        // Only singleTask and FLAG_ACTIVITY_CLEAR_TOP are heeded, and singleTask ignores task
        // affinity: singleTop and singleInstance screens and the SINGLE_TOP, CLEAR_TASK, NEW_TASK
        // and NO_HISTORY flags all give a new screen on top of the one stack, where a device may
        // hand the intent to onNewIntent or use another task; with CLEAR_TOP the screen found is
        // finished and made anew even with SINGLE_TOP set, where a device keeps it.
        if (target.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // A single-task screen that runs already comes to the top: the screens above it
            // close, and it gets the intent in onNewIntent after it has started again.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen running = stack.get(i);
                if (running.activity().getClass().getName().equals(name) && !running.activity().isFinishing()) {
                    for (int j = i + 1; j < stack.size(); j++) {
                        stack.get(j).activity().finish();
                    }
                    if (running.stopped) {
                        running.controller.restart();
                        running.stopped = false;
                    }
                    running.controller.newIntent(passed(intent));
                    return;
                }
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass().getName().equals(name)) {
                    for (int j = i; j < stack.size(); j++) {
                        stack.get(j).activity().finish();
                    }
                    break;
                }
            }
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("[no such class] " + name);
            return;
        }
        Screen below = stack.isEmpty() ? null : top();
        hideKeyboard();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        intent.setComponent(new ComponentName(app.getPackageName(), name));
        // the screen gets its own copy of the intent and its extras, passed through a parcel as the system does
        Screen screen = new Screen(Robolectric.buildActivity(type, passed(intent)), intent, requestCode);
        stack.add(screen);
        anyActivity = screen.activity();
        screen.controller.setup();
        screen.resumed = true;
        if (below != null && !below.stopped) {
            // The screen below is stopped even under a translucent or dialog-themed screen, which
            // on a device stays started and visible; the controller's stop also calls no
            // onSaveInstanceState, which a device calls as it stops a screen.
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** A copy of the intent with its extras, written to a parcel and read back. */
    private Intent passed(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(app.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /** Closes a finished screen; when it was on top, the one below comes back with its result. */
    private void close(int index) {
        Screen screen = stack.remove(index);
        Activity activity = screen.activity();
        if (screen.resumed) {
            screen.controller.pause();
        }
        if (index == stack.size() && !stack.isEmpty() && !top().resumed) {
            Keyboard.input().hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            Screen back = top();
            if (back.stopped) {
                back.controller.restart();
                back.stopped = false;
            }
            // Only a screen that was on top hands back its result; one that finishes while another
            // lies above it is destroyed with its result dropped, where a device delivers the
            // result when the screen that asked comes back.
            if (screen.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(back.activity()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            back.controller.resume();
            back.resumed = true;
        }
        if (!screen.stopped) {
            screen.controller.stop();
        }
        screen.controller.destroy();
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    // ---- what the user sees ----

    /** The window on top: the top screen's, or a dialog or popup over it. */
    private View topWindow() {
        Activity top = top().activity();
        View window = top.getWindow().getDecorView();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (root != window && root.isShown() && owner(root) == top) {
                window = root;
            }
        }
        return window;
    }

    private static Activity owner(View root) {
        Context context = root.getContext();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                context = dialog.getContext();
            }
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("[home screen] no screen of the app is open");
            return;
        }
        Activity top = top().activity();
        View window = topWindow();
        String over = "";
        if (window != top.getWindow().getDecorView()) {
            String kind = "window " + window.getClass().getSimpleName();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
                    kind = "dialog " + dialog.getClass().getName();
                }
            }
            over = " + " + kind;
        }
        System.out.println("[screen] " + top.getClass().getName() + over);
        print(window, 1);
        if (Keyboard.shown()) {
            System.out.println("[keyboard]");
        }
        // each showing of a toast, also of one the app shows again
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            System.out.println("[toast] " + (text != null || toast.getView() == null ? text : texts(toast.getView()).trim()));
        }
    }

    /** Prints the shown views in tree order: those with an id, a text, a tap or items. */
    private void print(View view, int depth) {
        if (!view.isShown() || !onScreen(view)) {
            return;
        }
        String line = describe(view);
        if (line != null) {
            StringBuilder indent = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                indent.append("  ");
            }
            System.out.println(indent + line);
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth);
            }
        }
    }

    private String describe(View view) {
        StringBuilder line = new StringBuilder(view.getClass().getSimpleName());
        String id = idName(view);
        boolean own = id != null && !id.startsWith("android:");
        if (own) {
            line.append(" #").append(id);
        }
        boolean tappable = view.isClickable() || view.hasOnClickListeners();
        boolean listed = false;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                line.append(" \"").append(shorten(text.getText())).append('"');
            }
            if (text.getText().length() == 0 && text.getHint() != null && text.isFocusableInTouchMode()) {
                line.append(" hint \"").append(shorten(text.getHint())).append('"');
            }
        }
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " [checked]" : " [not checked]");
        }
        Integer count = view instanceof AdapterView ? Integer.valueOf(((AdapterView<?>) view).getCount())
                : view instanceof RecyclerView ? Integer.valueOf(((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount())
                : view instanceof ViewPager ? Integer.valueOf(((ViewPager) view).getAdapter() == null ? 0 : ((ViewPager) view).getAdapter().getCount())
                : null;
        if (count != null) {
            line.append(" (").append(count).append(view instanceof ViewPager ? " pages, on " + ((ViewPager) view).getCurrentItem() + ")" : " items)");
            listed = true;
        }
        if (tappable && !showsSomething(view)) {
            line.append(" (blank)");
        }
        if (tappable && !view.isEnabled()) {
            line.append(" (disabled)");
        }
        boolean texted = view instanceof TextView && ((TextView) view).getText().length() > 0;
        return own || texted || tappable || listed ? line.toString() : null;
    }

    /** Whether a view shows a word or an image, itself or through a shown child. */
    private static boolean showsSomething(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0) {
                return true;
            }
            for (Drawable d : text.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        Drawable background = view.getBackground() == null ? null : view.getBackground().getCurrent();
        if (background != null && !(background instanceof ColorDrawable) && !(background instanceof GradientDrawable)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE && showsSomething(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String shorten(CharSequence text) {
        String s = text.toString().replaceAll("\\s+", " ").trim();
        return s.length() > 60 ? s.substring(0, 57) + "..." : s;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() <= 0) {
            return null;
        }
        try {
            String name = view.getResources().getResourceEntryName(view.getId());
            return "android".equals(view.getResources().getResourcePackageName(view.getId())) ? "android:" + name : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first shown view in the top window with the id name. */
    private View findById(String name) {
        return find(topWindow(), v -> name.equals(idName(v)));
    }

    /** The first shown view in the top window that shows the text. */
    private View findByText(String text) {
        return find(topWindow(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        if (!view.isShown() || !onScreen(view)) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether a view lies on the screen: inside each container that holds it (a pager shows only
     * its current page, also while it has no size; a panel moved out of its container is off the
     * screen). Lists and scroll
     * views bring what they hold into view when the user scrolls, so their content counts as
     * inside them.
     */
    private static boolean onScreen(View view) {
        RectF area = new RectF(0, 0, view.getWidth(), view.getHeight());
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            if (parent instanceof ViewPager && !((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                    && (int) ReflectionHelpers.getField(child.getLayoutParams(), "position") != ((ViewPager) parent).getCurrentItem()) {
                return false;
            }
            child.getMatrix().mapRect(area);
            area.offset(child.getLeft() - parent.getScrollX(), child.getTop() - parent.getScrollY());
            if (area.isEmpty() || parent.getWidth() == 0 || parent.getHeight() == 0) {
                continue;
            }
            boolean inside = area.intersect(0, 0, parent.getWidth(), parent.getHeight());
            if (!inside && (parent instanceof AdapterView || parent instanceof RecyclerView || parent instanceof ScrollView
                    || parent instanceof HorizontalScrollView || parent instanceof NestedScrollView)) {
                area.set(0, 0, parent.getWidth(), parent.getHeight());
            } else if (!inside) {
                return false;
            }
        }
        return true;
    }

    // ---- what the phone holds ----

    /**
     * The other apps a common phone has: WeChat, QQ, Weibo and Alipay, with the share targets for
     * pictures and text that they declare (package, label, then each sharing activity and the
     * types it takes).
     */
    private static final String[][] APPS = {
            {"com.tencent.mm", "微信", "com.tencent.mm.ui.tools.ShareImgUI image/* text/plain", "com.tencent.mm.ui.tools.ShareToTimeLineUI image/*"},
            {"com.tencent.mobileqq", "QQ", "com.tencent.mobileqq.activity.JumpActivity image/* text/plain"},
            {"com.sina.weibo", "微博", "com.sina.weibo.composerinde.ComposerDispatchActivity image/* text/plain"},
            {"com.eg.android.AlipayGphone", "支付宝"}};

    private void installApps() throws IntentFilter.MalformedMimeTypeException {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        for (String[] other : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = other[0];
            // Each such app reports versionName 1.0, versionCode 0 and no signatures, whatever a
            // phone's copy reports, and declares no launcher screen, so getLaunchIntentForPackage
            // gives null for it.
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = other[0];
            info.applicationInfo.nonLocalizedLabel = other[1];
            packages.installPackage(info);
            for (int i = 2; i < other.length; i++) {
                String[] target = other[i].split(" ");
                ComponentName activity = new ComponentName(other[0], target[0]);
                packages.addActivityIfNotPresent(activity);
                for (int t = 1; t < target.length; t++) {
                    IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, target[t]);
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    packages.addIntentFilterForActivity(activity, filter);
                }
            }
        }
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * A common phone's storage, 64 GB with 20 GB free, as StatFs reads it on the app's data folder
     * and the shared storage (one volume, as on a phone whose shared storage is emulated).
     */
    public static void addStorage(Context context) {
        int blocks = (int) (64L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        int free = (int) (20L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        for (File path : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory(), context.getDataDir()}) {
            ShadowStatFs.registerStats(path, blocks, free, free);
        }
    }

    /**
     * Puts a file into the device's storage (pictures and videos under DCIM/Camera, sound under
     * Music) and lists it in the media store, with its duration and size as the phone reads them.
     */
    private void addFile(String path) throws IOException {
        File from = new File(path);
        String mime = Media.mime(path);
        if (!from.isFile() || mime == null) {
            System.out.println("(no picture, video or music file: " + path + ")");
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(),
                mime.startsWith("audio") ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_DCIM + "/Camera");
        File to = new File(dir, from.getName());
        dir.mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MediaStoreProvider.scan(app, to);
        long[] media = Media.read(to.getAbsolutePath());
        System.out.println("[storage] " + to.getAbsolutePath() + " (" + mime + (mime.startsWith("image")
                ? "" : ", " + (media == null ? 0 : media[0]) + " ms") + ")");
    }

    /**
     * The media store: one table of the files in the device's storage, queried through the
     * images, video, audio and files addresses of MediaStore; its scanner lists a file that the
     * app hands to MediaScannerConnection, as the media provider's scan_file call does.
     */
    public static final class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        /**
         * Lists a picture, video or music file with its duration and size as the phone reads
         * them (its row renewed when it is listed already); returns its address, or null for
         * another file.
         */
        static Uri scan(Context context, File file) {
            String mime = Media.mime(file.getName());
            if (!file.isFile() || mime == null) {
                return null;
            }
            int mediaType = mime.startsWith("image") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            String dataPath = file.getAbsolutePath();
            long[] media = Media.read(dataPath);
            media = media == null ? new long[3] : media;
            String name = file.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, dataPath);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            // Only DATE_ADDED is set: date_modified and datetaken stay null, where a device's
            // scanner fills them from the file and its metadata, so sorting on them orders
            // nothing.
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            values.put(MediaStore.MediaColumns.WIDTH, media[1]);
            values.put(MediaStore.MediaColumns.HEIGHT, media[2]);
            values.put(MediaStore.MediaColumns.DURATION, media[0]);
            values.put(MediaStore.Audio.Media.IS_MUSIC, mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO ? 1 : 0);
            Uri files = MediaStore.Files.getContentUri("external");
            try (Cursor listed = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{dataPath}, null)) {
                if (listed.moveToFirst()) {
                    Uri row = ContentUris.withAppendedId(files, listed.getLong(0));
                    context.getContentResolver().update(row, values, null, null);
                    return row;
                }
            }
            return context.getContentResolver().insert(files.buildUpon()
                    .appendQueryParameter("media_type", Integer.toString(mediaType)).build(), values);
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            if (!"scan_file".equals(method)) {
                return null;
            }
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, scan(getContext(), new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT,"
                    + " _display_name TEXT, title TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                    + " datetaken INTEGER, mime_type TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER,"
                    + " duration INTEGER, is_music INTEGER)");
            return true;
        }

        /** The rows an address names, as a where clause with its values. */
        private static String where(Uri uri, String selection, String[] args, List<String> values) {
            List<String> parts = new ArrayList<>();
            String path = uri.getPath();
            // The volume in the address is not read, so internal and external addresses see the
            // same rows.
            String type = path.contains("/images/") ? "1" : path.contains("/audio/") ? "2" : path.contains("/video/") ? "3"
                    : uri.getQueryParameter("media_type");
            if (type != null) {
                parts.add("media_type = ?");
                values.add(type);
            }
            if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
                parts.add("_id = ?");
                values.add(uri.getLastPathSegment());
            }
            if (selection != null && !selection.isEmpty()) {
                parts.add("(" + selection + ")");
                if (args != null) {
                    values.addAll(java.util.Arrays.asList(args));
                }
            }
            return parts.isEmpty() ? null : String.join(" AND ", parts);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> values = new ArrayList<>();
            String where = where(uri, selection, args, values);
            return db.query("files", projection, where, values.toArray(new String[0]), null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = uri.getPath();
            if (!values.containsKey("media_type")) {
                values.put("media_type", path.contains("/images/") ? 1 : path.contains("/audio/") ? 2 : path.contains("/video/") ? 3
                        : Integer.parseInt(uri.getQueryParameter("media_type")));
            }
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert("files", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<String> whereValues = new ArrayList<>();
            String where = where(uri, selection, args, whereValues);
            return db.update("files", values, where, whereValues.toArray(new String[0]));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<String> values = new ArrayList<>();
            String where = where(uri, selection, args, values);
            // Removing a row leaves its file in storage, while a device's media provider deletes
            // the file that the row names.
            return db.delete("files", where, values.toArray(new String[0]));
        }

        @Override
        public String getType(Uri uri) {
            // A device's media store answers with a MIME type (the directory's type, or the item's
            // own), so ContentResolver.getType gives null here where a device gives a type.
            return null;
        }
    }

    /**
     * The phone's address book: one row a contact with its number (its contact id is its own id),
     * queried through the contacts and phone addresses of ContactsContract; a new contact is
     * announced to the observers of the contacts address.
     */
    public static final class ContactsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT, data1 TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The address is not read: the contacts, raw contacts, phone and data addresses all
            // give the same rows of display_name and data1 (the number), with the selection and
            // order run as given, while a device keeps these apart with their own columns.
            return db.query("contacts", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("contacts", null, values);
            db.execSQL("UPDATE contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
            getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates and deletes change nothing and report 0 rows, unlike a device's address
            // book.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The media scanner: a file that the app hands it enters the media store (see MediaStoreProvider.call). */
    @Implements(android.media.MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       android.media.MediaScannerConnection.OnScanCompletedListener callback) {
            reflector(Scanner.class).scanFile(context, paths, mimeTypes, callback);
        }

        @ForType(android.media.MediaScannerConnection.class)
        interface Scanner {
            @Static
            @Direct
            void scanFile(Context context, String[] paths, String[] mimeTypes,
                          android.media.MediaScannerConnection.OnScanCompletedListener callback);
        }
    }

    /** The keyboard's height when it shows, in px: the visible frame of the app's windows ends above it. */
    private static final int KEYBOARD_PX = 760;

    /**
     * The phone's keyboard: it shows when a text box is tapped or the app asks for it, hides when
     * the app asks, and each change lays the shown windows out again, as the system does when the
     * window's visible frame changes; the input method is active while a text box holds the focus.
     */
    @Implements(InputMethodManager.class)
    public static class Keyboard extends ShadowInputMethodManager {
        @Override
        @Implementation
        protected boolean showSoftInput(View view, int flags, android.os.ResultReceiver resultReceiver) {
            return relayout(() -> super.showSoftInput(view, flags, resultReceiver));
        }

        @Override
        @Implementation
        protected boolean hideSoftInputFromWindow(IBinder windowToken, int flags, android.os.ResultReceiver resultReceiver) {
            return relayout(() -> super.hideSoftInputFromWindow(windowToken, flags, resultReceiver));
        }

        @Override
        @Implementation
        protected void toggleSoftInput(int showFlags, int hideFlags) {
            relayout(() -> {
                super.toggleSoftInput(showFlags, hideFlags);
                return true;
            });
        }

        @Override
        @Implementation
        protected boolean isActive() {
            List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
            for (View root : roots) {
                View focused = root.isShown() ? root.findFocus() : null;
                if (focused != null && focused.onCheckIsTextEditor()) {
                    return true;
                }
            }
            return false;
        }

        /** Makes the change; when the keyboard came or went, the shown windows are laid out again. */
        private boolean relayout(java.util.function.BooleanSupplier change) {
            boolean was = isSoftInputVisible();
            boolean result = change.getAsBoolean();
            if (was != isSoftInputVisible()) {
                List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
                for (View root : new ArrayList<>(roots)) {
                    root.requestLayout();
                }
            }
            return result;
        }

        static InputMethodManager input() {
            return (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        /** Whether the keyboard shows. */
        static boolean shown() {
            return shadowOf(input()).isSoftInputVisible();
        }
    }

    /**
     * The screen as the app's windows see it: while the keyboard shows, their visible frame
     * (getWindowVisibleDisplayFrame) ends above it; the windows keep their size.
     */
    @Implements(Display.class)
    public static class PhoneDisplay extends ShadowDisplay {
        @RealObject
        private Display display;

        @Implementation
        protected void getRectSize(Rect outSize) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // On a device getRectSize reports the whole display whatever the keyboard does; here
            // every caller sees the part above it: 640 dp at xxhdpi, 3 px a dp, is 1920 px, and
            // 1160 px while the keyboard shows.
            outSize.set(0, 0, metrics.widthPixels, metrics.heightPixels - (Keyboard.shown() ? KEYBOARD_PX : 0));
        }
    }

    /**
     * The system web view, a renderer that draws nothing: each page it is given loads (read from
     * its address, for its title) and enters the history that back goes through, and its clients
     * hear so on the main looper; a javascript: address runs in the page shown, printed as a
     * line of its own, with no load.
     */
    @Implements(WebView.class)
    public static class PhoneWebView extends ShadowWebView {
        @RealObject
        private WebView view;
        /** The shown page's title, once it has loaded. */
        private String title;

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            if (url.startsWith("javascript:")) {
                // The script is only printed; nothing runs it, so a call it makes into the app's
                // JavaScript interface never happens, whereas a device evaluates it in the page.
                System.out.println("[page script] " + url.substring("javascript:".length()));
                return;
            }
            super.loadUrl(url, headers);
            pushEntryToHistory(url);
            load(url);
        }

        @Override
        @Implementation
        protected void goBack() {
            if (canGoBack()) {
                super.goBack();
                load(getUrl());
            }
        }

        @Override
        @Implementation
        protected String getTitle() {
            return title != null ? title : getUrl();
        }

        /** Reads the page on a loader thread; then, on the main looper, its clients hear it start, its title and its end. */
        private void load(String url) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                String read = titleOf(url);
                main.post(() -> {
                    WebViewClient client = getWebViewClient();
                    android.webkit.WebChromeClient chrome = getWebChromeClient();
                    if (!url.equals(getUrl())) {
                        return;
                    }
                    if (client != null) {
                        // onPageStarted comes only once the whole page has been read, just before
                        // the title and onPageFinished, while a device calls it as the load
                        // begins; progress is heard only at 100, and a page that can't be read
                        // still finishes, with no onReceivedError.
                        client.onPageStarted(view, url, null);
                    }
                    title = read;
                    if (chrome != null) {
                        chrome.onReceivedTitle(view, title);
                        chrome.onProgressChanged(view, 100);
                    }
                    if (client != null) {
                        client.onPageFinished(view, url);
                    }
                });
            }, "PageLoader").start();
        }

        /** The page's title: its <title>, else its address (as when the page can't be read or has none). */
        private static String titleOf(String url) {
            String html = "";
            try {
                if (url.startsWith("file:///android_asset/")) {
                    try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()))) {
                        html = new String(readAll(in), StandardCharsets.UTF_8);
                    }
                } else if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                    // The headers given to loadUrl are not sent in this read; HttpURLConnection
                    // follows redirects without the client hearing of them, and a status of 400 or
                    // more makes getInputStream throw, so such a page shows its address as title
                    // and no onReceivedHttpError comes.
                    java.net.URLConnection connection = new java.net.URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    try (java.io.InputStream in = connection.getInputStream()) {
                        html = new String(readAll(in), StandardCharsets.UTF_8);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // a page that can't be read shows no title of its own
            }
            java.util.regex.Matcher found = java.util.regex.Pattern.compile("<title[^>]*>(.*?)</title>",
                    java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(html);
            return found.find() && !found.group(1).trim().isEmpty() ? found.group(1).trim() : url;
        }

        private static byte[] readAll(java.io.InputStream in) throws IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---- services ----

    /**
     * The system's part for the app's services: a service that the app starts or binds is created
     * once; a start hands it the intent (onStartCommand), a bind hands the connection the service's
     * own binder (onBind), both on the main looper as the system does; the last unbind of a service
     * that was never started destroys it.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class PhoneContext extends ShadowContextImpl {
        private static final Map<String, Service> RUNNING = new HashMap<>();
        private static final Set<String> STARTED = new HashSet<>();
        private static final Map<Intent.FilterComparison, IBinder> BINDERS = new HashMap<>();
        private static final Map<ServiceConnection, String> BOUND = new HashMap<>();
        private static int startId;

        /** The app's running service that the intent names, created if need be; null for another app's. */
        private static Service service(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
                return null;
            }
            String name = info.serviceInfo.name;
            if (!RUNNING.containsKey(name)) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    // create() runs the service's onCreate inside the app's startService or
                    // bindService call, while a device creates the service later on the main
                    // looper, after the call has returned.
                    RUNNING.put(name, Robolectric.buildService(type, intent).create().get());
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
            return RUNNING.get(name);
        }

        @Override
        @Implementation
        protected ComponentName startService(Intent intent) {
            ComponentName name = super.startService(intent);
            Service service = service(intent);
            if (service != null) {
                // Nothing here takes a service out of STARTED or RUNNING on stopService or
                // stopSelf, so a started service is never destroyed and a later start reaches the
                // same instance, unlike a device, where stopping destroys it once no connection
                // holds it.
                STARTED.add(service.getClass().getName());
                // One counter numbers the starts of all services, while a device numbers each
                // service's starts from 1: a start of one service and then of another gives the
                // second startId 2 here, 1 on a device; onStartCommand's return value is not read,
                // so START_STICKY and its kin change nothing.
                int id = ++startId;
                new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, id));
            }
            return name;
        }

        @Override
        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            // The service is created whatever the flags, even without BIND_AUTO_CREATE, with which
            // a device connects only once something else creates the service.
            Service service = service(intent);
            if (service == null) {
                return super.bindService(intent, connection, flags);
            }
            ComponentName name = new ComponentName(service, service.getClass());
            BOUND.put(connection, service.getClass().getName());
            new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name,
                    BINDERS.computeIfAbsent(new Intent.FilterComparison(intent), k -> service.onBind(intent))));
            return true;
        }

        @Override
        @Implementation
        protected void unbindService(ServiceConnection connection) {
            String name = BOUND.remove(connection);
            if (name == null) {
                super.unbindService(connection);
            } else if (!BOUND.containsValue(name) && !STARTED.contains(name)) {
                Service service = RUNNING.remove(name);
                BINDERS.keySet().removeIf(k -> name.equals(k.getIntent().getComponent() == null ? null : k.getIntent().getComponent().getClassName()));
                // onUnbind hears a new explicit intent rather than the one that was bound, as a
                // device passes, and onRebind is never called.
                service.onUnbind(new Intent(service, service.getClass()));
                service.onDestroy();
            }
        }
    }
}
