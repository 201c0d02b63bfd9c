package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.provider.FirebaseInitProvider;
import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Models.User;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;

/**
 * Does the host's part around the app: the manifest's content providers, granted permissions,
 * the server stand-in, and idling the main thread until an answer from the server is handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String EMAIL = "demo@selmenex.test";
    protected static final String PASSWORD = "Demo1234";

    protected Application app;
    protected AppServer server;
    private HttpServer refusing;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selmenex.com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selmenex.firebaseinitprovider");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferencesManager.init(app);
    }

    @After
    public void stopHost() {
        server.stop();
        if (refusing != null) {
            refusing.stop(0);
        }
    }

    /** In place of the stand-in, a server that answers every call with HTTP 500 and that body once the gate opens. */
    protected void refuseEveryCall(String body, CountDownLatch gate) throws Exception {
        stopHost();
        URI base = URI.create(AppConstants.BASE_URL);
        refusing = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        refusing.setExecutor(Executors.newCachedThreadPool());
        refusing.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        refusing.start();
    }

    protected static String error(String message) {
        return "{\"message\":\"" + message + "\"}";
    }

    /** The refusal shows its message, the loader no longer covers the screen, and OK closes it. */
    protected void assertRefused(MainActivity_User activity, String message) {
        assertEquals(message, dialogMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        tapInDialog(R.id.btn_ok);
    }

    /** What a pull on the list does. */
    protected void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Idles the main thread until the condition holds; answers arrive from other threads. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main thread for half a second, so that answers in flight are handled. */
    protected void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Signs in through the app's own client and stores the session as SignIn does. */
    protected User storeSession() throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                "{\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}");
        WebResponse<User> answer = WebServiceFactory.getInstance().SignIn(body).execute().body();
        PreferencesManager.putString(AppConstants.KEY_TOKEN, answer.body.token);
        PreferencesManager.putObject("user_pref_obj", answer.body);
        return answer.body;
    }

    protected MainActivity_User startMain() throws Exception {
        storeSession();
        MainActivity_User activity = Robolectric.buildActivity(MainActivity_User.class).setup().get();
        waitFor(() -> current(activity) != null && current(activity).isResumed() && homeSignedIn());
        return activity;
    }

    /** Home has its Firebase token, so a later refusal of every call does not reach it. */
    protected boolean homeSignedIn() {
        return !PreferencesManager.getString("user_FIREBASE_TOKEN").isEmpty();
    }

    protected Fragment current(MainActivity_User activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainframe);
    }

    protected String title(MainActivity_User activity) {
        return ((TextView) activity.findViewById(R.id.txt_title)).getText().toString();
    }

    /** The list on the screen shown, once it holds that many rows, all laid out. */
    protected RecyclerView listOf(MainActivity_User activity, Class<? extends Fragment> screen, int listId, int rows) {
        waitFor(() -> screen.isInstance(current(activity)) && current(activity).isResumed());
        RecyclerView list = current(activity).getView().findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
        return list;
    }

    /** Taps the drawer row at that position. */
    protected void tapDrawerRow(MainActivity_User activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.sidemenu_ListView);
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest message dialog, once it shows. */
    protected String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.test2) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.test2)).getText().toString();
    }

    protected void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the snackbar shows that text, then lets it time out so the next one shows alone. */
    protected void waitForSnackbar(Activity activity, String text) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text.equals(snackbar(activity));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(snackbar(activity));
    }

    protected String snackbar(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
