/*
 * Lets the user pick the place shown with a pai. The list starts with a row that hides the
 * location, and after a Baidu location fix it gains the fix's POI names, then the address string
 * and city when present. If none of these exist, it adds a coordinate pair instead. Locating
 * starts only with fine-location permission, either already granted or granted through the
 * request. The first callback unregisters itself and stops the client, so one fix is used. A tap
 * returns the row's name and the fix's coordinates.
 */
package com.galsato.forum.activity.Pai;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.galsato.forum.R;
import com.galsato.forum.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The place of the pai: "don't show" or a place of the location fix. Returns RESULT_OK with
 * "poi_name" ("显示位置" for none), "latitude" and "lontitude".
 */
public class PaiPublishChoosePoiActivity extends BaseActivity {
    /**
     * Backs the adapter directly, so adding to it and calling notifyDataSetChanged updates the
     * list. Index 0 always holds the opt-out row.
     */
    private List<String> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private LocationClient locationClient;
    /**
     * Both stay empty until a valid fix. Only place rows return them, and those rows exist only
     * after that fix.
     */
    private String latitude = "";
    private String longitude = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_publish_choose_poi);
        places.add("不显示位置");
        ListView listView = (ListView) findViewById(R.id.lv_choose_poi);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Row 0 returns the label "显示位置" with empty coordinates. The longitude key is
                // spelled "lontitude", and readers of the result must use that spelling.
                data.putExtra("poi_name", position == 0 ? "显示位置" : places.get(position));
                data.putExtra("latitude", position == 0 ? "" : latitude);
                data.putExtra("lontitude", position == 0 ? "" : longitude);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            // The callback below does not check request code 1; it treats any first grant as the
            // location permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as from a cancelled request, counts as denied and only
        // shows the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            Toast.makeText(this, "请检查是否打开定位权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void locate() {
        mLoadingView.showLoading(false);
        // Built on the application context, so the client holds no reference to this activity.
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                locationClient.unRegisterLocationListener(this);
                // Stopping after the first result means later position changes never append more
                // places.
                locationClient.stop();
                mLoadingView.dismissLoadingView();
                // A null location or a latitude of Double.MIN_VALUE is treated as a failed fix,
                // and the list keeps only the opt-out row.
                if (location == null || location.getLatitude() == Double.MIN_VALUE) {
                    Toast.makeText(PaiPublishChoosePoiActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                for (Poi poi : location.getPoiList()) {
                    places.add(poi.getName());
                }
                if (location.getAddrStr() != null) {
                    places.add(location.getAddrStr());
                }
                if (location.getCity() != null) {
                    places.add(location.getCity());
                }
                // Size 1 means only the opt-out row is present. For example, with no POIs, address
                // or city, latitude 31.23456 and longitude 121.4737 give the row "31.2346,
                // 121.4737".
                if (places.size() == 1) {
                    places.add(String.format("%.4f, %.4f", location.getLatitude(), location.getLongitude()));
                }
                adapter.notifyDataSetChanged();
            }
        });
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        // locationClient stays null when permission was never granted, so there is nothing to
        // stop.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }
}
