/*
 * Tests MyApplication's set-up, its logout on return code 2007, its login rules, its notification
 * switches and its handling of a push with no type. started() and Subscriber are shared with the
 * other test classes: started() waits for background set-up, and Subscriber counts LogoutEvents
 * posted on the application bus.
 */
package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.galsato.forum.entity.UserDataEntity;
import com.galsato.forum.event.LogoutEvent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Register it on MyApplication.getBus() before the action and unregister it after; onEvent
     * adds every LogoutEvent to the list.
     */
    public static class Subscriber {
        public final List<LogoutEvent> events = new ArrayList<>();

        public void onEvent(LogoutEvent event) {
            events.add(event);
        }
    }

    /** Waits for MyApplication's background set-up tasks: the database and the push handlers. */
    static MyApplication started() throws InterruptedException {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Uses real sleeps, since set-up runs off the main looper: at most 100 × 50 ms, 5 s. It
        // returns the app even if set-up never finished.
        for (int i = 0; i < 100 && (ActiveAndroid.getDatabase() == null || PushAgent.getInstance(app).getMessageHandler() == null); i++) {
            Thread.sleep(50);
        }
        return app;
    }

    @Test
    public void startsAsMyApplicationAndFinishesItsSetUp() throws Exception {
        MyApplication app = started();
        assertTrue(MyApplication.getInstance() == app);
        assertNotNull(ActiveAndroid.getDatabase());
        assertNotNull(PushAgent.getInstance(app).getMessageHandler());
        assertNotNull(app.locationService);
    }

    @Test
    public void ret2007LogsAStoredUserOut() throws Exception {
        MyApplication app = started();
        UserDataEntity user = new UserDataEntity();
        user.setUid(7);
        user.setUsername("alice");
        user.save();
        app.setIsLogin(true);
        app.setUid(7);
        app.setUserDataEntity(user);
        Subscriber subscriber = new Subscriber();
        MyApplication.getBus().register(subscriber);

        // Idles the main looper so work posted by the logout runs; then the row is gone, uid is 0
        // and one event arrived.
        app.dealwith_ret(2007);
        ShadowLooper.idleMainLooper();

        assertTrue(new Select().from(UserDataEntity.class).execute().isEmpty());
        assertEquals(0, app.getUid());
        assertFalse(app.isLogin());
        assertEquals(1, subscriber.events.size());
        MyApplication.getBus().unregister(subscriber);
    }

    @Test
    public void aLoginFlagWithoutAUserOrANamelessRowIsNoUser() throws Exception {
        MyApplication app = started();
        // The login flag alone is not a login: with no user entity, isLogin() is false. A stored
        // row with an empty username is not returned as the user, on the first call or the second.
        app.setUserDataEntity(null);
        app.setIsLogin(true);
        assertFalse(app.isLogin());
        UserDataEntity user = new UserDataEntity();
        user.setUid(7);
        user.setUsername("");
        user.save();
        assertNull(app.getUserDataEntity());
        assertNull(app.getUserDataEntity());
    }

    @Test
    public void notificationSwitchesWorkBeforeThePushSetUp() throws Exception {
        MyApplication app = started();
        // Clears pushAgent; the sound and vibrate switches must still read back what was set.
        ReflectionHelpers.setField(app, "pushAgent", null);
        app.enableNotificationSound(false);
        app.enableNotificationVibrate(true);
        assertFalse(app.isNotificaitonSoundEnable());
        assertTrue(app.isNotificaitonVibrateEnable());
    }

    @Test
    public void aPushWithoutATypeOpensNothingButIsTracked() throws Exception {
        MyApplication app = started();
        UMessage msg = new UMessage();
        msg.title = "无类型";
        msg.extra.put("id", "3");
        // A push without a type starts nothing but is still logged under the UTrack tag as "click:
        // " plus its title.
        app.dealWithUmengMessage(app, msg, true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("UTrack").stream().anyMatch(log -> log.msg.equals("click: 无类型")));
    }
}
