/*
 * Shows a full-screen advertising loop: video files in a loop, or pictures rotated on a timer with
 * optional background audio, read from storage directories chosen by app settings, and tapping
 * anywhere closes the screen. onCreate reads the three media flags, then loadSettings picks the
 * picture interval and scans the directories into path lists. After that it starts video and, only
 * when video is off, audio. Each media kind keeps its own path list and index, which wraps to 0
 * after the last entry. A file that fails to play is removed from its list for the rest of the
 * activity's life. The audio player is static, so it is shared by every instance of this screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hys;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import settings.AppSettings;
import app.settings.StoragePaths;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.view.FullScreenVideoView;

import log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HysADActivity extends BaseActivity {


    /**
     * Bitmap now on screen. It is recycled before the next picture is decoded, so only one full
     * decoded bitmap is held at a time.
     */
    private Bitmap currentBitmap;

    private int screenWidth;
    private int screenHeight;

    /**
     * Delay between pictures in milliseconds. loadSettings overwrites it only for setting indexes
     * 0 to 6; any other index keeps this 10 second default.
     */
    private long displayInterval = 10 * 1000;

    private RelativeLayout rootLayout;
    private ImageView adImageView;

    private FullScreenVideoView videoView;
    private TextView exitTextView;

    /**
     * Set in onCreate before loadSettings runs, because each scan method checks its flag and fills
     * nothing when the flag is off.
     */
    private boolean useVideo;
    private boolean usePicture;
    private boolean useAudio;

    /**
     * Absolute paths filled once by the scan methods. skipAudio and skipVideo remove failing
     * entries from their lists.
     */
    private List<String> pictureList = new ArrayList<>();
    private List<String> audioList = new ArrayList<>();
    private List<String> videoList = new ArrayList<>();

    /**
     * Position of the next file to play in each list. A value is always moved back to 0 when it
     * reaches the list size.
     */
    private int videoIndex = 0;
    private int pictureIndex = 0;
    private int audioIndex = 0;

    /**
     * The most recently posted delayed picture update, kept so onResume can cancel it before
     * starting a new chain.
     */
    private Runnable pictureTask;

    /**
     * Static, so one player is shared by all instances. startAudio creates a new one only when
     * this is null, and stopAudio or skipAudio set it back to null after release.
     */
    private static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_presentation);

        Point point = ClickGuard.getScreenSize(this);
        screenWidth = point.x;
        screenHeight = point.y;

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        adImageView = (ImageView) findViewById(R.id.ad_iv);
        videoView = (FullScreenVideoView) findViewById(R.id.ad_video_view);
        exitTextView = (TextView) findViewById(R.id.exit_ad_tv);

        // A tap anywhere on the root layout closes the ad screen.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        exitTextView.setVisibility(View.VISIBLE);

        // The flags must be read before loadSettings, because the scans depend on them.
        useVideo = AppSettings.isUseVideo();
        usePicture = AppSettings.isUsePicture();
        useAudio = AppSettings.isUseVoice();

        // Fills the path lists that startVideo and startAudio check for emptiness, so it has to
        // run first.
        loadSettings();
        startVideo();

        // Audio plays only alongside pictures. When video is on, no audio player is started here.
        if (!useVideo) {
            startAudio();
        }
    }

    @Override
    protected void onDestroy() {
        // Audio is stopped unless the member discount flag is on and video is off. In that case
        // the static player keeps running after this screen closes.
        if (!config.AppSettings.enableMemberDiscount || useVideo) {
            stopAudio();
        }

        // Stops video only if it is still playing. A paused or finished view is left to the
        // superclass teardown.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces any pending picture update with a new delayed chain.
        if (pictureTask != null) {
            rootLayout.removeCallbacks(pictureTask);
        }
        // Starts the timed picture chain again. showNextPicture re-posts itself after each
        // picture, so one call here keeps pictures rotating.
        showNextPicture();
    }

    private void loadSettings() {
        // Maps the setting index to seconds: 0→5, 1→10, 2→15, 3→30, 4→60, 5→90, 6→120.
        int index = AppSettings.getFrushTime();
        switch (index) {
            case 0:
                displayInterval = 5 * 1000;
                break;
            case 1:
                displayInterval = 10 * 1000;
                break;
            case 2:
                displayInterval = 15 * 1000;
                break;
            case 3:
                displayInterval = 30 * 1000;
                break;
            case 4:
                displayInterval = 60 * 1000;
                break;
            case 5:
                displayInterval = 90 * 1000;
                break;
            case 6:
                displayInterval = 120 * 1000;
                break;
        }

        Logger2.debug("use video = " + useVideo);
        Logger2.debug("use picture = " + usePicture);
        Logger2.debug("use audio = " + useAudio);

        // Each scan method adds only to its own list, so the order of these three calls does not
        // matter.
        scanVideos();
        scanPictures();
        scanAudioFiles();
    }

    private void showNextPicture() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // On a locked screen, or with the activity in the background, it returns without posting a
        // new task. The chain then stops until the next onResume restarts it.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return;
        }

        // isForeground is an inherited flag. When it is false, no decoding or reposting happens.
        if (!isForeground) {
            return;
        }

        // With no pictures, nothing is shown and no task is posted, so the chain ends here for
        // good.
        if (pictureList.size() <= 0) {
            return;
        }

        Logger2.debug("KKKKKK MSG_REFRESH_AD");

        // Frees the previous picture's pixels before the new one is loaded, so two full-size
        // bitmaps are not held at once.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        System.gc();

        Logger2.debug("释放图片");
        ClickGuard.reset();

        Logger2.debug("KKKKKK path = " + pictureList.get(pictureIndex));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;

        currentBitmap = BitmapFactory.decodeFile(pictureList.get(pictureIndex), options);
        // A reported size of zero or less means the header could not be read. In that case no
        // sample size is set and the second pass decodes at full size.
        if (options.outWidth > 0 && options.outHeight > 0) {
            if (options.outWidth > screenWidth || options.outHeight > screenHeight) {
                // Integer division sets the downscale factor. For example, 3840x2160 on a
                // 1920x1080 screen gives ratios 2 and 2, so inSampleSize is 2. A 2000x1000 image
                // gives 1 and 0, so the factor is 1 and there is no reduction.
                int widthRatio = options.outWidth / screenWidth;
                int heightRatio = options.outHeight / screenHeight;

                options.inSampleSize = (widthRatio > heightRatio ? widthRatio : heightRatio);
            }
        }

        // Second pass decodes the pixels using the sample size chosen above.
        options.inJustDecodeBounds = false;
        currentBitmap = BitmapFactory.decodeFile(pictureList.get(pictureIndex), options);

        Logger2.debug("KKKKKK bmp = " + currentBitmap);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), currentBitmap);

        Logger2.debug("KKKKKK drawable = " + drawable);

        adImageView.setImageDrawable(drawable);

        Logger2.debug("KKKKKK set ok");

        Logger2.debug("加载图片");
        ClickGuard.reset();

        // Moves to the next path, wrapping to 0 after the last one.
        pictureIndex++;
        if (pictureIndex >= pictureList.size()) {
            pictureIndex = 0;
        }
        // The posted task re-enters showNextPicture on the UI thread. That call posts the next
        // task, which keeps the rotation going every displayInterval.
        pictureTask = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNextPicture();
                    }
                });
            }
        };
        // Uses the root layout's message queue, so removeCallbacks on the same view in onResume
        // can cancel the task.
        rootLayout.postDelayed(pictureTask, displayInterval);
    }

    /**
     * 播放声音
     */
    private void startAudio() {
        if (useAudio) {
            // A player is built only if audio files exist and no shared player already exists. A
            // second instance therefore leaves the current playback alone.
            if (audioList.size() > 0 && mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // When a track ends, it waits 50 ms, advances the index with wraparound and plays
                // the next track. One file loops on itself.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        audioIndex++;
                        if (audioIndex >= audioList.size()) {
                            audioIndex = 0;
                        }

                        mp.stop();
                        playAudio();
                    }
                });
                // Returning true marks the error as handled, so the completion listener is not
                // also called. The failing file is dropped instead.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        skipAudio();
                        return true;
                    }
                });

                playAudio();

            }
        } else {
            stopAudio();
        }
    }

    private void playAudio() {
        try {
            Logger2.debug("XXXX audio = " + audioList.get(audioIndex));

            // The player is reset before each new data source so it can be reused from any state.
            // prepare runs synchronously before start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioList.get(audioIndex));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be opened is dropped. skipAudio then calls playAudio again, so
            // failures move through the list until one file plays or the list is empty.
            skipAudio();
        }
    }

    private void skipAudio() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.reset();

        // After removal, the same index points at the file that followed the failed one. For
        // example, with 3 files and index 2 failing, the size becomes 2 and the index wraps to 0.
        audioList.remove(audioIndex);
        if (audioIndex >= audioList.size()) {
            audioIndex = 0;
        }

        // With no playable audio left, the player is released and the static field cleared, so a
        // later startAudio can build a fresh one.
        if (audioList.size() == 0) {
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            playAudio();
        }
    }

    public static void stopAudio() {
        // Public and static, so it can stop the shared player without an instance. It does nothing
        // when no player exists.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void startVideo() {
        if (useVideo) {
            // With video on but no video files, neither view's visibility is changed here.
            if (videoList.size() > 0) {
                adImageView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                // On completion it advances the index with wraparound and plays the next video. A
                // single video loops.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoIndex++;
                        if (videoIndex >= videoList.size()) {
                            videoIndex = 0;
                        }

                        videoView.stopPlayback();
                        playVideo();
                    }
                });
                // A video that fails is removed and the next one tried. Returning true keeps the
                // completion listener from also running.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        skipVideo();
                        return true;
                    }
                });
                playVideo();
            }
        }
        // 只播放图片
        else {
            // Picture mode: the image view is shown and the video view hidden.
            adImageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
    }

    private void playVideo() {
        // Expects a valid videoIndex. Callers keep it below videoList.size() and call this only
        // when the list is not empty.
        videoView.setVideoPath(videoList.get(videoIndex));
        videoView.start();
    }

    private void skipVideo() {
        try {
            videoView.stopPlayback();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Removes the failed path, then wraps the index to 0 if the removed entry was the last
        // one.
        videoList.remove(videoIndex);
        if (videoIndex >= videoList.size()) {
            videoIndex = 0;
        }

        // Once every video has failed, playback just stops. The video view stays visible and no
        // pictures are shown.
        if (videoList.size() == 0) {
            return;
        }
        playVideo();
    }

    private void scanVideos() {
        if (useVideo) {
            File voiceDirFile = new File(StoragePaths.videoDir);
            Logger2.debug("DDDD voiceDirFile = " + voiceDirFile);
            // Only a directory that exists is read. A missing path or a plain file leaves the list
            // empty.
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                Logger2.debug("DDDD voiceDirFile ok");
                File[] files = voiceDirFile.listFiles();
                // listFiles returns null on an I/O error. The list is then left empty and the
                // screen acts as if no files exist.
                if (files == null) {
                    return;
                }

                Logger2.debug("DDDD voiceDirFile.files = " + files.length);

                for (File file : files) {
                    Logger2.debug("DDDDDDD file = " + file.getAbsolutePath());
                    if (file.isFile() && isVideoFile(file)) {
                        Logger2.debug("DDDD Exist");
                        videoList.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    private void scanPictures() {
        if (usePicture) {
            // Pictures are read from their own directory. The list order is whatever listFiles
            // returns, and that sets the display order.
            File voiceDirFile = new File(StoragePaths.pictureDir);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                File[] files = voiceDirFile.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (file.isFile() && isPictureFile(file)) {
                        // Only regular files whose first bytes match one of the four picture
                        // labels are kept.
                        pictureList.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    private void scanAudioFiles() {
        if (useAudio) {
            File voiceDirFile = new File(StoragePaths.audioDir);
            Logger2.debug("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                Logger2.debug("DDDD voiceDirFile ok");
                File[] files = voiceDirFile.listFiles();
                if (files == null) {
                    return;
                }

                Logger2.debug("DDDD voiceDirFile.files = " + files.length);

                for (File file : files) {
                    Logger2.debug("DDDDDDD file = " + file.getAbsolutePath());
                    if (file.isFile() && isAudioFile(file)) {
                        Logger2.debug("DDDD Exist");
                        audioList.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    private boolean isPictureFile(File file) {
        final String fileType = detectFileType(file);
        Logger2.debug("DDDDD fileType = " + fileType);

        // Pictures are recognised by the leading bytes of their content, not their name. A renamed
        // file with a matching header is accepted, and one with a picture extension but another
        // header is rejected.
        if (fileType != null && (fileType.equals("jpg") || fileType.equals("bmp") || fileType.equals("gif") || fileType.equals("png"))) {
            Logger2.debug("DDDD isPicture");
            return true;
        }

        return false;
    }

    private boolean isAudioFile(File file) {
        // Lower-casing makes the extension test case-insensitive. For example, "Song.MP3" matches
        // ".mp3".
        final String fileName = file.getName().toLowerCase();
        Logger2.debug("DDDDD fileName = " + fileName);

        // Audio is recognised only by its extension. The file's content is not checked.
        if (fileName.endsWith(".mp3") || fileName.endsWith(".wav")
                || fileName.endsWith(".amr") || fileName.endsWith(".ape")
                || fileName.endsWith(".wav")) {
            Logger2.debug("DDDD isAudio");
            return true;
        }

        return false;
    }

    private boolean isVideoFile(File file) {
        final String fileName = file.getName().toLowerCase();
        Logger2.debug("DDDDD fileName = " + fileName);
        // Videos are recognised by extension only. Files that pass may still fail at playback and
        // are then dropped through skipVideo.
        if (fileName.endsWith(".avi") || fileName.endsWith(".mp4")
                || fileName.endsWith(".wmv") || fileName.endsWith(".3gp")
                || fileName.endsWith(".flv") || fileName.endsWith(".mkv")) {
            Logger2.debug("DDDD isAudio");
            return true;
        }

        return false;
    }

    // Identifies the file type from its first two bytes
    private String detectFileType(File file) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // Reads at most the first two bytes. A one-byte file leaves the second byte as 0.
            byte[] b = new byte[2];
            String a = "";
            // An empty file gives -1 here, so the returned value stays the empty string, which
            // matches no picture type.
            if (is.read(b) != -1) {
                for (int i = 0; i < 2; i++) {
                    // Each byte is masked to 0–255 and its decimal text appended. For example,
                    // bytes 1 and 23 give "123", which parses to 123.
                    a += Integer.toString(b[i] & 0xFF);
                }
                // The decimal code is looked up in the table below to get a type label.
                int fileCode = Integer.parseInt(a);
                switch (fileCode) {
                    case 255216:
                        a = "jpg";
                        break;
                    case 13780:
                        a = "png";
                        break;
                    case 6677:
                        a = "bmp";
                        break;
                    case 7173:
                        a = "gif";
                        break;
                    case 7790:
                        a = "exe";
                        break;
                    case 7784:
                        a = "midi";
                        break;
                    case 8297:
                        a = "rar";
                        break;
                    case 8075:
                        a = "zip";
                        break;
                    // Any header not in the table gives a descriptive string, which isPictureFile
                    // rejects.
                    default:
                        a = "unknown type: " + a;
                }
            }

            Logger2.debug(a);
            return a;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when opening or reading throws. null tells isPictureFile that the file is
        // not a picture.
        return null;
    }
}
