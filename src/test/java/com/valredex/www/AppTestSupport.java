/*
 * Shared helpers for the app's Robolectric tests. `server()` starts one StubServer lazily and
 * publishes its base URL in the "valredex.host" system property, so it must run before a screen
 * makes requests; `signIn` calls it first. The wait helpers poll a condition while draining the
 * main looper, because answers handled on other threads reach the UI through posted messages.
 * `signIn` seeds the same user into the server store, the local UserDao and RWMApplication.
 */
package com.valredex.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valredex.www.app.RWMApplication;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once and points HttpService at it; waits for the app's asynchronous calls. */
public final class AppTestSupport {
    public static final String PASSWORD = "abc123";
    /**
     * The server is static, so it is started at most once and shared by every caller. Tests use
     * `reset()` instead of restarting it.
     */
    private static StubServer server;

    private AppTestSupport() {
    }

    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            // The property is set only together with the first start. Later calls return the same
            // server and leave the property alone.
            System.setProperty("valredex.host", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (the HTTP calls answer on other threads). */
    public static void await(Callable<Boolean> condition) {
        // The deadline is 10 seconds. The condition is checked before the first sleep, so a
        // condition that already holds returns without idling. Otherwise each round sleeps 20 ms
        // and then runs whatever the other threads posted to the main looper.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // assertTrue throws AssertionError, which is an Error rather than an Exception, so
                // the catch below does not rewrap the timeout.
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // An exception thrown by the condition itself fails the test instead of stopping the
            // polling silently.
            throw new AssertionError(e);
        }
    }

    public static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A substring match is used. With no toast, toastText gives "", so the wait keeps
                // going.
                return toastText().contains(text);
            }
        });
    }

    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        // A toast with a custom view is read from that view when it is a TextView, and any other
        // view yields "".
        if (toast.getView() == null) {
            // A plain Toast.makeText toast has no view here, only its text.
            String text = ShadowToast.getTextOfLatestToast();
            return text == null ? "" : text;
        }
        View view = toast.getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    public static Intent awaitNextStarted(final Activity activity) {
        // The one-element array lets the anonymous Callable hand back the intent.
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept.
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Signs a seeded user in on the server and keeps it on the device, as the sign-in screens do. */
    public static UserORM signIn(String phone) {
        // The reset restores the seeded store before the user is looked up, so the phone must
        // belong to a seeded user.
        server().reset();
        UserORM user = new UserORM();
        user.setPhone(phone);
        StubServer s = server();
        server.Store.User u = s.store().userByPhone(phone);
        user.setUid(u.id);
        user.setType(u.type);
        user.setIs_enter(u.isEnter);
        // The token comes from the store, so the server accepts it until a test drops it.
        user.setToken(s.store().issueToken(u));
        UserDao dao = new UserDao(RWMApplication.getInstance());
        // Clearing first leaves exactly one row, which tests read back with queryForAll().get(0).
        dao.deleteAll();
        dao.add(user);
        RWMApplication.getInstance().setUserORM(user);
        return user;
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() drives the new activity through create, start, resume and visible. The intent
        // may be null.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Runs the main looper until no request of the app's (OkGo) is in flight and all answers are handled. */
    public static void awaitRequests() {
        final okhttp3.Dispatcher dispatcher;
        try {
            // OkGo keeps its OkHttpClient in the private static field CLIENT, read here by
            // reflection. If the field is renamed, the lookup fails and the test fails with an
            // AssertionError.
            java.lang.reflect.Field client = com.lzy.okgo.request.BaseRequest.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            dispatcher = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                // The looper is idled before checking, so answers already posted get handled. Both
                // conditions are needed because a handled answer may start another request.
                return dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }
}
