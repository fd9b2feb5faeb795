/*
 * Loads my address list from the server and shows each address as a two-line text row; a tap posts
 * AddressEvent with that address's id and closes the screen. finish is overridden so that a close
 * without a tap posts AddressCancelEvent instead, which means the opener hears back exactly once
 * either way. The chosen flag ties the two: it is set before finish when an address is tapped.
 */
package com.galsato.forum.activity.My;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.my.AddressEntity;
import com.galsato.forum.entity.reward.AddressCancelEvent;
import com.galsato.forum.event.webview.AddressEvent;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/** Chooses one of my shipping addresses for a page: AddressEvent with its id, or AddressCancelEvent when left. */
public class AddressActivity extends BaseActivity {
    /**
     * Filled in the same loop and order as the list rows, so row i is addresses.get(i).
     */
    private final List<AddressEntity.DataEntity> addresses = new ArrayList<>();
    /**
     * Stays false until an address is tapped; finish reads it.
     */
    private boolean chosen;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address);
        final ListView list = (ListView) findViewById(R.id.lv_address);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before finish, so the overridden finish skips the cancel event.
                chosen = true;
                MyApplication.getBus().post(new AddressEvent(addresses.get(position).getId()));
                finish();
            }
        });
        new ApiLoader<AddressEntity>().getAddressList(new ResponseCallback<AddressEntity>() {
            @Override
            public void onResponse(AddressEntity response) {
                // A non-zero ret shows the server's text and leaves the list empty.
                if (response.getRet() != 0) {
                    Toast.makeText(mContext, response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> rows = new ArrayList<>();
                for (AddressEntity.DataEntity address : response.getData()) {
                    addresses.add(address);
                    // Each row is name, two spaces and mobile, then the address on a second line.
                    rows.add(address.getName() + "  " + address.getMobile() + "\n" + address.getAddress());
                }
                list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed request leaves the list empty; closing then still posts the cancel
                // event.
                Toast.makeText(mContext, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void finish() {
        // Without a tap, the opener is told the choice was abandoned.
        if (!chosen) {
            MyApplication.getBus().post(new AddressCancelEvent());
        }
        super.finish();
    }
}
