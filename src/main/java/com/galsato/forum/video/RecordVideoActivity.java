/*
 * init wires MovieRecorderView to the record button, the switch and close controls and the
 * progress bar, and the recording flag links them. The flag is set on the first tap, cleared only
 * by the error callback, and checked by both the button and back. The finish and error callbacks
 * post their work to the UI thread before touching views or starting activities. On finish, the
 * recorded file's path leaves in an Intent and this screen closes. On error, the controls are
 * reset and the camera is reopened.
 */
package com.galsato.forum.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galsato.forum.R;
import com.galsato.forum.activity.Pai.PaiPublishActivity;
import com.galsato.forum.base.BaseActivity;

import java.io.IOException;

/**
 * Records a small video with MovieRecorderView: the button starts and stops (recording also stops
 * at the maximum time), the bar shows the seconds; the file then goes to the pai editor as
 * origin_path, which compresses it.
 */
public class RecordVideoActivity extends BaseActivity {
    private MovieRecorderView recorderView;
    private Button btnRecord;
    /**
     * True from the first tap until an error callback, so any later tap stops instead of starting.
     */
    private boolean recording;

    @Override
    protected void onPreInit() {
        // Hides the status bar over the camera preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_video);
        recorderView = (MovieRecorderView) findViewById(R.id.movie_recorder_view);
        btnRecord = (Button) findViewById(R.id.btn_record);
        final View switchCamera = findViewById(R.id.tv_switch_camera);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_record);
        // The bar uses the recorder's maximum time as its scale, so cTime fills it directly: with
        // max 10 and cTime 4 it shows 40%.
        progressBar.setMax(recorderView.getRecordMaxTime());
        recorderView.setOnRecordProgressListener(new MovieRecorderView.RecordProgressListener() {
            @Override
            public void onProgress(int maxTime, int cTime) {
                progressBar.setProgress(cTime);
            }
        });
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    // Only stops the recording. The flag stays true and the finish callback does
                    // the rest.
                    recorderView.stopRecord();
                    return;
                }
                recording = true;
                btnRecord.setText("停止");
                // Camera switching is locked while recording and unlocked only on the error path.
                switchCamera.setEnabled(false);
                recorderView.startRecord(new MovieRecorderView.RecordFinishListener() {
                    @Override
                    public void onFinish() {
                        // Posted to the UI thread because the work starts an activity, and views
                        // and activities are handled there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext, PaiPublishActivity.class);
                                // The file is read from the recorder when the callback runs, after
                                // recording has ended.
                                intent.putExtra("origin_path", recorderView.getRecordFile().getAbsolutePath());
                                startActivity(intent);
                                // Finishing here means back from the editor does not return to the
                                // recorder.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // The start failed and freed the camera: the button records again once
                        // the camera is open again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recording = false;
                                btnRecord.setText("拍摄");
                                switchCamera.setEnabled(true);
                                // Clears the progress left by the failed attempt.
                                progressBar.setProgress(0);
                                try {
                                    // If this throws, the camera stays closed, but the button
                                    // state has already been reset.
                                    recorderView.openCamera();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
        switchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorderView.switchCamera();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // cancelRecord runs only while recording is underway, and before the activity finishes.
        if (recording) {
            recorderView.cancelRecord();
        }
        super.onBackPressed();
    }
}
