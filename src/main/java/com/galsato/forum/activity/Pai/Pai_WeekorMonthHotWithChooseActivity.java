/*
 * Lists the hot pai posts on the PaiTagActivity base and adds a week/month radio group. request
 * asks the loader for the chosen period and the base's current page.
 */
package com.galsato.forum.activity.Pai;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.pai.PaiRecommendEntity;

/**
 * The most liked pai posts of the week or, once chosen, of the month.
 */
public class Pai_WeekorMonthHotWithChooseActivity extends PaiTagActivity {
    /**
     * The period sent to loadHot. It starts as "week", so any load made before the radio group
     * changes asks for the week.
     */
    private String type = "week";

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("热门");
        RadioGroup choose = (RadioGroup) findViewById(R.id.rg_choose);
        choose.setVisibility(View.VISIBLE);
        choose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_month falls back to "week". reload then fetches
                // again, so the new type is in place before request reads it.
                type = checkedId == R.id.rb_month ? "month" : "week";
                reload();
            }
        });
    }

    @Override
    protected void request(ResponseCallback<PaiRecommendEntity> callback) {
        // page is inherited from the base and sent unchanged with the period.
        new EntityLoader<PaiRecommendEntity>().loadHot(type, page, callback);
    }
}
