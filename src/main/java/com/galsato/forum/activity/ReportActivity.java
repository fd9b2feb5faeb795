/*
 * Sends a report on a thread or reply. The reason is typed here, and the ids come from the extras
 * of the starting Intent. An empty reason is stopped locally with a toast. Otherwise the request
 * goes out once per tap. A ret of 0 shows success and closes the screen, any other ret shows the
 * server's text, and a network error shows a retry hint.
 */
package com.galsato.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galsato.forum.R;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.SimpleReplyEntity;
import com.squareup.okhttp.Request;

/**
 * Reports a thread or a reply: the reason typed here goes to the server with the extras
 * user_id, belong_type, type, belong_id and extend_id (all int).
 */
public class ReportActivity extends BaseActivity {
    private EditText etReason;
    /**
     * One loader serves every send from this screen.
     */
    private ApiLoader<SimpleReplyEntity> reportApi = new ApiLoader<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report);
        etReason = (EditText) findViewById(R.id.et_report_reason);
        findViewById(R.id.btn_report_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
    }

    private void sendReport() {
        // Trimming means a reason of only spaces counts as empty and is rejected before any
        // request.
        String reason = etReason.getText().toString().trim();
        if (reason.length() == 0) {
            Toast.makeText(this, "请输入举报理由", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = getIntent();
        // Any extra that is missing is sent as 0.
        reportApi.report(it.getIntExtra("user_id", 0), it.getIntExtra("belong_type", 0), it.getIntExtra("type", 0),
                it.getIntExtra("belong_id", 0), it.getIntExtra("extend_id", 0), reason, new ResponseCallback<SimpleReplyEntity>() {
                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        // Only ret 0 counts as success and closes the screen. Any other ret keeps
                        // the typed reason so it can be sent again.
                        if (response.getRet() == 0) {
                            Toast.makeText(ReportActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // The concatenation makes the toast text a String even when getText
                            // returns null, in which case it shows "null".
                            Toast.makeText(ReportActivity.this, "" + response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ReportActivity.this, "举报失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
