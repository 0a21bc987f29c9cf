// Stand-in TV device: starts the app under Robolectric, sends it remote keys read from standard input,
// plays the renderer's part for the pages it loads and prints the screen as text after each key.
package device;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvitix.webviewtv.TvApplication;
import com.evvitix.webviewtv.activity.MainActivity;
import com.evvitix.webviewtv.view.WebpageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.AppBase;
import core.CurrentChannel;
import webclient.WebChromeClientExtension;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives one scripted session: main runs Session under JUnit so that Robolectric applies the TV
 * configuration, and Session hands standard input to run. run calls start once, then calls command
 * and print for each non-blank line, and stops the server only after input ends. Every step ends
 * in render, which advances the main looper 50 ms at a time, so WAIT 100 idles for 150 ms across
 * three slices. The pages list and played() let render fire each newly loaded URL's callbacks only
 * once.
 */
public final class TvDevice {
    private static final Map<String, Integer> KEYS = Map.of("UP", KeyEvent.KEYCODE_DPAD_UP,
            "DOWN", KeyEvent.KEYCODE_DPAD_DOWN, "LEFT", KeyEvent.KEYCODE_DPAD_LEFT,
            "RIGHT", KeyEvent.KEYCODE_DPAD_RIGHT, "OK", KeyEvent.KEYCODE_DPAD_CENTER,
            "MENU", KeyEvent.KEYCODE_MENU, "BACK", KeyEvent.KEYCODE_BACK);

    private final PrintStream out;
    public PlaylistServer server;
    public MainActivity activity;
    public WebpageView webView;
    /** The pages played, in order. */
    public final List<String> pages = new ArrayList<>();

    public TvDevice(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device's one session, in a TV's screen size. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public static final class Session {
        @Test
        public void run() throws Exception {
            new TvDevice(System.out).run(new BufferedReader(new InputStreamReader(System.in)));
        }
    }

    /** Starts the server and the app, then plays each command of in. */
    public void run(BufferedReader in) throws Exception {
        start();
        print("START");
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            command(line.trim());
            print(line.trim());
        }
        server.server.stop(0);
    }

    /** Starts the playlist server, points the app at it and starts MainActivity with the first channel. */
    public void start() throws Exception {
        server = new PlaylistServer(Files.readAllBytes(Paths.get("stubs/device/playlist.json")),
                TvApplication.class.getName());
        AppBase.prefs().edit().putString("playlist_url", server.url("/playlist.json")).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(com.evvitix.webviewtv.v2.R.id.webView);
        // The playlist comes from another thread: wait for the first channel.
        for (int i = 0; i < 200 && CurrentChannel.channel == null; i++) {
            Thread.sleep(25);
            render(50);
        }
        render(1500);
    }

    /** Plays one command: a key, TAP x y, WAIT ms, FULLSCREEN, EXIT_FULLSCREEN or VIDEO width height. */
    public void command(String line) {
        String[] words = line.split("\\s+");
        WebChromeClient chrome = shadowOf(inner()).getWebChromeClient();
        switch (words[0]) {
            case "TAP" -> {
                float x = Float.parseFloat(words[1]), y = Float.parseFloat(words[2]);
                long now = SystemClock.uptimeMillis();
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
            case "WAIT" -> render(Long.parseLong(words[1]));
            // A page that asks for full screen, and leaves it.
            case "FULLSCREEN" -> chrome.onShowCustomView(new TextView(activity), () -> out.println("(full screen view dismissed)"));
            case "EXIT_FULLSCREEN" -> chrome.onHideCustomView();
            // A video that reports its size. The system WebView keeps no X5 extension client, so the
            // device hands the metadata to one of the app's own, as the X5 engine would.
            case "VIDEO" -> {
                HashMap<String, String> data = new HashMap<>();
                data.put("videoWidth", words[1]);
                data.put("videoHeight", words[2]);
                new WebChromeClientExtension().onAllMetaDataFinished(null, data);
            }
            default -> {
                Integer code = KEYS.get(words[0]);
                if (code == null) {
                    out.println("unknown command: " + words[0]);
                    return;
                }
                boolean taken = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                // An arrow that no view takes moves the focus, as the window does.
                int direction = switch (code) {
                    case KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP;
                    case KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN;
                    case KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT;
                    case KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT;
                    default -> 0;
                };
                View focused = activity.getWindow().getDecorView().findFocus();
                View next = taken || direction == 0 || focused == null ? null : focused.focusSearch(direction);
                if (next != null) next.requestFocus(direction);
            }
        }
        render(1500);
    }

    private String played() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    private WebView inner() {
        return (WebView) webView.getView();
    }

    /** Lets ms pass on the main looper, rendering each page that the app loads. */
    public void render(long ms) {
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ShadowWebView shadow = shadowOf(inner());
            String url = shadow.getLastLoadedUrl();
            if (url != null && !url.equals(played())) {
                pages.add(url);
                // Robolectric's WebView records the URL passed to loadUrl but does not load the
                // page or call its clients, unlike a real WebView, so render calls onPageStarted,
                // progress 50 and 100, and onPageFinished itself, with no page content behind
                // them.
                shadow.getWebViewClient().onPageStarted(inner(), url, null);
                shadow.getWebChromeClient().onProgressChanged(inner(), 50);
                shadow.getWebChromeClient().onProgressChanged(inner(), 100);
                shadow.getWebViewClient().onPageFinished(inner(), url);
            }
        }
    }

    private void print(String command) {
        out.println("== " + command + " (mode " + activity.mode + (activity.isFinishing() ? ", finished" : "") + ")");
        out.println("page: " + played());
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.println("message: " + toast);
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        if (!view.isShown()) return;
        String marks = (view.isFocused() ? " [focused]" : "") + (view.isSelected() ? " [selected]" : "");
        if (view instanceof TextView text && text.getText().length() > 0) out.println("  " + text.getText() + marks);
        else if (view instanceof android.widget.ProgressBar) out.println("  (loading)");
        else if (view.getId() == com.evvitix.webviewtv.v2.R.id.fullscreenContainer && ((ViewGroup) view).getChildCount() > 0) {
            Rect r = new Rect();
            ((ViewGroup) view).getChildAt(0).getDrawingRect(r);
            out.println("  (full screen video " + r.width() + "x" + r.height() + ")");
            return;
        }
        if (view instanceof ViewGroup group && !(view instanceof WebView)) {
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
