/*
 * Sends the trimmed phone number to the server through ApiLoader.bindPhone when the bind button is
 * tapped. On a ret of 0 it writes the number into the stored user if one is loaded, shows a
 * success toast, posts QfH5JumpBindMobileEvent(true) and closes. Otherwise it shows the server's
 * text and stays open for another try.
 */
package com.galsato.forum.activity.My;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.SimpleReplyEntity;
import com.galsato.forum.entity.UserDataEntity;
import com.galsato.forum.event.webview.QfH5JumpBindMobileEvent;
import com.squareup.okhttp.Request;

/** Binds a phone number to my account on the server, and keeps it in the stored user. */
public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
        final EditText phoneInput = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only trimmed here; no format or emptiness check is made before the request.
                bind(phoneInput.getText().toString().trim());
            }
        });
    }

    private void bind(final String phone) {
        new ApiLoader<SimpleReplyEntity>().bindPhone(phone, new ResponseCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                if (response.getRet() == 0) {
                    UserDataEntity user = MyApplication.getInstance().getUserDataEntity();
                    // With no user loaded, the bind still counts as done; only the local copy is
                    // skipped.
                    if (user != null) {
                        user.setPhone(phone);
                        // save persists the updated user row, so the number survives restarts.
                        user.save();
                    }
                    Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
                    // Posted before finish, with true marking a successful bind.
                    MyApplication.getBus().post(new QfH5JumpBindMobileEvent(true));
                    finish();
                } else {
                    Toast.makeText(mContext, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network failure keeps the screen open so the user can tap bind again.
                Toast.makeText(mContext, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
