/*
 * Reads the user name and password, checks that both are filled in, and sends them through
 * ApiLoader.login while a loading view is shown. A ret of 0 hands the returned user to keepUser,
 * which replaces the stored user, records this login, fills MyApplication's session fields and
 * tokens, announces the login on the bus and closes the screen. Any other ret shows the server's
 * text and keeps the screen open. The name field starts with the user name of the first stored
 * login, if there is one.
 */
package com.galsato.forum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.UserDataEntity;
import com.galsato.forum.entity.login.UserLoginEntity;
import com.galsato.forum.event.UserLoginEvent;
import com.squareup.okhttp.Request;

import java.util.List;

/** Logs in with user name and password, keeps the user (stored and in MyApplication), posts UserLoginEvent and closes. */
public class LoginActivity extends BaseActivity {
    private EditText usernameInput;
    private EditText passwordInput;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        // Only the first entry of the stored logins is used to prefill the name; an empty list
        // leaves the field blank.
        List<UserLoginEntity> logins = MyApplication.getInstance().getUserLoginEntity();
        if (!logins.isEmpty()) {
            usernameInput.setText(logins.get(0).getUsername());
        }
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The name is trimmed, but the password is kept as typed, so leading or trailing spaces
        // count as part of it.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Checks run in order, so only the first missing field is reported, and no request is
        // sent.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismissed in both callbacks, so the loading view never stays up after a reply or a
        // failure.
        mLoadingView.showLoading(false);
        new ApiLoader<JSONObject>().login(username, password, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject reply) {
                mLoadingView.dismissLoadingView();
                // ret 0 means success; the "data" object is then parsed into a UserDataEntity.
                if (reply.getIntValue("ret") == 0) {
                    keepUser(reply.getObject("data", UserDataEntity.class));
                } else {
                    Toast.makeText(mContext, reply.getString("text"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                mLoadingView.dismissLoadingView();
                Toast.makeText(mContext, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void keepUser(UserDataEntity user) {
        // Every stored user row is deleted before the new one is saved, so at most one user is
        // stored.
        new Delete().from(UserDataEntity.class).execute();
        user.save();
        MyApplication app = MyApplication.getInstance();
        // The older login record for this name is dropped before a new one is saved, so each name
        // appears once with its latest login time.
        app.deleteUserLoginData(user.getUsername());
        UserLoginEntity login = new UserLoginEntity();
        login.setUsername(user.getUsername());
        login.setLogintime(System.currentTimeMillis());
        login.save();
        app.setUserDataEntity(user);
        app.setUid(user.getUid());
        app.setUserName(user.getUsername());
        app.setIsLogin(true);
        // Both app-wide tokens take the same login token.
        MyApplication.setThird_app_token(user.getLogin_token());
        MyApplication.setWap_token(user.getLogin_token());
        // Posted only after every session field is set, so subscribers see the logged-in state.
        MyApplication.getBus().post(new UserLoginEvent());
        finish();
    }
}
