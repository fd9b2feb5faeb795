/*
 * Records MP4 video from the device camera inside a view that shows the live preview and supports
 * tap-to-focus and double-tap zoom. The public calls openCamera, startRecord, stopRecord and
 * cancelRecord only post numbered messages (113, 110, 112, 111) to a worker Handler on one static
 * background thread. handleMessage then opens and configures the camera, drives MediaRecorder and
 * releases both there, so camera and recorder work runs one step at a time in posting order. A
 * once-per-second Timer counts elapsed seconds, reports progress and posts a stop once the limit
 * is passed. Results go out through RecordFinishListener and RecordProgressListener, while the
 * recording-failure toast and touch-focus setup are routed through uiHandler.
 */
package com.galsato.forum.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.util.ImageSaver;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the Handler.Callback for workHandler, the MediaRecorder error listener, and the
 * autofocus callback, whose result is ignored.
 */
public class MovieRecorderView extends LinearLayout implements Camera.AutoFocusCallback ,MediaRecorder.OnErrorListener,Handler.Callback{

    /**
     * Shared by every instance and started once in the static block, so the constructor can take
     * its looper; messages from several views queue on this one thread.
     */
    private final static HandlerThread recordThread = new HandlerThread("VideoRecordThread");
    private MediaRecorder mediaRecorder;
    private Context context;
    private Camera camera;
    private int videoWidth, videoHeight;//录制的视频宽高
    /**
     * Incremented on the Timer thread; it is already 1 after the first tick, because the task
     * first runs with no delay.
     */
    private int timeCount;// 记录已录制时间长度
    private Timer timer;
    private boolean autoStart;
    private int recordMaxTime;
    private Camera.Parameters cameraParameters; //相机参数
    /**
     * Bound to recordThread's looper with this view as callback, so handleMessage below runs off
     * the UI thread.
     */
    private Handler workHandler;    //录制视频队列
    private RecordFinishListener finishListener;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private RecordProgressListener progressListener;
    private SurfaceCallback surfaceCallback;
    private ImageView focusView;//对焦图片
    /**
     * Field initializers run after the LinearLayout constructor, so getContext is already set; for
     * example, 60 dp at density 3.0 gives 180 px.
     */
    private final int focusViewSize =  dp2px(60);
    /**
     * Replaced by createRecordFile at each start; getRecordFile returns the latest one, even after
     * a cancel.
     */
    private File recordFile = null;//录制的文件
    /**
     * Largest supported picture area in pixels, kept as a running maximum across camera opens and
     * only logged.
     */
    private long maxPixels = 0 ;
    /**
     * Read on the worker thread when message 113 picks which camera facing to open.
     */
    private boolean frontCamera=false;
    /**
     * {@link HandlerThread} 必须在使用之前调用{@link HandlerThread#start()}
     */
    static {
        recordThread.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MovieRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView, defStyleAttr, 0);
        // Without XML attributes, the defaults are 640x480, autoStart true, and the maximum time
        // from the application's base settings.
        videoWidth = a.getInteger(R.styleable.MovieRecorderView_videoWidth, 640);
        videoHeight = a.getInteger(R.styleable.MovieRecorderView_videoHeight, 480);
        autoStart = a.getBoolean(R.styleable.MovieRecorderView_autoStart, true);
        recordMaxTime = a.getInteger(R.styleable.MovieRecorderView_recordMaxTime, MyApplication.getInstance().getBaseSettingEntity().getVideo_time_max());
        LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceCallback = new SurfaceCallback();
        // With autoStart, this callback opens the camera as soon as the surface exists.
        surfaceHolder.addCallback(surfaceCallback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); //后台缓冲
        workHandler = new Handler(recordThread.getLooper(), this);
        a.recycle();
    }

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取视频最大录制时间
     * @return 时间
     */
    public int getRecordMaxTime() {
        return recordMaxTime;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * Flips frontCamera, then reopens; message 113 releases the current camera first, so only one
     * camera is held at a time.
     */
    public void switchCamera() {
        if (isFrontCamera()) {
            openBackCamera();
        } else {
            openFrontCamera();
        }
    }

    /**
     * 打开前置摄像头
     */
    private void openFrontCamera() {
        setFrontCamera(true);
        try {
            openCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开后置摄像头
     */
    private void openBackCamera() {
        setFrontCamera(false);
        try {
            openCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    /**
     * 打开摄像头
     */
    public void openCamera() throws IOException {
        // Only posts the message, so camera is still null right after this returns; it opens later
        // on recordThread.
        workHandler.sendEmptyMessage(113);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Without autoStart, the surface events do nothing, and the camera opens only when
            // recording starts (message 110).
            if (autoStart) {
                try {
                    // Paints the surface black until the first preview frame arrives.
                    Canvas canvas=surfaceHolder.lockCanvas();
                    canvas.drawColor(Color.BLACK);//surfaceView背景颜色
                    surfaceHolder.unlockCanvasAndPost(canvas);
                    openCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (autoStart) {
                // releaseCamera removes this callback from the holder, which is why it is added
                // back right after.
                releaseCamera();
                // The camera opens again when the surface comes back.
                holder.addCallback(this);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 110: {
                // 准备并开始录制
                createRecordFile();
                // The output file is created first so that startRecording has a path to write to.
                try {
                    // Without autoStart, nothing has opened the camera yet, so it is opened here,
                    // on this thread, before recording.
                    if (!autoStart)
                        handleMessage(workHandler.obtainMessage(113));
                    // If no camera could be opened, startRecording fails on the null camera, and
                    // the failure lands in the catch below.
                    startRecording();
                    timeCount = 0;// 时间归零
                    timer = new Timer();
                    // Timer.schedule uses a fixed delay: the first run is immediate, then one runs
                    // every 1000 ms. With recordMaxTime 10, the runs at 0 to 10 s give timeCount 1
                    // to 11, and at 11 > 10 a stop is posted about 10 s after the start.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timeCount++;
                            // The listener is called on the Timer thread, not the UI thread.
                            if (progressListener != null)
                                progressListener.onProgress(recordMaxTime,timeCount);
                            if (timeCount > recordMaxTime) {// 达到指定时间，停止拍摄
                                // Only posts message 112; the stop itself runs on recordThread,
                                // which also cancels this timer.
                                stopRecord();
                            }
                        }
                    }, 0, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The recorder is released before the camera, because releaseRecorder relocks
                    // the camera that releaseCamera then frees.
                    releaseRecorder();
                    releaseCamera();
                    // A toast needs the UI thread, so the text goes into the message bundle under
                    // the "error" key that uiHandler reads.
                    Message error = uiHandler.obtainMessage();
                    error.getData().putString("error", "录制失败");
                    uiHandler.sendMessage(error);
                    // The caller is told too, so it stops waiting for a recording that never runs.
                    if (finishListener != null)
                        finishListener.onError();
                }
                break;
            }
            case 111: {
                //取消录制
                stopRecording(false);
                // Cancel and stop differ only in whether onFinish is called; both leave no camera
                // open until message 113 runs again.
                releaseRecorder();
                releaseCamera();
                break;
            }
            case 112: {
                // 停止录制
                stopRecording(true);
                releaseRecorder();
                releaseCamera();
                break;
            }
            case 113: {
                // 打开摄像头
                if (camera!=null)
                {
                    // Releasing first keeps a single camera held, for example when switchCamera
                    // reopens with the other facing.
                    releaseCamera();
                }
                try {
                    // The back camera is used when frontCamera is false, otherwise the front one;
                    // a missing front camera simply leaves camera null for the check below.
                    if (!isFrontCamera()) {
                        if (hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                        } else {
                            Toast.makeText(context,"摄像头打开失败",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        if (hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while opening closes the host Activity, so context must be an
                    // Activity.
                    releaseCamera();
                    ((Activity)context).finish();
                }
                // Covers a device without a camera of the chosen facing.
                if (camera == null) {
                    Toast.makeText(context,"摄像头开启失败，请检查权限",Toast.LENGTH_SHORT).show();
                    releaseCamera();
                    ((Activity)context).finish();
                    return false;
                }
                // Preview and video sizes are set before startPreview, because the preview size
                // cannot change while the preview runs.
                configureCamera();
                // Rotates the preview 90 degrees for portrait display.
                camera.setDisplayOrientation(90);
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    // Re-adds the surface callback that releaseCamera removed.
                    surfaceHolder.addCallback(surfaceCallback);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                camera.startPreview();// 开始预览
                // The touch listener and focus view belong to the view tree, so their setup is
                // posted to the UI thread; it runs again on every open.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupTouchFocus();
                    }
                });

                break;
            }

        }
        return false;
    }

    /**
     * 判断是否存在指定朝向的摄像头
     */
    private boolean hasCamera(int facing) {
        // Scans every camera id and stops at the first with the wanted facing; it returns false
        // when the device reports no cameras.
        boolean tag=false;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                tag= true;
                break;
            }
        }
        return tag;

    }
    /**
     * 初始化配置相机
     */
    private void configureCamera() {
        if (null != camera) {
            // The parameters are read once, changed, and written back in a single setParameters
            // call at the end.
            cameraParameters = camera.getParameters();
            cameraParameters.set("orientation", "portrait");
            cameraParameters.set("rotation", 90);
            List<Camera.Size> supportedPictureSizes = cameraParameters.getSupportedPictureSizes();
            for (Camera.Size size : supportedPictureSizes) {
                // Area in pixels; for example, 4000x3000 gives 12000000.
                if (size.height*size.width>maxPixels)
                {
                    maxPixels=size.height*size.width;
                }
            }
            Log.e("MovieRecorderView","手机支持的最大像素supportedPictureSizes===="+maxPixels);

            // This also decides the video size used by startRecording.
            setPreviewSize(cameraParameters);// 设置相机预览大小
            camera.setParameters(cameraParameters);
        }
    }


    private void setPreviewSize(Camera.Parameters cameraParameters) {
        if (camera==null)
            return;
        List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();
        Camera.Size optimalSize = null;
        // Sorted by width, widest first; because a later size must be strictly closer to replace
        // the pick, the widest of equally close sizes wins.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            public int compare(final Camera.Size a, final Camera.Size b) {
                return a.width > b.width ? -1 : a.width == b.width ? 0 : 1;
            }
        });
        float tmp = 0f;
        float diff = 100f;
        for (Camera.Size size : sizes) {
            Log.e("MovieRecorderView", "setPreviewSize: width:" + size.width + "...height:" + size.height+"...tmp:"+tmp);
            // An exact 640x480 is taken directly, and every other size is scored by how far
            // height/width is from 0.75 (4:3). Worked example: 1920x1080 scores 0.1875 and is
            // picked; 1440x1080 scores 0 and replaces it; 640x480 is then taken; a later 320x240
            // also scores 0, which is not below 0, so 640x480 stays.
            if (size == null||size.width!=640||size.height!=480)
            {
                tmp = Math.abs(((float) size.height / size.width) - (0.75F));
                if (tmp < diff) {
                    diff = tmp;
                    optimalSize = size;
                }
                continue;
            }
            optimalSize = size;
        }

        cameraParameters.setPreviewSize(optimalSize.width, optimalSize.height);
        Log.e("MovieRecorderView", "setPreviewSize BestSize: width:" + optimalSize.width + "...height:" + optimalSize.height);
        //判断下如果系统不支持setVideoSize()就设置mWidth和mHeight = previewSize值
        if (cameraParameters.getSupportedVideoSizes() == null || cameraParameters.getSupportedVideoSizes().size() == 0) {
            // When the camera lists no separate video sizes, recording uses the chosen preview
            // size.
            videoWidth = optimalSize.width;
            videoHeight = optimalSize.height;
        } else {
            setVideoSize(cameraParameters);
        }
    }

    private void setVideoSize(Camera.Parameters cameraParameters) {
        if (camera==null)
            return;
        List<Camera.Size> sizes = cameraParameters.getSupportedVideoSizes();
        Camera.Size optimalSize = null;

        // Uses the same selection as setPreviewSize, but on the video sizes; the result is only
        // stored in videoWidth and videoHeight.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            public int compare(final Camera.Size a, final Camera.Size b) {
                return a.width > b.width ? -1 : a.width == b.width ? 0 : 1;
            }
        });

        float diff = 100f;
        float tmp = 0f;
        for (Camera.Size size : sizes) {
            Log.e("MovieRecorderView", "setVideoSize: width:" + size.width + "...height:" + size.height+"...tmp:"+tmp);

            if (size == null||size.width!=640||size.height!=480)
            {
                tmp = Math.abs(((float) size.height / size.width) - (0.75F));
                if (tmp < diff) {
                    diff = tmp;
                    optimalSize = size;
                }
                continue;
            }
            optimalSize = size;
        }
        Log.e("MovieRecorderView", "setVideoSize BestSize: width:" + optimalSize.width + "...height:" + optimalSize.height);

        videoWidth = optimalSize.width;
        videoHeight =optimalSize.height;
    }

    /**
     * 释放摄像头资源
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                // The surface callback is removed so later surface events no longer reach this
                // view; opening the camera again adds it back.
                if (surfaceHolder != null)
                    surfaceHolder.removeCallback(surfaceCallback);
                // Stops frame delivery before the preview stops.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                // Takes the camera back if it is still unlocked for MediaRecorder, before
                // releasing it.
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set to null even when a call above threw, so the next open starts from no camera.
            camera = null;
        }
    }

    /**
     * 创建视频临时缓存文件
     */
    private void createRecordFile() {
        long currentTimeMillis = System.currentTimeMillis();
        // The save path string has the millisecond time appended directly, giving one directory
        // per recording, with a file of the same time plus ".mp4" inside it; a time of 1000 yields
        // a directory ending in 1000 that holds 1000.mp4.
        File savePath = new File(ImageSaver.getSavePath(context) + currentTimeMillis);// 创建文件保存路径
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        //生成文件
        try {
            recordFile = new File(savePath,currentTimeMillis+".mp4");//在这里使用了currentTimeMillis进行多次命名
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录制
     *
     * @throws Exception
     */
    private void startRecording() throws Exception {
        // Unlocking hands the camera to MediaRecorder; it has to happen before setCamera.
        camera.unlock();
        mediaRecorder = new MediaRecorder();// 创建mediarecorder对象
        mediaRecorder.reset();
        if (null != camera) {
            mediaRecorder.setCamera(camera);
        }
        // The high-quality profile supplies only the bit rate and codec; the frame size comes from
        // videoWidth and videoHeight.
        CamcorderProfile cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

        // 设置从麦克风采集声音(或来自录像机的声音AudioSource.CAMCORDER)
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder requires the output format after both sources and before the encoders,
        // size and bit rate, so this order must stay.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(videoWidth, videoHeight);

        mediaRecorder.setVideoEncodingBitRate(cpHigh.videoBitRate);
        Log.e("setVideoEncodingBitRate",""+cpHigh.videoBitRate);
        // The hint rotates the file's playback metadata: 90 for the back camera and 270 for the
        // mirrored front camera, matching the portrait preview.
        if(!isFrontCamera()) {
            mediaRecorder.setOrientationHint(90);
        }else{
            mediaRecorder.setOrientationHint(270);
        }
        int defaultEncoder = cpHigh.videoCodec;
        LogUtil.d("default1Encoder:" + cpHigh.videoCodec);


        // The profile's codec is mapped to an encoder: HEVC is recorded as H264, and any codec not
        // listed falls back to MPEG_4_SP.
        switch (defaultEncoder) {
            case MediaRecorder.VideoEncoder.H264:
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                break;
            case MediaRecorder.VideoEncoder.MPEG_4_SP:
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                break;
            case MediaRecorder.VideoEncoder.HEVC:
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                break;
            default:
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                break;
        }

        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());//输出媒体文件
        // prepare must succeed before start; either one throwing sends message 110 into its catch
        // branch.
        mediaRecorder.prepare();
        mediaRecorder.start();// 开始录制
    }

    /**
     * 设置录制完成监听
     *
     * @param finishListener
     */
    public void startRecord(RecordFinishListener finishListener) {
        // The listener is stored before posting, so the worker sees it for onFinish or onError.
        this.finishListener = finishListener;
        workHandler.sendEmptyMessage(110);
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        workHandler.sendEmptyMessage(112);
    }

    /**
     * 取消录制
     */
    public void cancelRecord() {
        workHandler.sendEmptyMessage(111);
    }

    public void stopRecording(boolean saveVideo) {
        // 停止计时器
        if (timer != null) {
            // Cancelling the timer stops further ticks and further stop messages.
            timer.cancel();
        }
        if (mediaRecorder != null) {
            // The error listener is detached first, so onError cannot reset the recorder while it
            // is being stopped.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setPreviewDisplay(null);

            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for example right after start; then onFinish is not called.
                mediaRecorder.stop();
                if (saveVideo && finishListener != null) {
                    finishListener.onFinish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放录制资源
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.release();
                // Relocks the camera so releaseCamera can stop and free it; if camera is null, the
                // exception is caught here.
                camera.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when there was no recorder, so later calls see none.
        mediaRecorder = null;
    }

    public int getmWidth() {
        return videoWidth;
    }

    public int getmHeight() {
        return videoHeight;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public void setRecordMaxTime(int recordMaxTime) {
        this.recordMaxTime = recordMaxTime;
    }

    public File getRecordFile() {
        return recordFile;
    }


    /**
     * 设置录制进度监听
     * @param progressListener
     */
    public void setOnRecordProgressListener(RecordProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 录制完成回调
     */
    public interface RecordFinishListener {
        void onFinish();

        void onError();
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // Only resets the recorder; the timer and camera are left as they are.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*******************----------对焦操作-------------*********************/

    //触屏对焦
    private Rect calculateTapArea(float x, float y, float coefficient) {
        // The square side is 200 at coefficient 1.0 and 300 at 1.5, in camera area units.
        int focusAreaSize = Float.valueOf(200 * coefficient).intValue();

        Log.i("calculateTapArea","areaSize--->" +focusAreaSize);
        Log.i("calculateTapArea","x--->" +x+",,,y--->"+y);
        // Maps view pixels to the camera's -1000..1000 area coordinates, treating the screen width
        // as the preview width and three quarters of it as the height. Worked example: at width
        // 1080 the height is 810, so a tap at (540, 405) gives center (0, 0) and the focus rect
        // (-100, -100, 100, 100).
        int centerX = (int) (x / getResolution() * 2000 - 1000);
        int centerY = (int) (y / (getResolution() * 3/4) * 2000 - 1000);
        Log.i("calculateTapArea","getResolution().width--->" +getResolution()+",,,,getResolution().height--->"+getResolution()*3/4);
        // Only the left and top edges are clamped into range.
        int left = clamp(centerX - focusAreaSize / 2, -1000, 1000);
        int top = clamp(centerY - focusAreaSize / 2, -1000, 1000);
        RectF rectF = new RectF(left, top, left + focusAreaSize,top + focusAreaSize);
        Log.i("calculateTapArea", "left--->" +  left+",,,top--->"+ top+",,,right--->"+ (left + focusAreaSize)+",,,bottom--->"+ (top + focusAreaSize));
        Log.i("calculateTapArea", "centerX--->" +  centerX+",,,centerY--->"+ centerY);

        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));

    }
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }


    //获得分辨率
    public int getResolution() {
        // The screen width from ResourceUtils stands in for the preview width in calculateTapArea.
        return ResourceUtils.getScreenWidth(getContext());
    }

    public void focusOnPoint(float x, float y){
        // Does nothing until the camera is open and setupTouchFocus has created focusView.
        if (focusView != null && camera != null) {
            focusView.setVisibility(VISIBLE);
            // Cancelling a pending hide keeps the indicator visible after a new tap.
            uiHandler.removeCallbacks(hideFocusRunnable);
            // Centers the indicator on the tap point.
            focusView.setX(x - focusViewSize / 2);
            focusView.setY(y - focusViewSize / 2);
            // Animates a value from 2 down to 1 over 300 ms; the listener below applies it to both
            // scale axes.
            final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(focusView, "yc", 2,1).setDuration(300);
            scaleAnimator.start();
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float animatedValue = (float) valueAnimator.getAnimatedValue();
                    focusView.setScaleX(animatedValue);
                    focusView.setScaleY(animatedValue);
                    // The last frame has the value 1.0; the indicator then hides 500 ms later.
                    if (animatedValue == 1.0f) {
                        uiHandler.postDelayed(hideFocusRunnable, 500);

                    }
                }
            });
            // 转化为聚焦矩形
            Rect focusRect = calculateTapArea(x, y,  1.0f);
            Rect meteringRect = calculateTapArea(x, y,  1.5f);
            Camera.Parameters parameters = camera.getParameters();
            // Auto focus mode is needed for the autoFocus call below.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // 检测最大可对焦区域数量
            LogUtil.d("max focusArea:"+parameters.getMaxNumFocusAreas());
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                // A single area with weight 600, on the API's scale of 1 to 1000.
                focusAreas.add(new Camera.Area(focusRect, 600));
                // 设置聚焦区域
                parameters.setFocusAreas(focusAreas);
            }

            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(meteringRect, 600));
                parameters.setMeteringAreas(meteringAreas);
            }
            if (camera!=null) {
                // 设置相机参数
                try {
                    // Any focus still in progress is cancelled before the new areas are applied;
                    // autoFocus then reports to onAutoFocus, which ignores the result.
                    camera.cancelAutoFocus();
                    camera.setParameters(parameters);
                    camera.autoFocus(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Double-tap state, touched only from gesture callbacks on the UI thread.
     */
    private int tapCount=0;
    private long firstTapTime = 0;
    private long secondTapTime = 0;
    private void setupTouchFocus() {
        // Starting zoom state for toggleZoom; it is reset to unzoomed each time the camera opens.
        surfaceView.setTag("unZoom");
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(final MotionEvent event) {

                // Taps at 0 and 250 ms toggle zoom and clear the count; taps at 0 and 400 ms make
                // the second tap the new first tap.
                tapCount++;
                if (tapCount==1)
                {
                    // 第一次点击事件
                    firstTapTime = System.currentTimeMillis();
                }
                else if (tapCount==2)
                {
                    // 第二次点击事件
                    secondTapTime = System.currentTimeMillis();
                    // 判断两次时间
                    if (secondTapTime - firstTapTime < 300)
                    {
                        toggleZoom();
                        tapCount=0;
                        firstTapTime=0;
                        secondTapTime=0;
                    } else {
                        tapCount=1;
                        firstTapTime=System.currentTimeMillis();
                        secondTapTime=0;
                    }
                }
                // Every down, including the second tap of a double tap, also refocuses.
                focusOnPoint(event.getX(), event.getY());
                return super.onDown(event);
            }
        });


        surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the surface.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // The focus view is added only once, although this method runs on every camera open.
        if (focusView == null) {
            focusView = new ImageView(getContext());
            focusView.setImageResource(R.mipmap.icon_focus_video);

            addView(focusView,focusViewSize,focusViewSize);
        }
    }

    /**
     * 双击放大
     */

    public void toggleZoom(){
        if (camera == null)
            return;
        // The surface's tag holds the zoom state between calls.
        if (surfaceView.getTag().equals("unZoom"))
        {
            surfaceView.setTag("zoom");
            zoomIn();
        }else
        {
            zoomOut();
            surfaceView.setTag("unZoom");
        }
    }

    private void zoomIn(){
        Camera.Parameters cameraParameters = camera.getParameters();
        if (cameraParameters!=null)
        {
            if (cameraParameters.isZoomSupported()) {
                // Zooms to a third of the maximum; for example, maxZoom 60 gives 20.
                cameraParameters.setZoom(cameraParameters.getMaxZoom() / 3);
                camera.setParameters(cameraParameters);
            }
        }
    }
    private void zoomOut(){
        Camera.Parameters cameraParameters = camera.getParameters();
        if (cameraParameters!=null)
        {
            if (cameraParameters.isZoomSupported()) {
                cameraParameters.setZoom(0);
                camera.setParameters(cameraParameters);
            }
        }
    }

    /**
     * 录制视频进度回调
     */
    public interface RecordProgressListener {
        void onProgress(int maxTime,int cTime);
    }


    /*****************------对焦操作---------**************/

    Handler uiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Built in a field initializer with no looper argument, so it uses the looper of the
            // thread that constructs the view; only error messages are sent here, with their text
            // under the "error" key.
            Toast.makeText(getContext(),(String)(msg.getData().get("error")),Toast.LENGTH_SHORT).show();
        }
    };

    Runnable hideFocusRunnable=new Runnable() {
        @Override
        public void run() {
            focusView.setVisibility(GONE);
        }
    };

    private int dp2px( int dipValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; 60 dp at density 1.5 gives
        // 90.
        return (int) (dipValue * density + 0.5f);
    }
}
