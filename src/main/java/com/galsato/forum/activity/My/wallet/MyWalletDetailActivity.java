/*
 * Fetches the gold-level data for the current uid and user name, and stores it on MyApplication.
 * It then shows two rows: the balance in yuan, and the gold amount under its server-given name,
 * which opens the gold URL in WebviewActivity. A nonzero ret or missing data shows the response
 * text as the failure, and a network error shows the generic request-failed string.
 */
package com.galsato.forum.activity.My.wallet;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.My.MyListActivity;
import com.galsato.forum.activity.WebviewActivity;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.gold.ResultGoldLevelEntity;
import com.squareup.okhttp.Request;

/** My wallet: the balance and the gold of the gold-level data; the gold row opens its page. */
public class MyWalletDetailActivity extends MyListActivity {

    @Override
    protected String getTitleText() {
        return "我的钱包";
    }

    @Override
    protected void load() {
        MyApplication app = MyApplication.getInstance();
        // The uid becomes a string by joining it with an empty string. For example, 42 is sent as
        // "42".
        new ApiLoader<ResultGoldLevelEntity>().getGoldLevel(app.getUid() + "", app.getUserName(), new ResponseCallback<ResultGoldLevelEntity>() {
            @Override
            public void onResponse(ResultGoldLevelEntity response) {
                if (response.getRet() == 0 && response.getData() != null) {
                    ResultGoldLevelEntity.GoldLevelEntity gold = response.getData();
                    MyApplication.getInstance().setGoldLevelEntity(gold);
                    // Rows are cleared only after a good response, so a failed reload keeps
                    // nothing stale but also adds no duplicates on success.
                    clearRows();
                    addRow("余额", gold.getBalance() + " 元", null);
                    addRow(gold.getGold_name(), gold.getGold_num(), to(WebviewActivity.class, "url", gold.getGold_url()));
                    showRows();
                } else {
                    showFailed(response.getText());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                showFailed(getString(R.string.http_request_failed));
            }
        });
    }
}
