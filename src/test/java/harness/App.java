/*
 * Base class for the Robolectric tests. Before each test it shares one stub web service across the
 * JVM, rewrites the app's fixed server address in Tools and clears the cached databases; after
 * each test it waits for background tasks. With the main looper paused, nothing posted to the main
 * thread runs until a helper idles it, so tests drive time with idle, waitFor and settle. The view
 * helpers unwrap PullToRefresh and header adapters and flatten rows into " | "-joined text, which
 * is what the tests compare; start and next build activities, and deliver runs GCM services.
 */
package harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import webservice.WebServiceStub;

/**
 * Plays the phone for the apps' tests and starts: the stub web service on this machine, the
 * Marhaba address setting, fresh local databases, and helpers that follow what the screens start.
 */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the stub's certificate through javax.net.ssl.trustStore
public abstract class App {
    /**
     * Set in host from the system properties, so test classes in different sandboxes all get the
     * same stub.
     */
    public static WebServiceStub server;
    /**
     * Counter behind name(); it is never reset, so every call gets a new suffix.
     */
    private static int users;

    /** Starts the stub once (trusting its certificate), points Marhaba's fixed address at this machine, forgets the last test's databases. */
    @Before
    public void host() throws Exception {
        // Every sandbox shares the System class, so locking on it stops two sandboxes from each
        // starting a stub. The stub is kept in the system properties because this class's statics
        // belong to one sandbox's class loader.
        synchronized (System.class) {
            // one stub for the JVM, whichever sandbox asks first
            server = (WebServiceStub) System.getProperties().get("webservice.stub");
            if (server == null) {
                // Plain HTTP on port 80, which call() uses; the TLS port 443 is the one the apps
                // reach.
                server = new WebServiceStub().start(80);
                // startTls returns the path of a PKCS12 store holding the stub's certificate, and
                // the JDK's default TLS then trusts it.
                System.setProperty("javax.net.ssl.trustStore", server.startTls(443)); // the apps call the web service over TLS
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                System.setProperty("javax.net.ssl.trustStorePassword", WebServiceStub.PASSWORD);
                System.getProperties().put("webservice.stub", server);
            }
        }
        String host = System.getProperty("marhaba.host", "127.0.0.1");
        // Every public String field of Tools that holds the fixed address gets host in its place.
        // Repeating this before each test changes nothing more once the address is gone.
        for (Field f : com.sytevel.marhaba.Utilty.Tools.class.getFields()) {
            if (f.getType() == String.class)
                f.set(null, ((String) f.get(null)).replace("203.0.113.10", host));
        }
        // Sets the private static field db of both Database classes to null, so no test goes on
        // with the previous test's instance.
        for (Class<?> db : new Class<?>[] {com.britetia.anaarab.database.Database.class, com.sytevel.marhaba.database.Database.class}) {
            Field f = db.getDeclaredField("db");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** After each test, so that no task of its screens writes to the next test's databases. */
    @After
    public void end() throws InterruptedException {
        // Otherwise a task still running from this test's screens could write into the next test's
        // fresh databases.
        settle();
    }

    /** Lets the tasks that the screens started end, with what they hand the main thread (10 s at most). */
    public static void settle() throws InterruptedException {
        // AsyncTask's default pool; its active count and queue show whether any task is still
        // running or waiting.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls every 20 ms for 10 s of real time. Unlike waitFor, running out of time returns
        // quietly instead of failing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                idle(); // their onPostExecute, which may start another
                // Checked a second time because the idle above may have queued a new task.
                if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty())
                    return;
            }
        }
    }

    /** A name that no other test uses. */
    public static String name(String base) {
        // Up to five digits of nanoTime, then the counter. For example, base "ali" with nanoTime
        // ending 04217 on the third call gives "ali42173", since % drops leading zeros. The time
        // part keeps names apart from users left at the stub by earlier runs.
        return base + System.nanoTime() % 100000 + (++users);
    }

    /** A form POST to the stub, as the apps send them; answers the reply. */
    public static String call(String op, String... kv) {
        // kv holds key, value pairs in order; only the values are URL-encoded. An odd count fails
        // at the last key.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        // Goes to the stub's plain HTTP port, not the TLS one the apps use.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1/x/" + op))
                .header("Content-type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        try {
            return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException | InterruptedException e) {
            // Wrapped unchecked, so tests and lambdas can call this without a catch.
            throw new RuntimeException(e);
        }
    }

    /** A URL where nothing answers: a closed port on this machine. */
    public static final String NOWHERE = "http://127.0.0.1:1/x";

    /** Points one of an app's URL settings (a Tools field) elsewhere until closed. */
    public static AutoCloseable pointAt(Class<?> tools, String field, String url) throws Exception {
        Field f = tools.getField(field);
        // The old value is kept so that closing can restore it.
        Object was = f.get(null);
        f.set(null, url);
        // Meant for try-with-resources, so the URL is put back even when the code inside throws.
        return () -> f.set(null, was);
    }

    /** Pulls a list to refresh while its server can't be reached: the pull must end, the list shown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void refreshFails(Activity screen, PullToRefreshBase list) throws Exception {
        // what a pull let go does: the refreshing state, then the screen's listener
        list.setRefreshing(false);
        // PullToRefreshBase keeps the listener private, so it is read by reflection and called
        // directly.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener) listener.get(list)).onRefresh(list);
        // All three must hold: the screen's noconnection view is shown, refreshing has stopped,
        // and the list itself is still visible.
        waitFor("the failed refresh to end", () -> screen.findViewById(com.britetia.anaarab.R.id.noconnection).getVisibility() == View.VISIBLE
                && !list.isRefreshing() && list.getVisibility() == View.VISIBLE);
    }

    /** Scrolls a list to its last row, as a user does to load more. */
    public static void scrollToEnd(PullToRefreshListView list) {
        ListView inner = list.getRefreshableView();
        // The count comes from the inner list's own adapter, header and footer rows included.
        int rows = inner.getAdapter().getCount();
        // First row 0, with as many rows visible as there are in all, so the last row counts as on
        // screen; the idle scroll state then reports that the scrolling has ended.
        list.onScroll(inner, 0, rows, rows);
        list.onScrollStateChanged(inner, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Scrolls to the end twice, the second time while the next page is on its way: that page must
     * not touch the list shown before the main thread takes it, and no second page may be asked.
     * Answers the rows shown once all has come in.
     */
    public static int loadMore(PullToRefreshListView list) throws Exception {
        // Counts the app's own adapter, without the loading rows around it.
        int shown = adapter(list).getCount();
        scrollToEnd(list);
        Thread.sleep(1500); // the page has been read by now; the main thread hasn't run
        assertEquals("rows read in the background changed the list shown", shown, adapter(list).getCount());
        // The second scroll comes while the page is read but not yet handed to the main thread;
        // the settle below shows whether it asked for a second page.
        scrollToEnd(list);
        // waitFor runs the main looper, which lets the page that was read reach the list.
        waitFor("the next page", () -> adapter(list).getCount() > shown);
        settle(); // a second page would have come by now
        // Counts again after the settle, so a second page would also be counted.
        return adapter(list).getCount();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        // Starts cls with a bare intent that carries no extras.
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume until it is visible; the idle
        // then runs what those steps posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Builds the activity that `from` started last, which must be of class cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Each call takes the oldest started intent off the shadow's list, so repeated calls step
        // through the screens in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Runs what the app handed to its GCM service, as the system would. */
    public static void runStartedService() throws Exception {
        // Like next(), this takes the service intent off the shadow's list.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service was started", intent);
        // The named class must extend GCMBaseIntentService, or asSubclass throws
        // ClassCastException.
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        deliver(cls.asSubclass(GCMBaseIntentService.class), intent);
    }

    /** Hands an intent to the app's GCMIntentService, as GCM delivers it. */
    public static void deliver(Class<? extends GCMBaseIntentService> cls, Intent intent) {
        // Only onCreate runs here; onHandleIntent is then called on the test thread, so the
        // service's own work is done before the idle.
        GCMBaseIntentService service = Robolectric.buildService(cls, intent).create().get();
        service.onHandleIntent(intent);
        idle();
    }

    public static void idle() {
        // Runs every main-thread task that is due now, without moving the paused clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background tasks and the clock run until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Each round moves the looper clock 100 ms, so delayed posts come due, then gives
        // background threads 20 ms of real time. After 10 s the test fails with the text in what.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after a first idle, so even one that already holds
            // costs one round.
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The message of the dialog that Tools.getDialog shows, or null. */
    public static String dialog(Activity activity) {
        // Finds the fragment by the tag "fragment_edit_name".
        DialogFragment d = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        // Null both when no dialog is shown and while its fragment has no view yet.
        if (d == null || d.getView() == null)
            return null;
        // The message view's id comes from com.britetia.anaarab.R, not the app's own R.
        return ((TextView) d.getView().findViewById(com.britetia.anaarab.R.id.text)).getText().toString();
    }

    /** The app's own adapter behind a list or grid (PullToRefresh wraps it with its loading rows). */
    public static Adapter adapter(View list) {
        // A PullToRefresh view is reached through its inner list or grid; other views are taken as
        // the AdapterView itself.
        AdapterView<?> view = (AdapterView<?>) (list instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) list).getRefreshableView() : list);
        Adapter adapter = view.getAdapter();
        // ListView wraps the app's adapter in a HeaderViewListAdapter once it has headers or
        // footers, so counts come from the unwrapped one.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Row i of a list or grid, as its adapter makes it. */
    public static View row(View list, int i) {
        Adapter adapter = adapter(list);
        assertNotNull("the list has no adapter yet", adapter);
        // Each call makes a fresh row with no view to reuse; it is not attached to the list, yet
        // its listeners can still be clicked.
        return adapter.getView(i, null, (ViewGroup) list);
    }

    /** The texts of every row of a list or grid (none while it has no adapter). */
    public static List<String> rows(View list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = adapter(list);
        // Without an adapter the result is empty instead of an error, so waits can poll before the
        // list has loaded.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            out.add(String.join(" | ", texts(row(list, i))));
        return out;
    }

    /** Every text on screen, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden or gone views end the walk, so their children are skipped too.
        if (view.getVisibility() != View.VISIBLE)
            return out;
        // Texts are trimmed, and blank ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
            out.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        // The decor view is the window's root, so this covers the whole screen, dialogs in
        // separate windows excepted.
        return texts(activity.getWindow().getDecorView());
    }
}
