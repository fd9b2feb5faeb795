/*
 * Holds the profile as a JSONObject, profile, which load fills from the server and which every
 * edit changes through setField, so the rows and the completeness bar redraw at once. Avatar,
 * photo and voice uploads run in UpLoadService and come back as bus events handled by the
 * onEventMainThread methods. A new avatar is saved to the server at once with only its face field,
 * while all other fields reach the server only when save sends the whole profile. After a load,
 * the photos list ends with an add tile that every loop over real photos skips.
 */
package com.galsato.forum.activity.My;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.photo.PhotoActivity;
import com.galsato.forum.activity.photo.UrlPhotoSeeActivity;
import com.galsato.forum.activity.photo.adapter.PhotoGridAdapter;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.UserDataEntity;
import com.galsato.forum.entity.my.AudioInfoEntity;
import com.galsato.forum.entity.my.PhotoInfoEntity;
import com.galsato.forum.entity.my.TagsData;
import com.galsato.forum.event.RefreshUserInfoEvent;
import com.galsato.forum.event.media.MediaEvent;
import com.galsato.forum.event.publish.AvatarUploadFailEvent;
import com.galsato.forum.event.publish.ImageUploadResultEvent;
import com.galsato.forum.service.UpLoadService;
import com.galsato.forum.util.ImageSaver;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.util.UserConfig;
import com.galsato.forum.wedgit.dialog.PhotoDialog;
import com.galsato.forum.wedgit.labelLayout.LabelLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Edits my profile: it loads from the server, each row edits its field (a text, a choice, the
 * birthday with its star sign, tags from MyApplication.mTags), the avatar and the photo wall go
 * through UpLoadService (types 4, 7 and 5), tv_audio records a voice intro (type 6), and save
 * stores the profile on the server.
 */
