/*
 * Picks up to MAX_SELECT device images for the app's shared selection in MyApplication. After the
 * read permission is granted, a background thread reads image paths from the media store.
 * showImages groups them into an all-images folder plus one folder per directory, and showFolder
 * puts the chosen folder into a SelectPhotoAdapter grid. The adapter shares the `selected` list
 * and this page's handler, through which it can start the camera or update the count. A taken
 * photo is appended and returned at once. A result under request code 888 replaces the selection.
 * Only "done" or a camera photo writes the selection back to MyApplication.
 */
package com.galsato.forum.activity.photo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.photo.adapter.SelectPhotoAdapter;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.entity.photo.FolderBean;
import com.galsato.forum.util.ImageSaver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo picker: the device's images by folder ("allimgs" = all of them), a camera tile, and
 * "done" that returns RESULT_OK with the selection ("file://" paths) in MyApplication.mSeletedImg.
 */
public class PhotoActivity extends BaseActivity {
    /**
     * The single limit for the grid adapter, the camera path and the preview page.
     */
    public static final int MAX_SELECT = 9;
    /**
     * Key under which folderPaths keeps the full path list; folderDirs maps the all-images folder
     * to it.
     */
    private static final String ALL = "allimgs";

    private GridView gv_photo;
    private TextView tv_photo_folder;
    private Button btn_photo_ok;
    private SelectPhotoAdapter adapter;
    /**
     * Working copy of the shared selection; closing through rl_finish drops every change made
     * here.
     */
    private List<String> selected;
    /**
     * Rebuilt by showImages; after each build its first entry is the all-images folder.
     */
    private List<FolderBean> folders = new ArrayList<>();
    /** A folder's directory ("allimgs" for all), and a directory's images (file names; absolute paths for "allimgs"). */
    private Map<FolderBean, String> folderDirs = new HashMap<>();
    private Map<String, List<String>> folderPaths = new HashMap<>();
    /**
     * The capture target handed to the camera; onActivityResult keeps or deletes it.
     */
    private File cameraFile;

