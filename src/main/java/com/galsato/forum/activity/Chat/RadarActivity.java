/*
 * Shows nearby users as entries on a radar-style layout. Startup loads the background and the
 * user's avatar, then asks for a location fix. A valid fix triggers a nearby query, and its
 * callback stores the users in nearbyData and posts message 1 to the handler, which calls
 * populateRadar to show up to five clickable entries. nearbyData, radarEntities, locationClient
 * and the handler are shared across these callbacks, and tapping an entry opens that user's home
 * page by its position in radarEntities. A separate button calls removeLocation and then closes
 * the screen.
 */
package com.galsato.forum.activity.Chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.LocationClient;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.My.PersonHomeActivity;
import com.galsato.forum.api.NearbyApi;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.BaiduEntity;
import com.galsato.forum.entity.chat.NearbyEntity;
import com.galsato.forum.entity.chat.RadarEntity;
import com.galsato.forum.radar.RandomLinearlayout;
import com.galsato.forum.util.LocationHelper;
import com.galsato.forum.util.PermissionUtil;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.wedgit.ConfirmDialog;
import com.galsato.forum.wedgit.dialog.RemoveLBSDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RadarActivity extends BaseActivity implements
    RandomLinearlayout.RippleClickListener {

  @BindView(R.id.random_textview)
  RandomLinearlayout random_textview;

  @BindView(R.id.nearby_more_btn)
  ImageView moreBtn;

  @BindView(R.id.nearby_exit_btn)
  ImageView exitBtn;

  @BindView(R.id.sdv_bg)
  SimpleDraweeView sdv_bg;

  @BindView(R.id.sdv_head)
  SimpleDraweeView sdv_head;

  /**
   * The handler stops and replaces this after each good fix, and onDestroy stops whichever
   * instance is current.
   */
  private LocationClient locationClient;
  private LocationHelper locationHelper;
  private NearbyApi<NearbyEntity> nearbyApi;
  /**
   * Starts as an empty list in init and is overwritten only by a successful, non-empty nearby
   * response, so an empty reply keeps the previous list.
   */
  private List<NearbyEntity.DataEntity> nearbyData;
  /**
   * Message code sent after a good fix; the handler stops and recreates locationClient, then falls
   * through to the populate case.
   */
  public static final int RESET_LOACTIONCLIENT = 1205;
  /**
   * The same vector is handed to the radar layout, and click handling looks up a user id by
   * position in it.
   */
  private Vector<RadarEntity> radarEntities = new Vector<RadarEntity>();

  @BindView(R.id.imv_del_lbs)
  ImageView imv_del_lbs;

  private RemoveLBSDialog removeLbsDialog;

  @Override
  protected void init(Bundle savedInstanceState) {
    setContentView(R.layout.activity_radar);
    // Binding must come before the rest of init, because the following steps use the bound views.
    ButterKnife.bind(this);

    setSlidrCanBack();

    initRandomLinearlayout();

    // 设置图片
    Uri uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.bg_radar);
    // The background is requested at 400x400, and passing the old controller lets Fresco reuse it
    // instead of building a new one.
    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
        .setResizeOptions(new ResizeOptions(400, 400))
        .build();
    PipelineDraweeController
        controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
        .setOldController(sdv_bg.getController())
        .setImageRequest(imageRequest)
        .build();
    sdv_bg.setController(controller);

    nearbyApi = new NearbyApi<>();
    nearbyData = new ArrayList<>();
    locationClient = new LocationClient(this);
    locationHelper = new LocationHelper();
    removeLbsDialog = new RemoveLBSDialog(mContext);

    sdv_head.setImageURI(Uri.parse(MyApplication.getInstance().getUserDataEntity().getFaceurl() + ""));

    bindClickListeners();

    // Must run after the client, helper and API are created above, because the location callback
    // uses all three.
    requestLocation();
  }

  @Override protected void onPreInit() {

  }

  private void bindClickListeners() {
    exitBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        RadarActivity.this.onBackPressed();
      }
    });
    moreBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(RadarActivity.this, NearbyActivity.class);
        RadarActivity.this.startActivity(intent);
      }
    });
    imv_del_lbs.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clearLocation();
      }
    });
  }

  /**
   * Calls removeLocation. When ret is 0 it shows a dialog whose confirm button closes both the
   * dialog and this screen; any other ret shows a failure toast.
   */
  private void clearLocation() {
    ResponseCallback<NearbyEntity> responseCallback =
        new ResponseCallback<NearbyEntity>() {
          @Override
          public void onResponse(NearbyEntity response) {
            handleNearbyResponse(response);
          }

          public void handleNearbyResponse(NearbyEntity response) {
            super.onResponse(response);
            if (response.getRet() == 0) {
              // The listener is set before each show, so after a successful removal the button
              // closes this activity.
              removeLbsDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  removeLbsDialog.dismiss();
                  RadarActivity.this.onBackPressed();
                }
              });
              removeLbsDialog.show();
            } else {
              Toast.makeText(RadarActivity.this, "清除地理位置失败", Toast.LENGTH_SHORT).show();
            }
          }
        };

    nearbyApi.removeLocation(responseCallback);
  }

  private void requestLocation() {
    // If the check fails, nothing starts here; onRequestPermissionsResult starts location for
    // request code 124 when the permission is granted.
    if (PermissionUtil.checkLocationPermission(this)) {
      locationHelper.startLocation(locationClient, new LocationHelper.LocationListener() {
        @Override
        public void response(BaiduEntity entity) {
          // A null longitude or Double.MIN_VALUE counts as no fix. With a fix, the coordinates go
          // to the server as strings and the client is reset. Without one, the user is pointed to
          // app permission settings if GPS or Wi-Fi is on, and otherwise to system settings.
          if (entity.getLongitude() != null &&
              entity.getLongitude() != Double.MIN_VALUE) {
            loadNearby(entity.getLongitude().toString(),
                entity.getLatitude().toString());
            // The reset message also falls through to populateRadar, so the radar is drawn once
            // with whatever nearbyData holds at that moment, before the delayed message 1 from the
            // response arrives.
            handler.sendEmptyMessage(RESET_LOACTIONCLIENT);
          } else {
            if (isGpsEnabled() || isWifiConnected(RadarActivity.this)) {
              showPermissionDialog();
            } else {
              showGpsDialog();
            }
          }
        }
      });
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Uses the same fix handling as requestLocation; an empty or denied result closes the screen
    // and shows a toast.
    if (requestCode == 124) {
      // Only the first result is checked, so the grant depends on the first requested permission
      // alone.
      if (grantResults.length > 0 &&
          grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        locationHelper.startLocation(locationClient, new LocationHelper.LocationListener() {
          @Override
          public void response(BaiduEntity entity) {
            if (entity.getLongitude() != null &&
                entity.getLongitude() != Double.MIN_VALUE) {
              loadNearby(entity.getLongitude().toString(),
                  entity.getLatitude().toString());
              handler.sendEmptyMessage(RESET_LOACTIONCLIENT);
            } else {
              if (isGpsEnabled() || isWifiConnected(RadarActivity.this)) {
                showPermissionDialog();
              } else {
                showGpsDialog();
              }
            }
          }
        });
      } else {
        finish();
        Toast.makeText(this, "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Used when there is no fix and neither GPS nor Wi-Fi is on; the positive button opens the
   * general settings screen.
   */
  private void showGpsDialog() {
    ConfirmDialog dialog = createSettingsDialog();
    dialog.showMessage("请检查是否开启GPS或Wifi", "去设置", "取消");
  }

  private void showPermissionDialog() {
    // The positive button opens this app's details page in system settings, using the package name
    // from resources; the negative button only dismisses.
    final ConfirmDialog dialog = new ConfirmDialog(mContext);
    dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + ResourceUtils.getString(R.string.package_name)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    });
    dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.showMessage("请检查是否打开定位权限", "去设置", "取消");
  }

  private void loadNearby(String longitude, String latitude) {
    // A network error only shows a toast, leaving nearbyData and the radar unchanged.
    nearbyApi.getNearby(longitude, latitude, 0, 0, 0, 1,
        "RadarActivity",
        new ResponseCallback<NearbyEntity>() {
          @Override public void onResponse(NearbyEntity response) {
            handleNearbyResponse(response);
          }

          @Override public void onBefore(Request request) {
            super.onBefore(request);
          }

          @Override public void onAfter() {
            super.onAfter();
          }

          @Override public void onError(Request request, Exception e) {
            super.onError(request, e);
            Toast.makeText(RadarActivity.this, "网络开小差了……", Toast.LENGTH_SHORT).show();
          }

          public void handleNearbyResponse(final NearbyEntity response) {
            super.onResponse(response);
            Log.e("data", "data:" + response.getData());
            if (response.getRet() == 0) {
              // A successful reply with no users returns early, so the radar is not repopulated
              // and the old list stays.
              if (response.getData() == null ||
                  response.getData().isEmpty()) {
                return;
              }
              nearbyData = response.getData();
              // The populate step goes through the handler after 500 ms and runs on the main
              // thread; onDestroy removes this message if it is still pending.
              handler.sendEmptyMessageDelayed(1, 500);
            } else {
              // Posted with runOnUiThread so the toast runs on the UI thread whichever thread this
              // callback is on.
              runOnUiThread(new Runnable() {
                @Override public void run() {
                  Toast.makeText(mContext, "" + response.getText(), Toast.LENGTH_LONG).show();
                }
              });
            }
          }
        });
  }

  /**
   * Copies at most the first five users into RadarEntity items and appends them to radarEntities
   * before passing the vector to the layout. For example, 8 users give indexes 0 to 4, while 3
   * users give all three. Any exception, such as one from a null list, is printed and not
   * rethrown.
   */
  private void populateRadar(List<NearbyEntity.DataEntity> dataEntityList) {
    try {
      int size = dataEntityList.size();
      if (size <= 5) {
        for (int i = 0; i < size; i++) {
          RadarEntity radarEntity = new RadarEntity();
          radarEntity.setName(dataEntityList.get(i).getUser_name());
          radarEntity.setImg_url(dataEntityList.get(i).getUser_icon());
          radarEntity.setType_sex(dataEntityList.get(i).getUser_gender());
          radarEntity.setUid(dataEntityList.get(i).getUser_id());
          radarEntity.setLv(dataEntityList.get(i).getLv());
          radarEntities.add(radarEntity);
        }
      } else {
        for (int i = 0; i < 5; i++) {
          RadarEntity radarEntity = new RadarEntity();
          radarEntity.setName(dataEntityList.get(i).getUser_name());
          radarEntity.setImg_url(dataEntityList.get(i).getUser_icon());
          radarEntity.setType_sex(dataEntityList.get(i).getUser_gender());
          radarEntity.setUid(dataEntityList.get(i).getUser_id());
          radarEntity.setLv(dataEntityList.get(i).getLv());
          radarEntities.add(radarEntity);
        }
      }
      // The layout gets the same vector that onRippleViewClicked indexes into.
      random_textview.setRadarEntities(radarEntities);
      random_textview.showEntities();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initRandomLinearlayout() {
    random_textview.setOnRippleViewClickListener(this);
  }

  @Override
  public void onRippleViewClicked(View view, int position) {
    Intent intent = new Intent(RadarActivity.this, PersonHomeActivity.class);
    intent.putExtra("uid", radarEntities.get(position).getUid() + "");
    RadarActivity.this.startActivity(intent);
  }


  /**
   * The negative button dismisses; the positive button opens the system settings screen and then
   * dismisses. Callers set the message text when they show the dialog.
   */
  private ConfirmDialog createSettingsDialog() {
    final ConfirmDialog dialog =
        new ConfirmDialog(this, R.style.DialogTheme);
    dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        RadarActivity.this.startActivity(intent);
        dialog.dismiss();
      }
    });
    return dialog;
  }

  @Override protected void onDestroy() {
    PageStatistics.onPageDestroy("RadarActivity");
    // Only pending messages with what 1 are removed here, then the current location client is
    // stopped.
    handler.removeMessages(1);
    locationClient.stop();
    super.onDestroy();
  }

  @Override public void onBackPressed() {
    // Finishes directly instead of the default back handling; the exit button and the removal
    // dialog also close the screen through this method.
    finish();
  }

  /**
   * Returns true only when an active network exists and its type is Wi-Fi; with no active network
   * it returns false.
   */
  private static boolean isWifiConnected(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
  }

  /**
   * Checks only the GPS provider; network-based location is not considered.
   */
  private boolean isGpsEnabled() {
    LocationManager locationManager
        = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
    return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
  }

  /**
   * Created while the activity is constructed on the main thread, so its messages run there; both
   * handled what values end in populateRadar.
   */
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case RESET_LOACTIONCLIENT:
          // The old client is stopped before it is replaced, so later calls such as the one in
          // onDestroy act on the new instance.
          locationClient.stop();
          locationClient = new LocationClient(RadarActivity.this);
          // falls through
        case 1:
          populateRadar(nearbyData);
          break;
        default:
          break;
      }
    }
  };
}
