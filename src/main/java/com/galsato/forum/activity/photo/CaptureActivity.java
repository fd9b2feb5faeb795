/*
 * Scans a QR code, either from camera preview frames or from a picture chosen through
 * ACTION_GET_CONTENT. The camera is opened in onResume and released in onPause. The surface
 * callbacks hold the holder, and startPreview runs from both sides, starting only once both camera
 * and holder exist. Frames are decoded one at a time off the main thread, and the next frame is
 * requested only after a failed decode. Every found text goes through onResult, which acts once.
 * With type 1, back also posts a cancel CaptureEvent unless a result already went out.
 */
package com.galsato.forum.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.activity.WebviewActivity;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.event.CaptureEvent;
import com.galsato.forum.scanner.decoding.QrCodeScanner;
import com.galsato.forum.util.ResourceUtils;

import java.io.InputStream;

/**
 * Scans a QR code from the camera's frames or from a picture chosen in the album. Type 1 (a web
 * page asked) posts CaptureEvent with the text, or "qianfan##1024" when cancelled; type 0 opens
 * a link in WebviewActivity and shows any other text.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_PICK = 1;
    /**
     * 1 means the result goes back as a CaptureEvent. Any other value, 0 when the extra is
     * missing, opens links or shows the text.
     */
    private int type;
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set by the first result or cancel. It stops a later frame or the album result from acting a
     * second time.
     */
    private boolean done;

    @Override
    protected void init(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview);
        // -2 is WRAP_CONTENT, so each button is only as big as its text and padding, pinned to its
        // top corner.
        root.addView(button("取消", Gravity.LEFT), new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.LEFT));
        root.addView(button("相册", Gravity.RIGHT), new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
    }

    private TextView button(final String text, final int side) {
        TextView button = new TextView(this);
        int padding = ResourceUtils.dp2px(this, 16);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(0xffffffff);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gravity passed in tells the two buttons apart: LEFT cancels, and anything
                // else opens the album.
                if (side == Gravity.LEFT) {
                    onBackPressed();
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
                }
            }
        });
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If the camera cannot be opened, camera stays null and startPreview returns without
            // doing anything. The album route still works.
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before stopPreview and release, so no frame is delivered to
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // Whichever of onResume and surfaceCreated comes second finds both camera and holder ready
        // and starts the preview.
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            // The preview is turned 90 degrees to match a portrait screen.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // A one-shot callback delivers a single frame, so only one decode thread runs at a
            // time.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the holder cleared, a later onResume waits for surfaceCreated before it starts the
        // preview.
        this.holder = null;
    }

    /** Decodes one frame off the main thread, then asks for the next one until a code is found. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is read here on the camera callback, before the worker thread, so decode gets
        // the frame's width and height.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = QrCodeScanner.decode(data, size.width, size.height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onResult(text);
                        } else if (CaptureActivity.this.camera != null) {
                            CaptureActivity.this.camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that was cancelled or that returned no URI is ignored.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = null;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null for data that is not an image, which then shows the same
            // toast as a picture with no code.
            text = bitmap == null ? null : QrCodeScanner.decode(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (text == null) {
            Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
        } else {
            onResult(text);
        }
    }

    private void onResult(String text) {
        // Only the first result counts. A frame result and an album result arriving together
        // cannot both act.
        if (done) {
            return;
        }
        done = true;
        // With type 1, any text, link or not, is posted for the web page that asked for the scan.
        if (type == 1) {
            MyApplication.getBus().post(new CaptureEvent(text));
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent(this, WebviewActivity.class).putExtra("url", text));
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // With type 1, the cancel event is posted only if no result was already sent, so the
        // listener gets exactly one event.
        if (type == 1 && !done) {
            done = true;
            MyApplication.getBus().post(new CaptureEvent("qianfan##1024"));
        }
        finish();
    }
}