public class EditPersonInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent with each upload and compared in the ImageUploadResultEvent handler, so upload results
     * meant for other screens are ignored.
     */
    private static final String FROM = "EditPersonInfoActivity";
    /**
     * The camera and audio codes also serve as permission request codes, which lets
     * onRequestPermissionsResult resume the right action.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_AUDIO = 3;
    private static final int REQUEST_PHOTOS = 520;
    /** The rows of a text or a choice (CHOICES null = free text): profile key and title. */
    private static final String[] KEYS = {"username", "sign", "height", "weight", "education", "profession", "income", "address", "car", "feeling", "declaration"};
    private static final String[] TITLES = {"昵称", "签名", "身高(cm)", "体重(kg)", "学历", "职业", "月收入", "所在地", "座驾", "情感状态", "交友宣言"};
    /**
     * Fixed options; the chosen option's text itself is stored as the field value.
     */
    private static final String[][] CHOICES = {null, null, null, null, {"高中及以下", "大专", "本科", "硕士", "博士"}, null,
            {"3千以下", "3千-5千", "5千-1万", "1万-2万", "2万以上"}, null, null, {"单身", "恋爱中", "已婚", "保密"}, null};
    /**
     * Index i in KEYS, TITLES, CHOICES, ROWS and the views array in showFields must all name the
     * same field, and all five hold 11 entries; onClick maps a tapped id to i through this array.
     */
    private static final int[] ROWS = {R.id.tv_name, R.id.tv_signature, R.id.rl_stature, R.id.rl_weight, R.id.rl_education, R.id.rl_profession,
            R.id.rl_income, R.id.rl_addr, R.id.rl_car, R.id.rl_feeling, R.id.rl_declaration};

    View view_percent;
    RecyclerView rv_content;
    SimpleDraweeView img_head;
    TextView tv_name;
    TextView tv_renzheng;
    TextView tv_no_renzheng;
    TextView tv_signature;
    TextView tv_birthday;
    TextView tv_constellation;
    RelativeLayout rl_birthday;
    TextView tv_audio;
    RelativeLayout rl_photo_tips;
    TextView tv_value_profile_percent;
    RelativeLayout rl_stature;
    TextView tv_stature;
    RelativeLayout rl_weight;
    TextView tv_weight;
    RelativeLayout rl_education;
    TextView tv_education;
    RelativeLayout rl_profession;
    TextView tv_profession;
    RelativeLayout rl_income;
    TextView tv_income;
    RelativeLayout rl_addr;
    TextView tv_addr;
    RelativeLayout rl_car;
    TextView tv_car;
    RelativeLayout rl_feeling;
    TextView tv_feeling;
    TextView tv_label;
    LabelLayout lab_tags;
    RelativeLayout rl_declaration;
    TextView tv_description_content;
    FrameLayout fl_sync_avatar;
    ImageView iv_sync_unselect;
    ImageView iv_sync_select;
    TextView tv_check_text;
    TextView tv_commit;
    TextView tv_commit1;
    ImageView iv_heart;
    LinearLayout ll_save;
    RelativeLayout rl_finish;
    LinearLayout ll_set_header;
    RelativeLayout rl_head;
    RelativeLayout rl_gender;
    TextView tv_gender;
    LinearLayout ll_tags;
    TextView tv_fengmian;
    ImageView iv_video_status;
    ImageView iv_dec_status;

    /**
     * One loader is used for the load, the full save and the avatar-only save.
     */
    private ApiLoader<JSONObject> api = new ApiLoader<>();
    /**
     * Empty until load replaces it with the server's data.
     */
    private JSONObject profile = new JSONObject();
    /** My photos, then the "add" tile. */
    private List<PhotoInfoEntity> photos = new ArrayList<>();
    /**
     * Built over the photos list itself, so changes to that list show after a notify.
     */
    private PhotoGridAdapter photoAdapter;
    /**
     * Toggled by the sync row; when true, the first newly picked photo is also uploaded as the
     * avatar (type 7).
     */
    private boolean syncAvatar;
    /**
     * Non-null exactly while a recording is running, which is how recordAudio tells a start tap
     * from a stop tap.
     */
    private MediaRecorder recorder;
    private String audioPath;
    /**
     * Start time in milliseconds, used to work out the recorded length.
     */
    private long recordStart;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_person_info);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; events arrive in the onEventMainThread
        // methods.
        MyApplication.getBus().register(this);
        tv_name.setOnClickListener(this);
        tv_signature.setOnClickListener(this);
        photoAdapter = new PhotoGridAdapter(this, photos);
        photoAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int index) {
                // The last index is the add tile. The shared selection is cleared first, so only
                // photos picked now are uploaded.
                if (index == photos.size() - 1) {
                    MyApplication.getmSeletedImg().clear();
                    startActivityForResult(new Intent(mContext, PhotoActivity.class), REQUEST_PHOTOS);
                    return;
                }
                ArrayList<String> urls = new ArrayList<>();
                // subList leaves out the tile, so the tapped index also indexes urls.
                for (PhotoInfoEntity photo : photos.subList(0, photos.size() - 1)) {
                    urls.add(photo.getUrl());
                }
                startActivity(new Intent(mContext, UrlPhotoSeeActivity.class).putExtra("urls", urls).putExtra("position", index));
            }
        });
        rv_content.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_content.setAdapter(photoAdapter);
        // Tapping the failed view retries the load.
        mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    private void load() {
        mLoadingView.showLoading();
        api.getPersonInfo(new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject reply) {
                // A non-zero ret shows the failed view and leaves profile as it was.
                if (reply.getIntValue("ret") != 0) {
                    mLoadingView.showFailed();
                    return;
                }
                mLoadingView.dismissLoadingView();
                show(reply.getJSONObject("data"));
            }

            @Override
            public void onError(Request request, Exception e) {
                mLoadingView.showFailed();
            }
        });
    }

    private void show(JSONObject data) {
        profile = data;
        // The shared tag catalogue is replaced on each load; showFields and pickTags both read it.
        MyApplication.mTags = JSON.parseArray(data.getString("all_tags"), TagsData.class);
        img_head.setImageURI(Uri.parse("" + data.getString("face")));
        boolean verified = data.getIntValue("is_verify") == 1;
        tv_renzheng.setVisibility(verified ? View.VISIBLE : View.GONE);
        tv_no_renzheng.setVisibility(verified ? View.GONE : View.VISIBLE);
        photos.clear();
        photos.addAll(JSON.parseArray(data.getString("photos"), PhotoInfoEntity.class));
        PhotoInfoEntity add = new PhotoInfoEntity();
        add.setUrl("res:///" + R.mipmap.pictures_no);
        photos.add(add);
        photoAdapter.notifyDataSetChanged();
        JSONObject audio = data.getJSONObject("audio");
        // With a voice intro the button shows its length, for example 12", otherwise the record
        // label.
        tv_audio.setText(audio == null ? "录制" : audio.getIntValue("attach_time") + "\"");
        showFields();
    }

    /** The fields in their rows, the tags, and the completeness of the profile. */
    private void showFields() {
        // In KEYS order, so views[i] shows the field KEYS[i].
        TextView[] views = {tv_name, tv_signature, tv_stature, tv_weight, tv_education, tv_profession, tv_income, tv_addr, tv_car, tv_feeling, tv_description_content};
        int filled = 0;
        for (int i = 0; i < KEYS.length; i++) {
            views[i].setText(profile.getString(KEYS[i]));
            // Each non-empty text or choice field counts as filled.
            filled += StringUtil.isEmpty(profile.getString(KEYS[i])) ? 0 : 1;
        }
        int gender = profile.getIntValue("gender");
        tv_gender.setText(gender == 1 ? "男" : gender == 2 ? "女" : "");
        String birthday = profile.getString("birthday");
        tv_birthday.setText(birthday);
        // Reads the "yyyy-MM-dd" form pickBirthday writes: characters 5 to 7 are the month and 8
        // to 10 the day, so "1995-03-25" gives month 3, day 25.
        tv_constellation.setText(StringUtil.isEmpty(birthday) ? "" : starSign(Integer.parseInt(birthday.substring(5, 7)), Integer.parseInt(birthday.substring(8, 10))));
        List<Integer> tags = tags();
        // Rebuilt on each call; labels follow the catalogue's order, one for each id the profile
        // holds.
        lab_tags.removeAllViews();
        for (TagsData tag : MyApplication.mTags) {
            if (tags.contains(tag.getId())) {
                TextView label = new TextView(this);
                label.setText(tag.getName());
                label.setTextColor(ContextCompat.getColor(this, R.color.white));
                label.setBackgroundResource(R.color.color_primary);
                int padding = ResourceUtils.dp2px(this, 4);
                label.setPadding(2 * padding, padding, 2 * padding, padding);
                lab_tags.addView(label);
            }
        }
        // Five more items count: a gender, a birthday, at least one tag, at least one real photo
        // (size above 1 because of the tile), and a voice intro.
        filled += (gender > 0 ? 1 : 0) + (StringUtil.isEmpty(birthday) ? 0 : 1) + (tags.isEmpty() ? 0 : 1)
                + (photos.size() > 1 ? 1 : 0) + (profile.get("audio") == null ? 0 : 1);
        // Out of 11 + 5 = 16 items: 8 filled gives 8 * 100 / 16 = 50%, and 5 filled gives 31%,
        // since integer division drops the rest.
        int percent = filled * 100 / (KEYS.length + 5);
        tv_value_profile_percent.setText("资料完整度 " + percent + "%");
        // The bar's width is that share of the screen width less 24dp; on a 1080 px screen at
        // density 3 with 50%, (1080 - 72) * 50 / 100 = 504 px.
        view_percent.getLayoutParams().width = (ResourceUtils.getScreenWidth(this) - ResourceUtils.dp2px(this, 24)) * percent / 100;
        view_percent.requestLayout();
    }

    private List<Integer> tags() {
        JSONArray tags = profile.getJSONArray("tags");
        return tags == null ? new ArrayList<Integer>() : tags.toJavaList(Integer.class);
    }

    /**
     * firstDays[m - 1] is the first day of the sign that begins in month m; earlier days fall
     * under signs[m - 1] and later ones under signs[m]. March 15 gives index 2, March 25 gives
     * index 3, January 5 gives index 0, and December 25 gives index 12, which is why the first
     * sign appears again at the end of the 13-entry array.
     */
    private static String starSign(int month, int day) {
        String[] signs = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        return signs[day < firstDays[month - 1] ? month - 1 : month];
    }

    /**
     * Every edit goes through here, so rows and completeness update at once; nothing reaches the
     * server until save.
     */
    private void setField(String key, Object value) {
        profile.put(key, value);
        showFields();
    }

    @Override
    public void onClick(View v) {
        // Ids with a dedicated action return from the switch; any other id falls through to the
        // field rows below.
        switch (v.getId()) {
            case R.id.rl_finish:
                finish();
                return;
            case R.id.ll_save:
                save();
                return;
            case R.id.rl_head:
                pickAvatar();
                return;
            case R.id.rl_birthday:
                pickBirthday();
                return;
            case R.id.rl_gender:
                new AlertDialog.Builder(this).setTitle("性别").setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 stores 1 and item 1 stores 2, the codes showFields reads back.
                        setField("gender", which + 1);
                    }
                }).show();
                return;
            case R.id.tv_audio:
                recordAudio();
                return;
            case R.id.fl_sync_avatar:
            case R.id.tv_check_text:
                // Only the two checkbox images change here; the flag is read later by
                // uploadPhotos.
                syncAvatar = !syncAvatar;
                iv_sync_select.setVisibility(syncAvatar ? View.VISIBLE : View.GONE);
                iv_sync_unselect.setVisibility(syncAvatar ? View.GONE : View.VISIBLE);
                return;
            case R.id.tv_label:
            case R.id.ll_tags:
                pickTags();
                return;
            default:
                break;
        }
        // An id found in ROWS opens its field's editor; an id not found there does nothing.
        for (int i = 0; i < ROWS.length; i++) {
            if (ROWS[i] == v.getId()) {
                editField(i);
            }
        }
    }

    private void editField(final int i) {
        // Fields with options get a pick list, the rest a text box.
        if (CHOICES[i] != null) {
            new AlertDialog.Builder(this).setTitle(TITLES[i]).setItems(CHOICES[i], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setField(KEYS[i], CHOICES[i][which]);
                }
            }).show();
            return;
        }
        final EditText input = new EditText(this);
        input.setText(profile.getString(KEYS[i]));
        // Height and weight get a number keyboard; the value is still stored as text.
        if (KEYS[i].equals("height") || KEYS[i].equals("weight")) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        new AlertDialog.Builder(this).setTitle(TITLES[i]).setView(input).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored trimmed, so an input of spaces only counts as unfilled.
                        setField(KEYS[i], input.getText().toString().trim());
                    }
                }).show();
    }

    private void pickBirthday() {
        String birthday = profile.getString("birthday");
        boolean set = !StringUtil.isEmpty(birthday);
        // Opens on the stored date, or on 1995-01-01 when none is set; the stored month is reduced
        // by 1 because DatePicker months start at 0.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month is raised by 1 again and zero-padded: year 1995, month index 2, day 5
                // become "1995-03-05". Locale.US keeps the digits ASCII.
                setField("birthday", String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, set ? Integer.parseInt(birthday.substring(0, 4)) : 1995, set ? Integer.parseInt(birthday.substring(5, 7)) - 1 : 0,
                set ? Integer.parseInt(birthday.substring(8, 10)) : 1).show();
    }

    private void pickTags() {
        final List<TagsData> all = MyApplication.mTags;
        List<Integer> tags = tags();
        // names and checked run parallel to the catalogue's order.
        String[] names = new String[all.size()];
        final boolean[] checked = new boolean[all.size()];
        for (int i = 0; i < all.size(); i++) {
            names[i] = all.get(i).getName();
            checked[i] = tags.contains(all.get(i).getId());
        }
        new AlertDialog.Builder(this).setTitle("个人标签").setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Each toggle updates checked, which is read only when OK is pressed; cancel
                // discards the changes.
                checked[which] = isChecked;
            }
        }).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray chosen = new JSONArray();
                for (int i = 0; i < all.size(); i++) {
                    if (checked[i]) {
                        chosen.add(all.get(i).getId());
                    }
                }
                // Ids are stored in catalogue order, as a JSONArray that tags() reads back.
                setField("tags", chosen);
            }
        }).show();
    }

    private void pickAvatar() {
        final PhotoDialog dialog = new PhotoDialog(this);
        dialog.setOnPhotoSelectListener(new PhotoDialog.OnPhotoSelectListener() {
            @Override
            public void onTakePhoto(View v) {
                dialog.dismiss();
                // Without the camera permission, a request goes out and onRequestPermissionsResult
                // starts the capture once it is granted.
                if (granted(Manifest.permission.CAMERA, REQUEST_CAMERA)) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                }
            }

            @Override
            public void onPickPhoto(View v) {
                dialog.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
            }

            @Override
            public void onCancel(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the permission is already held; otherwise it asks for it under
     * requestCode and returns false, so the caller stops and the result handler picks up from
     * there.
     */
    private boolean granted(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_CAMERA) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (requestCode == REQUEST_AUDIO) {
            // Runs again now that the permission is held, which starts the recording.
            recordAudio();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PHOTOS) {
            uploadPhotos();
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                // A capture without an output file returns a small Bitmap in the "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image size and allocates no pixels.
                options.inJustDecodeBounds = true;
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                // Sampling shrinks the longer side to about 800 px: a 3200 x 2400 image gives 3200
                // / 800 = 4, so roughly 800 x 600; an image under 1600 px on its longer side keeps
                // a value of 1.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800);
                options.inJustDecodeBounds = false;
                // The stream is opened again because the first decode has already read the first
                // one.
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            }
        } catch (Exception e) {
            // Any failure leaves bitmap null.
            e.printStackTrace();
        }
        // The avatar is saved to a fixed path, and type 4 uploads it from there; the result comes
        // back as an ImageUploadResultEvent.
        if (ImageSaver.saveImage(bitmap, AppConfig.DEFAULT_AVATAR_PATH)) {
            startService(new Intent(this, UpLoadService.class).putExtra("type", 4).putExtra("from_type", FROM));
        } else {
            Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** The picked photos (PhotoActivity's "file://" paths) go up, the first also as the avatar when syncing. */
    private void uploadPhotos() {
        List<String> paths = new ArrayList<>();
        for (String path : MyApplication.getmSeletedImg()) {
            paths.add(path.replace("file://", ""));
        }
        // With nothing picked, no upload starts.
        if (paths.isEmpty()) {
            return;
        }
        // The shared selection is replaced with the plain paths before the service starts.
        MyApplication.setmSeletedImg(paths);
        startService(new Intent(this, UpLoadService.class).putExtra("type", 5).putExtra("from_type", FROM));
        if (syncAvatar) {
            // Only the first picked photo becomes the avatar.
            MyApplication.setSync_avatar_path(paths.get(0));
            startService(new Intent(this, UpLoadService.class).putExtra("type", 7).putExtra("from_type", FROM));
        }
    }

    /** A first tap starts recording the voice intro, the second stops it and uploads it. */
    private void recordAudio() {
        if (!granted(Manifest.permission.RECORD_AUDIO, REQUEST_AUDIO)) {
            return;
        }
        if (recorder == null) {
            // One fixed file in the cache, so each recording overwrites the last.
            audioPath = getCacheDir() + "/voice_intro.amr";
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(audioPath);
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
                return;
            }
            recordStart = System.currentTimeMillis();
            tv_audio.setText("录音中，点击结束");
            return;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when too little was recorded; catching
            // it lets release and the upload still run.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        // Path and length are handed over through UserConfig before the type 6 upload starts.
        UserConfig.getInstance().setSessionKey(audioPath);
        // Length in whole seconds, at least 1: 400 ms gives 1 and 5300 ms gives 5.
        UserConfig.getInstance().setAttachTime((int) Math.max(1, (System.currentTimeMillis() - recordStart) / 1000));
        tv_audio.setText("上传中");
        startService(new Intent(this, UpLoadService.class).putExtra("type", 6).putExtra("from_type", FROM));
    }

    private void save() {
        JSONArray photoList = new JSONArray();
        // The tile is skipped; each photo sends its key when set, else its url.
        for (PhotoInfoEntity photo : photos.subList(0, photos.size() - 1)) {
            JSONObject item = new JSONObject();
            item.put("id", photo.getId());
            item.put("url", photo.getKey() != null ? photo.getKey() : photo.getUrl());
            item.put("width", photo.getWidth());
            item.put("height", photo.getHeight());
            item.put("maskStatus", photo.getMaskStatus());
            photoList.add(item);
        }
        // Alternating key and value strings, passed to the request as varargs.
        List<String> fields = new ArrayList<>();
        for (String key : KEYS) {
            fields.add(key);
            fields.add(profile.getString(key));
        }
        // Gender is sent as text, tags, photos and audio as JSON strings, and audio as an empty
        // string when there is none.
        fields.addAll(Arrays.asList("gender", "" + profile.getIntValue("gender"), "birthday", profile.getString("birthday"),
                "tags", JSON.toJSONString(tags()), "photos", photoList.toJSONString(),
                "audio", profile.get("audio") == null ? "" : JSON.toJSONString(profile.get("audio"))));
        api.savePersonInfo(new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject reply) {
                // true makes onSaved close the editor after a full save.
                onSaved(reply, true);
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(EditPersonInfoActivity.this, "网络开小差了……", Toast.LENGTH_SHORT).show();
            }
        }, fields.toArray(new String[0]));
    }

    /** The stored profile goes into my user row and the drawer; a full save also closes the editor. */
    private void onSaved(JSONObject reply, boolean close) {
        // A non-zero ret shows the server's text and changes nothing locally.
        if (reply.getIntValue("ret") != 0) {
            Toast.makeText(this, "" + reply.getString("text"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored user and the app's user name take the server's returned values, not the local
        // profile.
        JSONObject data = reply.getJSONObject("data");
        UserDataEntity user = MyApplication.getInstance().getUserDataEntity();
        user.setUsername(data.getString("username"));
        user.setSign(data.getString("sign"));
        user.setGender(data.getIntValue("gender"));
        user.setFaceurl(data.getString("face"));
        user.save();
        MyApplication.getInstance().setUserName(data.getString("username"));
        MyApplication.getBus().post(new RefreshUserInfoEvent());
        if (close) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // After an avatar-only save the editor stays open and shows the server's face URL.
            profile.put("face", data.getString("face"));
            img_head.setImageURI(Uri.parse(data.getString("face")));
        }
    }

    /** The new avatar is stored at once, so the editor and the drawer show it. */
    public void onEventMainThread(ImageUploadResultEvent event) {
        // Results from uploads started by other screens are skipped.
        if (!FROM.equals(event.getFromType())) {
            return;
        }
        if (!event.isSuccess()) {
            Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the face field alone; close false keeps the editor open.
        api.savePersonInfo(new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject reply) {
                onSaved(reply, false);
            }
        }, "face", event.getUrl());
    }

    /**
     * Shows the message the event carries.
     */
    public void onEventMainThread(AvatarUploadFailEvent event) {
        Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /** 12 an uploaded photo, 19 a failed one, 15 the uploaded voice intro. */
    public void onEventMainThread(MediaEvent event) {
        // The uploaded photo goes in just before the add tile and is shown from its local file.
        if (event.getType() == 12) {
            PhotoInfoEntity photo = (PhotoInfoEntity) event.getEntity();
            photo.setUrl("file://" + photo.getLoaclUrl());
            photos.add(photos.size() - 1, photo);
            photoAdapter.notifyDataSetChanged();
            showFields();
        } else if (event.getType() == 19) {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        } else if (event.getType() == 15) {
            AudioInfoEntity audio = (AudioInfoEntity) event.getEntity();
            JSONObject item = new JSONObject();
            item.put("url", audio.getUrl());
            item.put("attach_time", audio.getAttach_time());
            // Stored as url plus attach_time, the shape that save serializes and showFields
            // counts.
            profile.put("audio", item);
            tv_audio.setText(audio.getAttach_time() + "\"");
            showFields();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and releases a recorder still running when the screen closes.
        MyApplication.getBus().unregister(this);
        if (recorder != null) {
            recorder.release();
        }
        super.onDestroy();
    }
}
