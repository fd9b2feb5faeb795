/*
 * Builds the settings screen from CheckBoxes, each written through as soon as it is toggled.
 * Notification on/off is applied to MyApplication and saved as "1" or "0" in UserConfig. Sound and
 * vibrate are read from and written to MyApplication. The join-meet state starts from the
 * IS_JOIN_MEET extra and is sent to the server on each change. The join-meet box and the logout
 * button are shown only when the user is logged in.
 */
package com.galsato.forum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.SimpleReplyEntity;
import com.galsato.forum.js.CookieUtil;
import com.galsato.forum.util.UserConfig;

/** Settings: the push switches, joining the meet (extra IS_JOIN_MEET: 1 joined) and logging out. */
public class SettingActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each listener below uses this one captured app instance.
        final MyApplication app = MyApplication.getInstance();
        CheckBox notification = (CheckBox) findViewById(R.id.cb_notification);
        // Only a stored "0" unchecks the box. A missing key defaults to "1", so notifications show
        // as on.
        notification.setChecked(!"0".equals(UserConfig.getString("notification_enable", "1")));
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch is applied first and then saved, so the next opening of this screen
                // reads the same state back.
                app.enableNotification(isChecked);
                UserConfig.putString("notification_enable", isChecked ? "1" : "0");
            }
        });
        CheckBox sound = (CheckBox) findViewById(R.id.cb_sound);
        sound.setChecked(app.isNotificaitonSoundEnable());
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.enableNotificationSound(isChecked);
            }
        });
        CheckBox vibrate = (CheckBox) findViewById(R.id.cb_vibrate);
        vibrate.setChecked(app.isNotificaitonVibrateEnable());
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.enableNotificationVibrate(isChecked);
            }
        });
        CheckBox joinMeet = (CheckBox) findViewById(R.id.cb_join_meet);
        // Any value above 0 counts as joined. A missing extra gives 0, which leaves the box
        // unchecked.
        joinMeet.setChecked(getIntent().getIntExtra("IS_JOIN_MEET", 0) > 0);
        joinMeet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle sends 1 or 0 at once. A non-zero ret only shows the server's text,
                // and the box stays as toggled.
                new ApiLoader<SimpleReplyEntity>().setJoinMeet(isChecked ? 1 : 0, new ResponseCallback<SimpleReplyEntity>() {
                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        if (response.getRet() != 0) {
                            Toast.makeText(mContext, response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        View logout = findViewById(R.id.btn_logout);
        // Both views are hidden together when there is no login, since joining and logging out
        // need an account.
        joinMeet.setVisibility(app.isLogin() ? View.VISIBLE : View.GONE);
        logout.setVisibility(app.isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /** Logs out on the server, then clears the cookies and, through MyApplication, the chat login and the stored user. */
    private void logout() {
        // Only onAfter is overridden, so the local logout below does not check any reply field.
        new ApiLoader<SimpleReplyEntity>().logout(new ResponseCallback<SimpleReplyEntity>() {
            @Override
            public void onAfter() {
                // Cookies are removed before dealwith_ret runs and before the screen closes.
                CookieUtil.removeCookie(mContext);
                MyApplication.getInstance().dealwith_ret(2007);
                finish();
            }
        });
    }
}
