/*
 * Full-screen ad screen that plays either looping videos or a timed picture slideshow with
 * optional background audio, all read from local storage folders chosen by settings. It closes on
 * a tap, on a refresh event of type 29, or when a non-empty code is typed into the keyword field
 * and returned to the caller. onCreate reads the video, picture and audio flags, and
 * initPlaybackSettings fills the three file lists. Then showAd starts video, and
 * startAudioPlayback starts the shared static MediaPlayer only when video is off. Pictures advance
 * through nextPictureRunnable posted on rootLayout and restarted in onResume. Video and audio
 * advance from completion listeners, and a file that fails is removed from its list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.mainAD;
import com.squareup.otto.Subscribe;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.FullScreenVideoView;



import settings.AppSettings;
import app.settings.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.valririo.ui.GradientColors;

import log.Logger2;

public class MainADActivity extends BaseActivity {
    EditText keywordEditText;
    RelativeLayout rootLayout;
    ImageView adImageView;
    FullScreenVideoView adVideoView;
    TextView exitButton;
    /**
     * Static, so one player can outlive an activity instance; startAudioPlayback creates a new one
     * only while this is null, and onDestroy keeps it alive when member discount is enabled and
     * video is off.
     */
    private static MediaPlayer audioPlayer;
    private boolean useVideo;
    private boolean usePicture;
    private boolean useAudio;
    private int screenWidth;
    private int screenHeight;
    private Bitmap currentBitmap;
    /**
     * Gap between pictures; initPlaybackSettings overwrites it for refresh settings 0 to 6, and
     * any other value keeps 10000 ms.
     */
    private long pictureDelayMs = 10000;
    private List<String> pictureFiles = new ArrayList<String>();
    private List<String> audioFiles = new ArrayList<String>();
    private List<String> videoFiles = new ArrayList<String>();
    /**
     * Each index points into its list and wraps to 0 once it reaches the list size, including
     * after a file is removed.
     */
    private int videoIndex = 0;
    private int pictureIndex = 0;
    private int audioIndex = 0;
    /**
     * Posted with postDelayed after each picture; the picture it shows posts it again, which forms
     * the slideshow loop.
     */
    private final Runnable nextPictureRunnable = new Runnable() {
        @Override public void run() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    showNextPicture();
                }
            });
        }
    };
    private static int switchIntervalMs = 60000;

    static {
        // Runs once when the class loads, so a later change of the refresh setting does not reach
        // this value while the class stays loaded.
        int frushTime = AppSettings.getFrushTime();
        switch (frushTime) {
            case 0:
                switchIntervalMs = 60000;
                break;
            case 1:
                switchIntervalMs = 180000;
                break;
            case 2:
                switchIntervalMs = 300000;
                break;
            case 3:
                switchIntervalMs = 600000;
                break;
            default:
                switchIntervalMs = 60000;
                break;
        }
    }

    /**
     * The flags must be read before initPlaybackSettings, because each loader skips its list when
     * its flag is off. The lists must be filled before showAd and startAudioPlayback read them.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fullScreen = true;

        setContentView(R.layout.activity_ad_main);
        initWindow();

        // The screen size later bounds how far large pictures are downsampled in showNextPicture.
        Point screenSize = ClickGuard.getScreenSize(this);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        keywordEditText = (EditText) findViewById(R.id.keyword_et);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        adImageView = (ImageView) findViewById(R.id.ad_iv);
        adVideoView = (FullScreenVideoView) findViewById(R.id.ad_video_view);
        exitButton = (TextView) findViewById(R.id.exit_ad_tv);

        // A tap anywhere on the root layout closes the screen without setting a result, so the
        // caller gets the default cancelled result.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        exitButton.setVisibility(View.VISIBLE);
        GradientColors.applyGradient(exitButton);
        // For these three app types the exit button is hidden, which leaves a tap or an entered
        // code as the ways out.
        if ("selfhelpH5".equalsIgnoreCase(config.AppSettings.appType)
                || "abcpSelfRetail".equalsIgnoreCase(config.AppSettings.appType)
                || "selfRetail".equalsIgnoreCase(config.AppSettings.appType)) {
            exitButton.setVisibility(View.GONE);
        }
        //是否选择视频广告
        useVideo = AppSettings.isUseVideo();
        //是否设置有图片
        usePicture = AppSettings.isUsePicture();
        //是否设置有音频
        useAudio = AppSettings.isUseVoice();

        //初始化播放相关的设置
        initPlaybackSettings();
        //显示广告
        showAd();
        //播放音频
        if (!useVideo) {
            // Audio starts only with video off, and even then only if useAudio is set and at least
            // one audio file was found.
            startAudioPlayback();
        }

        // TYPE_NULL gives the field no text input type, so its content is read from key events by
        // the listener below.
        keywordEditText.setInputType(InputType.TYPE_NULL);
        keywordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter, D-pad centre and numpad Enter are consumed by returning true on both down
                // and up, but only the down event reads the text.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Quotes, line breaks and all spaces are stripped before
                        // StringUtil2.normalize; for example, an entry of '12 34' becomes 1234.
                        String keywordCode = keywordEditText.getText().toString().trim();
                        keywordCode = keywordCode.replace("'", "");
                        keywordCode = keywordCode.replace("\"", "");
                        keywordCode = keywordCode.replace("\n", "");
                        keywordCode = keywordCode.replace("\r", "");
                        keywordCode = keywordCode.trim();
                        keywordCode = keywordCode.replace(" ", "");
                        keywordCode = StringUtil2.normalize(keywordCode);

                        Logger2.debug("jjjjjjj--->" + keywordCode);
                        if (StringUtil2.isNotEmpty(keywordCode)) { // the tree shows no rule for a valid code beyond a non-empty one
                            // The cleaned code goes back to the caller as the extra "code" with
                            // RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("code", keywordCode);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    return true;
                }

                return false;
            }
        });
    }

    @Override protected void onDestroy() {
        // The shared player is stopped and released unless member discount is enabled with video
        // off; in that case it stays alive, and the next instance reuses it instead of creating
        // another.
        if (audioPlayer != null && (!config.AppSettings.enableMemberDiscount || useVideo)) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }

        // The video view is stopped only if it is playing at this moment.
        if (adVideoView != null && adVideoView.isPlaying()) {
            adVideoView.pause();
            adVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Subscribe public void onRefreshEvent(RefreshEvent event) {
        int t = event.getType();
        Logger2.debug("onRefreshEvent type = " + t);

        // Events that arrive while the screen is finishing are ignored; type 29 closes it, and any
        // other type is only logged.
        if (isFinishing()) {
            return;
        }

        if (t == 29) {
            finish();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Any pending postDelayed step is dropped first, so only one cycle runs at a time.
        rootLayout.removeCallbacks(nextPictureRunnable);
        // Restarts the slideshow, including after showNextPicture returned early because of the
        // lock screen or an inactive state.
        showNextPicture();
        requestKeywordFocus();
    }

    /**
     * Plays audioFiles at audioIndex with a blocking prepare; an IOException on that file hands
     * over to playNextAudio, which drops the file.
     */
    private void playCurrentAudio() {
        try {
            Logger2.debug("XXXX audio = " + audioFiles.get(audioIndex));
            audioPlayer.reset();
            audioPlayer.setDataSource(audioFiles.get(audioIndex));
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            playNextAudio();
        }
    }

    /**
     * Removes the current file from the list and plays whatever now sits at audioIndex, after
     * wrapping. For example, with [a, b, c] and index 2 failing, c is removed, the size becomes 2,
     * the index resets to 0 and a plays. A stop on a player in the wrong state throws
     * IllegalStateException, which is caught so that reset still runs.
     */
    private void playNextAudio() {
        try {
            audioPlayer.stop();
        } catch (IllegalStateException is) {
            is.printStackTrace();
        }

        audioPlayer.reset();
        audioFiles.remove(audioIndex);
        if (audioIndex >= audioFiles.size()) {
            audioIndex = 0;
        }

        if (audioFiles.size() == 0) {
            // With no files left the player is released and dropped.
            audioPlayer.release();
            audioPlayer = null;
        } else {
            playCurrentAudio();
        }
    }


    /**
     * After starting, a focus request is posted for the keyword field so key input keeps reaching
     * it.
     */
    private void playCurrentVideo() {
        adVideoView.setVideoPath(videoFiles.get(videoIndex));
        adVideoView.start();
        requestKeywordFocus();
    }

    /**
     * Drops the failing video and plays the one now at videoIndex after wrapping; once the list is
     * empty, playback just stops and no picture is shown in its place.
     */
    private void playNextVideo() {
        try {
            adVideoView.stopPlayback();
        } catch (IllegalStateException is) {
            is.printStackTrace();
        }

        videoFiles.remove(videoIndex);
        if (videoIndex >= videoFiles.size()) {
            videoIndex = 0;
        }

        if (videoFiles.size() > 0) {
            playCurrentVideo();
        }
    }

    /**
     * Two guards return without rescheduling: while the keyguard restricts input, and while the
     * base-class isActive flag is false. The loop then waits for the next onResume.
     */
    private void showNextPicture() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
        if (flag) {
            return;
        }

        if (!isActive) {
            return;
        }

        // With no pictures, nothing is shown and nothing is scheduled.
        if (pictureFiles.size() > 0) {
            Logger2.debug("KKKKKK MSG_REFRESH_AD");
            // The previous bitmap is recycled before the next one is decoded.
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
            System.gc();
            Logger2.debug("释放图片");
            ClickGuard.trimMemory();

            Logger2.debug("KKKKKK path = " + pictureFiles.get(pictureIndex));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            currentBitmap = BitmapFactory.decodeFile(pictureFiles.get(pictureIndex), opts);
            // With inJustDecodeBounds only the size is read, so sample from the reported bounds
            if (opts.outWidth > screenWidth || opts.outHeight > screenHeight) {
                // Integer division makes the sample size exceed 1 only once a side is at least
                // twice the screen's. On a 1920x1080 screen, a 4000x2000 image gives 2 and 1, so
                // inSampleSize is 2 and the decode is 2000x1000; a 3000x1500 image gives 1 and 1,
                // so it is decoded at full size.
                int imgWidthRatio = opts.outWidth / screenWidth;
                int imgHeightRatio = opts.outHeight / screenHeight;
                opts.inSampleSize = Math.max(imgWidthRatio, imgHeightRatio);
            }
            opts.inJustDecodeBounds = false;
            currentBitmap = BitmapFactory.decodeFile(pictureFiles.get(pictureIndex), opts);
            Logger2.debug("KKKKKK bmp = " + currentBitmap);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), currentBitmap);
            Logger2.debug("KKKKKK drawable = " + drawable);
            adImageView.setImageDrawable(drawable);
            Logger2.debug("KKKKKK set ok");
            Logger2.debug("加载图片");
            ClickGuard.trimMemory();
            // The index advances and wraps after each shown picture, and the next step is then
            // scheduled pictureDelayMs later.
            pictureIndex++;
            if (pictureIndex >= pictureFiles.size()) {
                pictureIndex = 0;
            }

            rootLayout.postDelayed(nextPictureRunnable, pictureDelayMs);
        }
    }

    private void startAudioPlayback() {
        // A player is created only when audio is enabled, files were found, and no shared player
        // survives from an earlier instance.
        if (useAudio && audioFiles.size() > 0 && audioPlayer == null) {
            audioPlayer = new MediaPlayer();
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(final MediaPlayer mp) {

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // On completion the index advances and wraps, so the tracks loop in list
                    // order.
                    audioIndex++;
                    if (audioIndex >= audioFiles.size()) {
                        audioIndex = 0;
                    }
                    mp.stop();
                    playCurrentAudio();
                }

            });
            audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
                    playNextAudio();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }

            });

            playCurrentAudio();
        }
    }

    /**
     * Refresh setting 0 to 6 maps to 5, 10, 15, 30, 60, 90 or 120 seconds. The method then fills
     * the video, picture and audio lists, each only if its flag is on.
     */
    private void initPlaybackSettings() {
        int frushTime = AppSettings.getFrushTime();
        switch (frushTime) {
            case 0:
                pictureDelayMs = 5000L;
                break;
            case 1:
                pictureDelayMs = 10000L;
                break;
            case 2:
                pictureDelayMs = 15000L;
                break;
            case 3:
                pictureDelayMs = 30000L;
                break;
            case 4:
                pictureDelayMs = 60000L;
                break;
            case 5:
                pictureDelayMs = 90000L;
                break;
            case 6:
                pictureDelayMs = 120000L;
                break;
        }

        Logger2.debug("use video = " + useVideo);
        Logger2.debug("use picture = " + usePicture);
        Logger2.debug("use audio = " + useAudio);

        loadVideoFiles();

        loadPictureFiles();

        loadAudioFiles();
    }

    /**
     * Refills audioFiles with the regular files in StoragePaths.audioDir that have an audio
     * extension. A missing folder or a null listing leaves the list empty, and the order follows
     * listFiles, which guarantees none.
     */
    private void loadAudioFiles() {
        if (useAudio) {
            if (ListUtil.isNotEmpty(audioFiles)) {
                audioFiles.clear();
            }

            File voiceDirFile = new File(StoragePaths.audioDir);
            Logger2.debug("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                Logger2.debug("DDDD voiceDirFile ok");
                File[] tempFiles = voiceDirFile.listFiles();
                if (tempFiles == null) {
                    return;
                }
                Logger2.debug("DDDD voiceDirFile.files = " + tempFiles.length);
                for (File temp : tempFiles) {
                    Logger2.debug("DDDDDDD file = " + temp.getAbsolutePath());
                    if (temp.isFile() && isAudioFile(temp)) {
                        Logger2.debug("DDDD Exist");
                        audioFiles.add(temp.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Same scan as for audio, over StoragePaths.pictureDir, keeping files that
     * FileUtils2.isPicture accepts.
     */
    private void loadPictureFiles() {
        if (usePicture) {
            if (ListUtil.isNotEmpty(pictureFiles)) {
                pictureFiles.clear();
            }
            File pictureDirFile = new File(StoragePaths.pictureDir);
            if (pictureDirFile.exists() && pictureDirFile.isDirectory()) {
                File[] tempF = pictureDirFile.listFiles();
                if (tempF == null) {
                    return;
                }
                for (File temp : tempF) {
                    if (temp.isFile() && FileUtils2.isPicture(temp)) {
                        pictureFiles.add(temp.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Same scan over StoragePaths.videoDir, keeping files whose extension isVideoFile accepts.
     */
    private void loadVideoFiles() {
        if (useVideo) {
            if (ListUtil.isNotEmpty(videoFiles)) {
                videoFiles.clear();
            }

            File voiceDirFile = new File(StoragePaths.videoDir);
            Logger2.debug("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                Logger2.debug("DDDD voiceDirFile ok");
                File[] tempFiles = voiceDirFile.listFiles();
                if (tempFiles == null) {
                    return;
                }
                Logger2.debug("DDDD voiceDirFile.files = " + tempFiles.length);
                for (File temp : tempFiles) {
                    Logger2.debug("DDDDDDD file = " + temp.getAbsolutePath());
                    if (temp.isFile() && isVideoFile(temp)) {
                        Logger2.debug("DDDD Exist");
                        videoFiles.add(temp.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Matches only the lower-cased file name's extension, so MP3 and mp3 both pass and the content
     * is never checked.
     */
    private boolean isAudioFile(File file) {
        String fileName = file.getName().toLowerCase();
        Logger2.debug("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".mp3") || fileName.endsWith(".wav") || fileName.endsWith(".amr") || fileName.endsWith(".ape") || fileName.endsWith(".wav")) {

            Logger2.debug("DDDD isAudio");
            return true;
        }

        return false;
    }

    /**
     * Extension match on the lower-cased name, the same as for audio, with the video extensions
     * listed here.
     */
    private boolean isVideoFile(File file) {
        String fileName = file.getName().toLowerCase();
        Logger2.debug("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".avi") || fileName.endsWith(".mp4") || fileName.endsWith(".wmv") || fileName.endsWith(".3gp") || fileName.endsWith(".flv") || fileName.endsWith(".mkv")) {

            Logger2.debug("DDDD isAudio");
            return true;
        }

        return false;
    }

    /**
     * Focus is requested inside a posted Runnable, so it runs after the current UI work rather
     * than at once.
     */
    private void requestKeywordFocus() {
        rootLayout.post(new Runnable() {
            @Override public void run() {
                keywordEditText.requestFocus();
            }
        });
        Logger2.debug("keywordEtRequestFocus");
    }

    /**
     * With video on and files found, this hides the image view, starts looping playback, advances
     * and wraps on completion, and drops a file on error. With video on but no files, neither
     * view's visibility is changed. With video off, the image view is shown for the slideshow that
     * onResume starts.
     */
    public void showAd() {
        if (useVideo) {
            if (videoFiles.size() > 0) {
                adImageView.setVisibility(View.GONE);
                adVideoView.setVisibility(View.VISIBLE);
                adVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override public void onCompletion(final MediaPlayer mp) {
                        videoIndex++;
                        if (videoIndex >= videoFiles.size()) {
                            videoIndex = 0;
                        }
                        adVideoView.stopPlayback();
                        playCurrentVideo();
                    }
                });

                adVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
                        playNextVideo();
                        return true;
                    }
                });

                playCurrentVideo();

            }
        } else {
            adImageView.setVisibility(View.VISIBLE);
            adVideoView.setVisibility(View.GONE);
        }
    }
}
