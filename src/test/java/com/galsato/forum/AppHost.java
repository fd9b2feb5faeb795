package com.galsato.forum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.entity.UserDataEntity;
import com.galsato.forum.server.ForumServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests and the start runner: the server replacement, activities started as Android would, the looper. */
public final class AppHost {
    private static ForumServer server;

    private AppHost() {
    }

    /** Starts the forum server replacement once per JVM, on the port of the app's base_url setting. */
    public static synchronized ForumServer server() throws Exception {
        // Synchronized so that parallel callers in one class loader do not both try to bind the
        // port.
        if (server == null) {
            server = new ForumServer();
            try {
                server.start(ForumServer.configPort());
            } catch (java.net.BindException e) {
                // Another sandbox of this JVM (other graphics mode, own class loader) runs it; its state is not this instance's.
            }
        }
        return server;
    }

    /** Runs the main looper and its clock for about the given time, letting network threads deliver their answers. */
    public static void idle(long millis) throws InterruptedException {
        // Each round moves the main looper's clock 20 ms and sleeps 20 ms of real time, so
        // background threads and posted work both get to run. For example, 1000 ms is about 50
        // rounds.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // The last run delivers whatever was posted during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    /** Creates, starts and resumes an activity, and shows its window (Robolectric on SDK 35 reports it GONE). */
    /** The seeded user uid (token "token" + uid) logged in, as a login stores it. */
    public static void login(int uid) throws Exception {
        // For uid 2 this stores username "user2", token "token2" and avatar BASE_URL +
        // "img/avatar2.png". The user is saved before the app is told it is logged in.
        MyApplication app = MyApplicationTest.started();
        UserDataEntity user = new UserDataEntity();
        user.setUid(uid);
        user.setUsername("user" + uid);
        user.setLogin_token("token" + uid);
        user.setFaceurl(AppConstants.BASE_URL + "img/avatar" + uid + ".png");
        user.save();
        app.setUserDataEntity(user);
        app.setUid(uid);
        app.setIsLogin(true);
    }

    /** A push of the given type (and id, when not null) tapped in the notification bar; the screen it opened, loaded. */
    public static Activity push(String type, String id) throws Exception {
        MyApplication app = MyApplicationTest.started();
        UMessage message = new UMessage();
        message.after_open = "go_custom";
        message.extra.put("type", type);
        if (id != null) {
            message.extra.put("id", id);
        }
        PushAgent.getInstance(app).handleNotificationClick(message);
        // The push has to start a screen; if it starts none, next is null and the lookup below
        // throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        idle(1000);
        return screen;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        View decor = controller.get().getWindow().getDecorView();
        // dispatchAppVisibility is not public, so it is called by reflection. Without it the views
        // stay GONE and texts() collects nothing.
        ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Launches the activity that the given one started last, as the system would; null when it started none. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so a second call gives an older
        // start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static void texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree. Empty texts are skipped
        // too, and the walk is depth-first.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