    /**
     * Given to SelectPhotoAdapter: message 1567 opens the camera, and message 5678 shows arg1 as
     * the new selection count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1567) {
                takePhoto();
            } else if (msg.what == 5678) {
                showCount(msg.arg1);
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo);
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        tv_photo_folder = (TextView) findViewById(R.id.tv_photo_folder);
        btn_photo_ok = (Button) findViewById(R.id.btn_photo_ok);
        selected = new ArrayList<>(MyApplication.getmSeletedImg());
        // With 3 photos already chosen the button reads "完成(3/9)".
        showCount(selected.size());
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_photo_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        tv_photo_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup on each tap, listing the current folders; choosing one swaps the
                // grid and closes it.
                final FolderPopupWindow popup = new FolderPopupWindow(PhotoActivity.this, folders);
                popup.setOnFolderSelectListener(new FolderPopupWindow.OnFolderSelectListener() {
                    @Override
                    public void onFolderSelected(FolderBean folder) {
                        showFolder(folder);
                        popup.dismiss();
                    }
                });
                popup.showAsDropDown(findViewById(R.id.rl_photo_bar));
            }
        });
        // API 33 and later split image reading into READ_MEDIA_IMAGES; older versions need
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // When the permission is missing, loading waits for onRequestPermissionsResult under
        // request code 1.
        if (granted(permission, 1)) {
            loadImages();
        }
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts the system
     * request and returns false, so the caller stops and resumes from onRequestPermissionsResult
     * with requestCode.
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
        // An empty result array, as for a cancelled dialog, counts as a denial.
        boolean ok = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!ok) {
            Toast.makeText(this, "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
        }
        // Code 1 is the image read: a denial still builds the grid from an empty list, so it shows
        // "所有图片（0）". Code 2 is the camera: a grant retries takePhoto.
        if (requestCode == 1) {
            if (ok) {
                loadImages();
            } else {
                showImages(new ArrayList<String>());
            }
        } else if (ok) {
            takePhoto();
        }
    }

    /** Reads the media store's images, newest first, off the main thread. */
    private void loadImages() {
        // The query runs on a worker thread. Rows with a null path are skipped, and a failing
        // query leaves whatever was read so far. showImages touches views, so it is posted back to
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> all = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                            null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        if (cursor.getString(0) != null) {
                            all.add(cursor.getString(0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImages(all);
                    }
                });
            }
        }).start();
    }

    private void showImages(List<String> all) {
        // Clears the folders and both maps so a second load does not stack duplicate folders.
        folders.clear();
        folderDirs.clear();
        folderPaths.clear();
        FolderBean allFolder = new FolderBean();
        allFolder.setName("所有图片");
        // An empty device leaves the all-images folder with "" as its cover and a count of 0.
        allFolder.setFirstImgPath(all.isEmpty() ? "" : all.get(0));
        allFolder.setCount(all.size());
        folders.add(allFolder);
        folderDirs.put(allFolder, ALL);
        folderPaths.put(ALL, all);
        // Grouping keeps the newest-first order: "/sdcard/DCIM/a.jpg" creates folder "DCIM" with
        // a.jpg as its cover if DCIM is new, and stores just "a.jpg" under "/sdcard/DCIM". Folders
        // appear in the order of their newest image.
        for (String path : all) {
            File file = new File(path);
            String dir = file.getParent();
            // A path with no parent directory stays in all-images only.
            if (dir == null) {
                continue;
            }
            if (!folderPaths.containsKey(dir)) {
                FolderBean folder = new FolderBean();
                folder.setName(new File(dir).getName());
                folder.setFirstImgPath(path);
                folders.add(folder);
                folderDirs.put(folder, dir);
                folderPaths.put(dir, new ArrayList<String>());
            }
            folderPaths.get(dir).add(file.getName());
        }
        // Counts are set after grouping, since the per-folder lists are only complete now.
        for (FolderBean folder : folders) {
            folder.setCount(folderPaths.get(folderDirs.get(folder)).size());
        }
        showFolder(allFolder);
    }

    private void showFolder(FolderBean folder) {
        String dir = folderDirs.get(folder);
        // The adapter gets the file list and the key it belongs to ("allimgs" or a directory),
        // with the same `selected` object this page keeps.
        adapter = new SelectPhotoAdapter(this, folderPaths.get(dir), dir, selected, handler, this, MAX_SELECT, false);
        gv_photo.setAdapter(adapter);
        // For example "DCIM（12）".
        tv_photo_folder.setText(folder.getName() + "（" + folder.getCount() + "）");
    }

    private void showCount(int count) {
        btn_photo_ok.setText("完成(" + count + "/" + MAX_SELECT + ")");
    }

    /** The camera tile: a photo into a new file, selected when taken. */
    private void takePhoto() {
        // Checks the limit before asking for the camera permission, so a full selection never
        // opens the camera.
        if (selected.size() >= MAX_SELECT) {
            Toast.makeText(this, "已达到最高选择数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the permission, the request goes out under code 2, and a grant calls this method
        // again.
        if (!granted(Manifest.permission.CAMERA, 2)) {
            return;
        }
        cameraFile = ImageSaver.createTempImageFile(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // A device with no camera app, or a failed start, ends in a toast instead of a crash.
        try {
            startActivityForResult(intent, 1567);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void returnSelection() {
        // Refills the shared list in place, so any holder of that list sees the new selection.
        MyApplication.getmSeletedImg().clear();
        MyApplication.getmSeletedImg().addAll(selected);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1567 && cameraFile != null) {
            if (resultCode == RESULT_OK && cameraFile.length() > 0) {
                selected.add("file://" + cameraFile.getAbsolutePath());
                returnSelection();
            } else {
                cameraFile.delete();
            }
        } else if (requestCode == 888 && resultCode == RESULT_OK && data != null) {
            Serializable list = data.getSerializableExtra("selectimage");
            if (list != null) {
                // Replaces the list's contents rather than the reference, so the adapter, holding
                // the same list, redraws the new marks after notifyDataSetChanged.
                selected.clear();
                selected.addAll((List<String>) list);
                adapter.notifyDataSetChanged();
                showCount(selected.size());
            }
        }
    }
}
