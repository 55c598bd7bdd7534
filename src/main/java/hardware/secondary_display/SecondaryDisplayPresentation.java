/*
 * Drives a customer-facing presentation on a secondary display: it mirrors the current sale,
 * customer, payment and scan-to-pay QR code, runs a coupon lottery panel, and plays ads from local
 * folders, either videos or pictures plus audio. Display events arrive through the event bus into
 * a static queue. A background thread started in onStart polls that queue every 300 ms and posts
 * each event to the UI thread, where handleEvent dispatches it by type. onCreate binds views,
 * reads the ad settings, builds the media lists and starts playback; onStop ends the loop,
 * releases players and bitmaps and drops queued events. The latest sale, customer and payment data
 * sit in static fields so that showProductInfo, showCustomerInfo and showPayInfo can replay them.
 */
package hardware.secondary_display;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import app.net.ApiConfig;


import app.config.DeviceUtil;
import app.config.RamStatic;

import app.log.AppLogger;

import log.Logger2;

import app.product.group.BaseDisplayPresentation;
import app.product.group.GroupProductAdapter;

import app.ui.ResourceUtil;

import settings.AppSettings;
import app.settings.StoragePaths;

import app.valririo.ui.ProductActionDispatcher;

import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDPaymentData;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.otto.data.CDQrCodeData;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.CustomNetworkImageView;
import cn.valririo.www.view.FullScreenVideoView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

/**
 * The TargetApi level matches Display.getRealSize, which onCreate calls to size the picture
 * decoding and the sale panel width.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class SecondaryDisplayPresentation extends BaseDisplayPresentation implements Runnable {

    /**
     * Customer name, balance and points, filled by showCustomer and blanked by resetSaleDisplay or
     * when an event carries no customer.
     */
    TextView customerNameText;
    TextView customerBalanceText;
    TextView customerPointText;
    TextView unusedNameText;

    LinearLayout couponContainer;

    /**
     * lotteryLayout is the lottery overlay that handleEvent hides for most event types;
     * lotteryResultLayout is hidden by showLottery and shown by showLotteryResult once the panel
     * stops.
     */
    RelativeLayout lotteryLayout;
    RelativeLayout lotteryResultLayout;
    LinearLayout hongbaoBgLayout;
    RelativeLayout lotteryRunLayout;

    /**
     * The spinning panel and its start button; their listeners are wired in onCreate.
     */
    LuckyMonkeyPanelView luckyPanel;
    Button actionButton;

    AutofitTextView couponNameText;

    /**
     * rootLayout is used as a UI-thread poster by run() and by the size capture at the end of
     * onCreate.
     */
    RelativeLayout rootLayout;
    RelativeLayout videoViewLayout;


    /**
     * Static and shared by every instance. It is written on the bus thread and polled on the
     * refresh thread; a ConcurrentLinkedQueue needs no locking. onStop clears it, so events still
     * queued when the display stops are dropped.
     */
    protected static Queue<ClientDisplayEvent> pendingEvents = new ConcurrentLinkedQueue<>();

    /**
     * The decoded ad picture currently handed to adImageView; it is recycled before each new
     * decode, when the picture list is empty, and in onStop.
     */
    private Bitmap adBitmap;
    /**
     * Null until startAds or playDefaultAudio creates it; skipAudio releases and nulls it when the
     * audio list runs out, and onStop releases it.
     */
    private MediaPlayer audioPlayer;
    private CouponView couponView;


    CustomNetworkImageView adImageView;

    NetworkImageView backgroundImage;

    /**
     * Payment summary views filled by showPayData; payLayout is hidden by clearPayData.
     */
    LinearLayout payLayout;
    TextView payAmountText;
    TextView payInfoText;
    TextView changeText;


    /**
     * Receipt QR code shown under the payment summary when scanning is enabled.
     */
    LinearLayout qrcodeLayout;
    ImageView qrcodeImage;

    /**
     * Scan-to-pay views filled by showQrCode and emptied by clearPayViews.
     */
    LinearLayout scanPaymentLayout;
    ImageView scanPaymentImage;
    ImageView payTypeImage;
    TextView hintText;

    /**
     * Read from settings in onCreate. adAtSale gates all ad loading and visibility changes; in
     * startAds useVideo wins, so pictures and audio only play when video is off.
     */
    private boolean adAtSale;

    private boolean useVideo;
    private boolean usePicture;
    private boolean useAudio;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * picture decoding and view updates in handleMessage run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MSG_REFRESH_AD shows one picture and then reschedules itself, which forms the
            // picture rotation that startAds begins.
            switch (msg.what) {
                case MSG_REFRESH_AD: {
                    KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
                    // While the device is locked nothing is decoded; the refresh is only retried
                    // after refreshInterval. Removing pending messages first keeps at most one
                    // refresh queued.
                    if (km.inKeyguardRestrictedInputMode()) {
                        removeMessages(MSG_REFRESH_AD);
                        sendEmptyMessageDelayed(MSG_REFRESH_AD, refreshInterval);
                        return;
                    }

                    try {
                        // An empty list ends the rotation: the else branch clears the picture and
                        // schedules nothing, so pictures stay off until MSG_REFRESH_AD is sent
                        // again.
                        if (pictureFiles != null && pictureFiles.size() > 0) {
                            Logger2.info("KKKKKK MSG_REFRESH_AD");

                            // The view is detached from the old bitmap before recycle, so it never
                            // draws a recycled bitmap.
                            if (adBitmap != null && !adBitmap.isRecycled()) {
                                adImageView.setImageResource(0);
                                adBitmap.recycle();
                                adBitmap = null;
                            }

                            System.gc();

                            // pictureIndex stays within range because it wraps below and
                            // loadPictureFiles resets it to 0 whenever the list is rebuilt.
                            String path = pictureFiles.get(pictureIndex);
                            Logger2.info("KKKKKK path = " + path);

                            // Read the bounds first so large pictures can be subsampled to the view size
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, opts);

                            // If the view has not been measured yet, its size is 0, and the screen
                            // size is used instead. Example: a 4000x3000 picture in a 1000x600 view
                            // gives max(4, 5) * 2 = 10, so the picture is decoded at about
                            // 400x300.
                            int viewWidth = adImageView.getMeasuredWidth() > 0 ? adImageView.getMeasuredWidth() : realSize.x;
                            int viewHeight = adImageView.getMeasuredHeight() > 0 ? adImageView.getMeasuredHeight() : realSize.y;
                            // inSampleSize is twice the larger integer ratio. A picture only
                            // slightly too big, such as 1100x600 in a 1000x600 view, gives max(1,
                            // 1) * 2 = 2, so both sides are halved.
                            if (opts.outWidth > viewWidth || opts.outHeight > viewHeight) {
                                opts.inSampleSize = Math.max((int) (opts.outWidth * 1.0f / viewWidth),
                                        (int) (opts.outHeight * 1.0f / viewHeight)) * 2;
                            }

                            AppLogger.getInstance().logMessage("MSG_REFRESH_AD", "opts.outWidth = " + opts.outWidth + " opts.outHeight = " + opts.outHeight + " adIv.getMeasuredWidth() = " + adImageView.getMeasuredWidth() + " adIv.getMeasuredHeight() = " + adImageView.getMeasuredHeight() + " opts.inSampleSize = " + opts.inSampleSize);

                            // The second pass decodes the pixels using the sample size chosen
                            // above; decodeFile returns null for a file it cannot decode, and that
                            // null is passed on to the view.
                            opts.inJustDecodeBounds = false;
                            adBitmap = BitmapFactory.decodeFile(path, opts);
                            Logger2.info("KKKKKK bmp = " + adBitmap);

                            // The picture is decoded and the rotation advances even when these
                            // flags are off; only the display step is gated.
                            if (adAtSale && usePicture) {
                                adImageView.setLocalImageBitmap(adBitmap);
                            }

                            Logger2.info("KKKKKK set ok");

                            // Wraps the rotation: with three pictures the index runs 0, 1, 2, 0.
                            pictureIndex++;
                            if (pictureIndex >= pictureFiles.size()) {
                                pictureIndex = 0;
                            }

                            // The next picture is due refreshInterval after this one, for example
                            // 30 s when the interval setting is 3.
                            removeMessages(MSG_REFRESH_AD);
                            sendEmptyMessageDelayed(MSG_REFRESH_AD, refreshInterval);
                        } else {
                            Logger2.info("KKKKKK bmp size = 0 ");
                            adImageView.setLocalImageBitmap(null);
                            if (adBitmap != null) {
                                adBitmap.recycle();
                                adBitmap = null;
                            }
                        }
                    } catch (Throwable e) {
                        AppLogger.getInstance().logError("MSG_REFRESH_AD", e.getMessage());
                        ManagerApp.getInstance().showToast(getResources().getString(R.string.setting_ad_picture_yun_so_big_tips));
                    }

                    break;
                }
                // Asks the shared Volley image loader for the URL in msg.obj; both callbacks only
                // log, and the loaded bitmap is put into no view here.
                case MSG_URL_IMAGE_REFRESH: {
                    final String url = (String) msg.obj;
                    ManagerApp.getImageLoader().get(url, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger2.info("onErrorResponse url = " + url);
                            Logger2.info("error = " + error);
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            Logger2.info("onResponse url = " + url);

                        }

                    });

                    break;
                }
            }

            super.handleMessage(msg);
        }
    };

    RelativeLayout saleStateLayout;
    FullScreenVideoView videoView;
    TextView productNameText;
    CustomNetworkImageView productImageView;
    ListView saleList;
    TextView symbolText;

    TextView amountText;

    LinearLayout funLayout;

    LinearLayout checkoutLayout;
    View divider;

    /**
     * Message codes for adHandler; only MSG_REFRESH_AD is sent from this class.
     */
    private final static int MSG_REFRESH_AD = 98703;
    private final static int MSG_URL_IMAGE_REFRESH = 1;

    /**
     * Time between ad pictures in milliseconds; applyAdSettings replaces this default from the
     * settings.
     */
    private long refreshInterval = 10000;
    /**
     * -1 means no paused video is waiting. playDefaultAudio stores the position when it pauses the
     * video, and resumeMedia seeks back to it and resets it.
     */
    private int videoResumePosition = -1;
    /**
     * run() keeps looping only while it is the thread stored here, so assigning a new thread in
     * onStart makes any older loop exit.
     */
    private volatile Thread refreshThread;
    /**
     * The display's full pixel size, filled in onCreate; it is the fallback view size for picture
     * decoding and selects the sale panel width.
     */
    private Point realSize = new Point();

    /**
     * Loop flag for run(). It is written on the UI thread and read on the refresh thread, so it is
     * volatile.
     */
    protected volatile boolean running = true;

    /**
     * With adBilling set, the ad views stay visible while the cart holds products; otherwise
     * showSaleEvent hides them.
     */
    private boolean adBilling;
    /**
     * When set, the sale panel stays visible even with an empty cart, beside the ads.
     */
    private boolean leftShoppingArea;
    /**
     * Recorded from productImageView once after the first layout pass in onCreate.
     */
    private int productImageWidth;
    private int productImageHeight;


    /**
     * Absolute paths of ad media. Video and audio lists only grow on reload and shrink when a file
     * fails to play; the picture list is rebuilt on each reload.
     */
    private List<String> pictureFiles = new ArrayList<>();
    private List<String> audioFiles = new ArrayList<>();
    private List<String> videoFiles = new ArrayList<>();

    /**
     * Position of the current item in each list; each wraps to 0 at the end.
     */
    private int videoIndex = 0;
    private int pictureIndex = 0;
    private int audioIndex = 0;

    /**
     * Static so they outlive one presentation instance; the show*Info overrides replay them.
     * currentPayData is public and is nulled by clearPayData.
     */
    private static ClientDisplayEvent currentSaleEvent;
    private static ClientDisplayEvent currentCustomerEvent;
    public static CDPaymentData currentPayData;

    /**
     * Set for event types 8 and 13 just before showQrCode reads it.
     */
    private CDQrCodeData qrCodeData;

    public SecondaryDisplayPresentation(Context outerContext, Display display) {
        super(outerContext, display);
        // Loads the stored language for this presentation's context.
        RamStatic.loadLocalLanguage(getContext());
    }

    /**
     * Returns the screen to its idle state for event types 4 and 9: customer, total and cart list
     * are blanked, the welcome text returns, scan views and pay data are cleared, and panels are
     * shown as for an empty cart.
     */
    private void resetSaleDisplay(int type) {
        customerNameText.setText("");
        customerBalanceText.setText("");
        customerPointText.setText("");
        amountText.setText("");

        saleList.setAdapter(null);

        productNameText.setText(R.string.dsp_welcome);
        // A null URL clears the product image.
        productImageView.setImageUrl(null, ManagerApp.getImageLoader());

        clearPayViews();
        clearPayData();

        // Same visibility rules as the empty-cart branch of showSaleEvent.
        saleStateLayout.setVisibility(leftShoppingArea ? View.VISIBLE : View.GONE);

        if (adAtSale) {
            videoViewLayout.setVisibility(useVideo ? View.VISIBLE : View.GONE);
            adImageView.setVisibility(usePicture ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Drops the stored payment so showPayInfo has nothing left to replay, then hides the summary.
     */
    private void clearPayData() {
        Logger2.debug("chl", "====clearPayData");
        currentPayData = null;

        if (payLayout.getVisibility() == View.VISIBLE) {
            payLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears only the scan-to-pay views; the payment summary is left to clearPayData.
     */
    private void clearPayViews() {
        hintText.setText("");
        payTypeImage.setImageResource(0);
        scanPaymentImage.setImageResource(0);
        scanPaymentLayout.setVisibility(View.GONE);
    }

    /**
     * Maps the stored interval index to milliseconds, for example 3 to 30000 ms and 6 to 120000
     * ms. An index outside 0 to 6 keeps the previous interval. Runs from onCreate and for event
     * type 3.
     */
    private void applyAdSettings() {
        int frushTime = AppSettings.getSecondDspFrushTime();

        switch (frushTime) {
            case 0:
                refreshInterval = 5000;
                break;
            case 1:
                refreshInterval = 10000;
                break;
            case 2:
                refreshInterval = 15000;
                break;
            case 3:
                refreshInterval = 30000;
                break;
            case 4:
                refreshInterval = 60000;
                break;
            case 5:
                refreshInterval = 90000;
                break;
            case 6:
                refreshInterval = 120000;
                break;
        }

        Logger2.info("use video = " + useVideo);
        Logger2.info("use picture = " + usePicture);
        Logger2.info("use audio = " + useAudio);

        // Video and audio lists are not cleared, since a player may be using them, but a file
        // already listed is not added again, so a type-3 event adds no duplicate entries. The
        // picture list is rebuilt every time.
        if (adAtSale) {
            loadVideoFiles();
            loadPictureFiles();
            loadAudioFiles();
        }
    }

    /**
     * Adds each audio file from the audio folder that is not yet listed, matching by absolute
     * path; a missing folder or a failed listing leaves the list as it was.
     */
    private void loadAudioFiles() {
        if (useAudio) {
            File voiceDirFile = new File(StoragePaths.audioDir);
            Logger2.info("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                Logger2.info("DDDD voiceDirFile ok");
                // listFiles returns null on an I/O error, even after the directory checks above,
                // and that case is skipped.
                File[] files = voiceDirFile.listFiles();
                if (files == null) {
                    return;
                }
                Logger2.info("DDDD voiceDirFile.files = " + files.length);

                for (File f : files) {
                    Logger2.info("DDDDDDD file = " + f.getAbsolutePath());

                    if (f.isFile() && isAudioFile(f) && !audioFiles.contains(f.getAbsolutePath())) {
                        Logger2.info("DDDD Exist");
                        audioFiles.add(f.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the picture list from scratch and restarts the rotation at index 0; a missing
     * folder leaves the list empty, which makes MSG_REFRESH_AD clear the picture.
     */
    private void loadPictureFiles() {
        if (usePicture) {
            pictureIndex = 0;
            pictureFiles.clear();

            File pictureDirs = new File(StoragePaths.pictureDir);
            // listFiles can still return null after these checks, and that case is treated as an
            // empty folder.
            File[] files = pictureDirs.exists() && pictureDirs.isDirectory() ? pictureDirs.listFiles() : null;
            if (files != null) {
                for (File f : files) {
                    if (f.isFile() && FileUtils2.isPicture(f)) {
                        pictureFiles.add(f.getAbsolutePath());
                    }
                }
            }

            Logger2.info("KKKKKK  pictureNames.size = " + pictureFiles.size());
        }
    }

    /**
     * Same additive, duplicate-free loading as loadAudioFiles, using the video folder and
     * isVideoFile.
     */
    private void loadVideoFiles() {
        if (useVideo) {
            File voiceDirFile = new File(StoragePaths.videoDir);
            Logger2.info("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                Logger2.info("DDDD voiceDirFile ok");
                // A null listing, as from an I/O error, is skipped.
                File[] files = voiceDirFile.listFiles();
                if (files == null) {
                    return;
                }
                Logger2.info("DDDD voiceDirFile.files = " + files.length);

                for (File f : files) {
                    Logger2.info("DDDDDDD file = " + f.getAbsolutePath());

                    if (f.isFile() && isVideoFile(f) && !videoFiles.contains(f.getAbsolutePath())) {
                        Logger2.info("DDDD Exist");
                        videoFiles.add(f.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Decides by file extension only, after lower-casing, so "SONG.MP3" counts as audio; the
     * contents are not inspected.
     */
    private boolean isAudioFile(File file) {
        boolean isAudio = false;
        String fileName = file.getName().toLowerCase();

        Logger2.info("DDDDD fileName = " + fileName);

        if (fileName.endsWith(".mp3") || fileName.endsWith(".wav") || fileName.endsWith(".amr") || fileName.endsWith(".ape") || fileName.endsWith(".wav")) {
            isAudio = true;
        }

        if (isAudio) {
            Logger2.info("DDDD isAudio");
        }

        return isAudio;
    }

    /**
     * Extension check as in isAudioFile, so "CLIP.MKV" counts as video.
     */
    private boolean isVideoFile(File file) {
        boolean isVideo = false;
        String fileName = file.getName().toLowerCase();

        Logger2.info("DDDDD fileName = " + fileName);

        if (fileName.endsWith(".avi") || fileName.endsWith(".mp4") || fileName.endsWith(".wmv") || fileName.endsWith(".3gp") || fileName.endsWith(".flv") || fileName.endsWith(".mkv")) {
            isVideo = true;
        }

        if (isVideo) {
            Logger2.info("DDDD isAudio");
        }

        return isVideo;
    }

    /**
     * Rebuilds a type-2 event around the stored currentPayData and runs it through showPayData,
     * after clearing the scan-to-pay views; used for types 6, 10 and 14.
     */
    private void showPayDataOnly() {
        clearPayViews();

        ClientDisplayEvent event = new ClientDisplayEvent(2);
        event.setPayData(currentPayData);
        showPayData(event);
    }

    /**
     * Plays audioFiles[audioIndex] from the start; the list must not be empty. reset,
     * setDataSource, prepare and start follow the order MediaPlayer requires, and prepare blocks
     * until the file is ready.
     */
    private void playAudio() {
        try {
            Logger2.info("XXXX audio = " + audioFiles.get(audioIndex));

            audioPlayer.reset();
            audioPlayer.setDataSource(audioFiles.get(audioIndex));
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            skipAudio();
        }
    }

    /**
     * Removes the current track for good. When the list is empty, the player is released and
     * dropped, and audio stops until startAds runs again.
     */
    private void skipAudio() {
        // stop throws IllegalStateException when the player never started, as after a failed
        // prepare; catching it lets reset still run.
        try {
            audioPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        audioPlayer.reset();

        // Example: with three tracks and index 2 failing, the track is removed, two remain and the
        // index wraps to 0. playAudio and skipAudio call each other until a track plays or the
        // list is empty.
        audioFiles.remove(audioIndex);
        if (audioIndex >= audioFiles.size()) {
            audioIndex = 0;
        }

        if (audioFiles.size() == 0) {
            audioPlayer.release();
            audioPlayer = null;
        } else {
            playAudio();
        }
    }

    /**
     * Plays the lottery track, pausing any playing ad video and saving its position so resumeMedia
     * can continue it. An existing player is stopped and reset, so ad audio is cut off.
     */
    private void playDefaultAudio() {
        if (videoView.getVisibility() == View.VISIBLE && videoView.isPlaying()) {
            videoResumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }

        try {
            if (audioPlayer == null) {
                audioPlayer = new MediaPlayer();
            } else {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }

                audioPlayer.reset();
            }

            // openRawResourceFd returns null when the resource is stored compressed, and then
            // nothing plays.
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.lottery_bg_x8);
            if (afd != null) {
                try {
                    audioPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    audioPlayer.prepare();
                } finally {
                    // The descriptor is closed after prepare has read from it, or when either
                    // call throws.
                    afd.close();
                }
                audioPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only the lottery track failed, so no ad track is removed.
            audioPlayer.reset();
        }
    }

    /**
     * Plays videoFiles[videoIndex]; callers ensure the list is not empty.
     */
    private void playVideo() {
        videoView.setVideoPath(videoFiles.get(videoIndex));
        videoView.start();
    }

    /**
     * Drops the failing video and plays the next one. When none remain, nothing plays.
     */
    private void skipVideo() {
        try {
            videoView.stopPlayback();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Example: with two videos and index 1 failing, one remains and the index wraps to 0.
        videoFiles.remove(videoIndex);
        if (videoIndex >= videoFiles.size()) {
            videoIndex = 0;
        }

        if (videoFiles.size() > 0) {
            playVideo();
        }
    }

    /**
     * Called when the lottery ends. It stops the current audio, then continues the paused ad video
     * at its saved position, or otherwise restarts ad audio at the current track.
     */
    private void resumeMedia() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

        if (useVideo && videoResumePosition >= 0) {
            videoView.seekTo(videoResumePosition);
            videoView.start();

            videoResumePosition = -1;
        } else if (useAudio && audioFiles.size() > 0) {
            playAudio();
        }
    }

    /**
     * Runs on the UI thread, posted from run(). Types below 11 other than 2, 4 and 9 close an open
     * lottery overlay, reset the coupon holder and resume ad media; for example type 0 closes it
     * while type 2 and types 11 to 14 leave it open.
     */
    private void handleEvent(ClientDisplayEvent clientDisplayEvent) {
        int type = clientDisplayEvent.getType();
        Logger2.info("InnerSecondDsp clientDisplayEvent.getType = " + type);

        if (type < 11 && type != 4 && type != 9 && type != 2 && lotteryLayout.getVisibility() == View.VISIBLE) {
            lotteryLayout.setVisibility(View.GONE);
            RamStatic.resetCouponHolder();
            resumeMedia();
        }

        // Types without a case, such as 7, are ignored.
        switch (type) {
            case 0:
                showSaleEventWithClear(clientDisplayEvent);
                break;
            case 1:
                showCustomerWithClear(clientDisplayEvent);
                break;
            case 2:
                showPayData(clientDisplayEvent);
                break;
            case 3:
                applyAdSettings();
                break;
            case 8:
            case 13:
                qrCodeData = clientDisplayEvent.getCDQrCodeData();
                showQrCode();
                break;
            case 9:
                resetSaleDisplay(type);
                break;
            case 6:
            case 10:
            case 14:
                showPayDataOnly();
                break;
            case 11:
                showCoupon();
                break;
            case 12:
                showLottery();
                break;
            case 5:
                clearScanViews();
                break;
            case 4:
                resetSaleDisplay(type);
                break;
        }
    }

    /**
     * Takes the first second-screen ad of type 0 whose title is "bg2" (any case). Its file URL is
     * relative and gets the image host prefixed; with no match the background is left unchanged.
     */
    private void loadBackgroundAd() {
        String bgUrl = null;

        List<SyncSecondScreenAD> ads = RamStatic.secondScreenAds;

        if (ListUtil.isNotEmpty(ads)) {
            for (SyncSecondScreenAD adItem : ads) {
                if (adItem.getAdType() == 0 && adItem.getTitle() != null && adItem.getTitle().equalsIgnoreCase("bg2")) {
                    bgUrl = adItem.getFileUrl();
                    break;
                }
            }
        }

        if (!StringUtil2.isBlank(bgUrl)) {
            bgUrl = ApiConfig.getImageHost() + bgUrl;
            backgroundImage.setImageUrl(bgUrl, ManagerApp.getImageLoader());
        }
    }

    /**
     * The view's tag keeps the raw image path, or null when there is none.
     */
    private void showGroupProductImage(CDGroupProduct cdGroupProduct) {
        String url = cdGroupProduct.getDefaultImagePath();

        if (StringUtil2.isBlank(url)) {
            productImageView.setImageUrl(null, ManagerApp.getImageLoader());
            productImageView.setTag(null);
        } else {
            String imgUrl = ImagePathUtil.toImageUrl(url);
            productImageView.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            productImageView.setTag(url);
        }
    }

    /**
     * Replaces any coupon view with a fresh one; it is inflated without a parent and then added,
     * so only one coupon shows at a time.
     */
    private void showCoupon() {
        couponContainer.removeAllViews();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_view, null);
        couponView = (CouponView) view;
        couponView.init(getContext(), couponContainer);
        couponContainer.addView(couponView);
    }

    /**
     * Stores the event for later replay and shows the name as "name  NO.number" with balance and
     * points. When clearPayData is true, the pay summary is hidden first.
     */
    private void showCustomer(ClientDisplayEvent clientDisplayEvent, boolean clearPayData) {
        if (clearPayData) {
            clearPayData();
        }

        currentCustomerEvent = clientDisplayEvent;

        CDCustomer customer = clientDisplayEvent.getCDCustomer();
        if (customer != null) {
            customerNameText.setText(customer.getName() + "  NO." + customer.getNumber());
            customerBalanceText.setText(ResourceUtil.getFormattedString(R.string.main_customer_balance, DeviceUtil.currencySymbol + AmountUtils.formatAmount(customer.getMoney())));
            customerPointText.setText(ResourceUtil.getFormattedString(R.string.main_customer_point, AmountUtils.formatDefault(customer.getPoint())));
        } else {
            customerNameText.setText("");
            customerBalanceText.setText("");
            customerPointText.setText("");
        }
    }

    /**
     * A win is shown only when a coupon is held in RamStatic.couponHolder; otherwise the loss
     * background and text appear. resumeMedia then stops the lottery track.
     */
    private void showLotteryResult(boolean isWon) {
        lotteryResultLayout.setVisibility(View.VISIBLE);

        if (isWon && RamStatic.couponHolder.coupon != null) {
            hongbaoBgLayout.setBackgroundResource(R.drawable.lottery_won_bg);

            couponNameText.setText(RamStatic.couponHolder.coupon.getPromotionCoupon().getName());
            couponNameText.setTextColor(ResourceUtil.getColorCompat(R.color.themeRed));
        } else {
            hongbaoBgLayout.setBackgroundResource(R.drawable.lottery_loss_bg);

            couponNameText.setText("您与奖品擦身而过");
            couponNameText.setTextColor(ResourceUtil.getColorCompat(R.color.black));
        }

        resumeMedia();
    }

    /**
     * Opens the lottery overlay with its result hidden and starts the lottery track; the spin
     * itself starts from actionButton.
     */
    private void showLottery() {
        lotteryResultLayout.setVisibility(View.GONE);
        lotteryLayout.setVisibility(View.VISIBLE);
        playDefaultAudio();
    }

    /**
     * Stores the event's payment data and shows the summary. The info line reads "firstPayName:
     * symbol amount", then " + secondPayName: symbol amount" when a second method has a name, then
     * the point exchange text.
     */
    private void showPayData(ClientDisplayEvent clientDisplayEvent) {
        currentPayData = clientDisplayEvent.getPaymentData();
        if (payLayout.getVisibility() == View.GONE) {
            payLayout.setVisibility(View.VISIBLE);
        }

        String sn = null;

        if (currentPayData != null) {
            payAmountText.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(currentPayData.payAmount));

            StringBuilder payInfo = new StringBuilder(32);
            payInfo.append(currentPayData.firstPayName);
            payInfo.append(": ");
            payInfo.append(DeviceUtil.currencySymbol);
            payInfo.append(AmountUtils.formatAmount(currentPayData.firstPayAmount));

            String secondPayName = currentPayData.secondPayName;
            if (StringUtil2.hasText(secondPayName)) {
                payInfo.append(" + ");
                payInfo.append(secondPayName);
                payInfo.append(": ");

                payInfo.append(DeviceUtil.currencySymbol);
                payInfo.append(AmountUtils.formatAmount(currentPayData.secondPayAmount));
            }

            String pointExStr = currentPayData.pointExStr;
            if (StringUtil2.hasText(pointExStr)) {
                payInfo.append(ResourceUtil.getStringRes(R.string.point_ex_money_str) + pointExStr);
            }

            payInfoText.setText(payInfo.toString());

            // changMoney is read without a null check, unlike the other amounts, so it must be
            // set whenever payment data exists.
            changeText.setText(DeviceUtil.currencySymbol + currentPayData.changMoney.toPlainString());
            sn = currentPayData.sn;
        }

        // With scanning enabled the receipt QR layout is shown, but a new code is drawn only when
        // a sale number is known; otherwise the image view keeps what it held.
        if (config.AppSettings.enableScan) {
            if (StringUtil2.hasText(sn)) {
                // The two placeholders are replaced with the account name and the sale number
                // before encoding.
                String content = "http://receipt.example/l?a=##ACCOUNT##&sn=##SN##";
                content = content.replace("##ACCOUNT##", RamStatic.valririoAccount.getAccount());
                content = content.replace("##SN##", sn);

                Bitmap bitmap = QuickQRcodeEncoder.createQrCodeBitmap(content);
                if (bitmap != null) {
                    qrcodeImage.setImageBitmap(bitmap);
                } else {
                    qrcodeImage.setImageBitmap(null);
                }
            }

            qrcodeLayout.setVisibility(View.VISIBLE);
        } else {
            qrcodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null product or blank path clears the image; otherwise the path is turned into a full URL.
     */
    private void showProductImage(CDProduct cdProduct) {
        if (cdProduct == null) {
            productImageView.setImageUrl(null, ManagerApp.getImageLoader());
        } else {
            String url = cdProduct.getImgPath();
            Logger2.info("imgPath = " + url);

            if (StringUtil2.hasText(url)) {
                String imgUrl = ImagePathUtil.toImageUrl(url);
                productImageView.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            } else {
                productImageView.setImageUrl(null, ManagerApp.getImageLoader());
            }
        }
    }

    /**
     * Shows the newest cart line, meaning the last group product: its main product's name and
     * image, or the group's name and default image when it has no main product. Also stores the
     * event for replay.
     */
    private void showSaleEvent(ClientDisplayEvent clientDisplayEvent, boolean clearPayData) {
        if (clearPayData) {
            clearPayData();
        }

        currentSaleEvent = clientDisplayEvent;

        List<CDGroupProduct> cdGroupProducts = clientDisplayEvent.getCdGroupProducts();
        if (ListUtil.isNotEmpty(cdGroupProducts)) {
            // Show the most recently added product
            CDGroupProduct cdGroupProduct = cdGroupProducts.get(cdGroupProducts.size() - 1);
            CDProduct cdProduct = cdGroupProduct.getMainCDProduct();
            if (cdProduct != null) {
                productNameText.setText(cdProduct.getName());
                showProductImage(cdProduct);
            } else {
                productNameText.setText(cdGroupProduct.getGroupName());
                showGroupProductImage(cdGroupProduct);
            }
        } else {
            productNameText.setText(R.string.dsp_welcome);
            showProductImage(null);
        }

        String amount = AmountUtils.formatAmount(clientDisplayEvent.getTotalAmount());
        amountText.setText(amount);

        // The adapter gets the whole cart list, which may be empty or null.
        GroupProductAdapter saleAdapter = new GroupProductAdapter(getContext(), clientDisplayEvent.getCdGroupProducts());
        saleList.setAdapter(saleAdapter);

        // Posted so the selection applies after the list has laid out the new adapter.
        saleList.post(new Runnable() {
            @Override
            public void run() {
                saleList.setSelection(ProductActionDispatcher.findCurrentIndex());
            }
        });

        // A non-empty cart shows the sale panel and, unless adBilling is set, hides the ads. An
        // empty cart restores the idle layout.
        if (ListUtil.isNotEmpty(cdGroupProducts)) {
            saleStateLayout.setVisibility(View.VISIBLE);

            if (!adBilling) {
                if (videoViewLayout.getVisibility() != View.GONE) {
                    videoViewLayout.setVisibility(View.GONE);
                }

                if (adImageView.getVisibility() != View.GONE) {
                    adImageView.setVisibility(View.GONE);
                }
            }
        } else {
            saleStateLayout.setVisibility(leftShoppingArea ? View.VISIBLE : View.GONE);

            if (adAtSale) {
                videoViewLayout.setVisibility(useVideo ? View.VISIBLE : View.GONE);
                adImageView.setVisibility(usePicture ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Starts ad playback once, from onCreate. With video on, only video plays; otherwise the
     * picture rotation starts and, if audio files exist, a new player loops through them. Empty
     * lists start nothing.
     */
    private void startAds() {
        if (adAtSale) {
            productNameText.setText(R.string.dsp_welcome);

            if (useVideo) {
                if (videoFiles.size() > 0) {
                    // Each finished video moves to the next, for example from index 1 of 2 back to
                    // 0.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            videoIndex++;
                            if (videoIndex >= videoFiles.size()) {
                                videoIndex = 0;
                            }

                            videoView.stopPlayback();
                            playVideo();
                        }
                    });
                    // Returning true marks the error as handled, and skipVideo drops the file.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            skipVideo();
                            return true;
                        }
                    });

                    playVideo();
                }
            } else {
                if (usePicture) {
                    // The first picture is shown at once, and each refresh schedules the next.
                    adHandler.sendEmptyMessage(MSG_REFRESH_AD);
                }

                if (useAudio && audioFiles.size() > 0) {
                    audioPlayer = new MediaPlayer();

                    // Each finished track moves to the next; playAudio resets the player before
                    // loading it.
                    audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            audioIndex++;
                            if (audioIndex >= audioFiles.size()) {
                                audioIndex = 0;
                            }

                            mediaPlayer.stop();

                            playAudio();
                        }
                    });

                    // Returning true marks the error as handled, and skipAudio drops the track.
                    audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            skipAudio();


                            return true;
                        }
                    });

                    playAudio();
                }
            }
        }
    }

    /**
     * Hides the ads and replays the stored customer without touching pay data; does nothing before
     * any customer event.
     */
    @Override
    public void showCustomerInfo() {
        if (currentCustomerEvent != null) {
            if (adAtSale) {
                videoViewLayout.setVisibility(View.GONE);
                adImageView.setVisibility(View.GONE);
            }

            showCustomer(currentCustomerEvent, false);
        }
    }

    /**
     * Hides the ads and replays the stored payment through showPayData; does nothing while
     * currentPayData is null.
     */
    @Override
    public void showPayInfo() {
        Logger2.debug("chl", "====payData = " + currentPayData);
        if (currentPayData != null) {
            if (adAtSale) {
                videoViewLayout.setVisibility(View.GONE);
                adImageView.setVisibility(View.GONE);
            }

            ClientDisplayEvent event = new ClientDisplayEvent();
            event.setPayData(currentPayData);
            showPayData(event);
        }
    }

    /**
     * Hides the ads and replays the stored sale without clearing pay data; does nothing before any
     * sale event.
     */
    @Override
    public void showProductInfo() {
        if (currentSaleEvent != null) {
            if (adAtSale) {
                videoViewLayout.setVisibility(View.GONE);
                adImageView.setVisibility(View.GONE);
            }

            showSaleEvent(currentSaleEvent, false);
        }
    }

    /**
     * Shows a scan-to-pay QR code for qrCodeData. Dotted method codes are shortened first: three
     * parts keep the middle one, other dotted forms keep the first, so "a.b.c" becomes "b" and
     * "a.b" becomes "a".
     */
    public void showQrCode() {
        String qrCodeContent = qrCodeData.getQrCodeData();

        String paymethod = qrCodeData.paymethod;
        if (paymethod.contains(".")) {
            String[] tempArr = paymethod.split("\\.");
            if (tempArr.length == 3) {
                paymethod = tempArr[1];
            } else {
                paymethod = tempArr[0];
            }
        }

        Logger2.info("TYPE_QRCODE_SHOW = " + qrCodeContent);

        // Blank content leaves the scan views as they were.
        if (StringUtil2.isBlank(qrCodeContent)) {
            return;
        }

        int iconResId = 0;
        int hintResId = 0;

        // Picks an icon and hint for each recognized method; an unrecognized one gets no icon
        // (resource 0) and the generic scan hint.
        if (paymethod.equals("支付宝") || paymethod.equals("clientScanAliPay")) {
            iconResId = R.drawable.zfb;
            hintResId = R.string.scan_zfb;
        } else if (paymethod.equals("微信") || paymethod.equals("clientScanWxPay")) {
            iconResId = R.drawable.weixin;
            hintResId = R.string.scan_weixin;
        } else if (paymethod.contains("京东钱包") || paymethod.equals("clientScanJdPay")) {
            iconResId = R.drawable.jingdong;
            hintResId = R.string.scan_jd;
        } else if (paymethod.contains("微信会员")) {
            iconResId = R.drawable.weixin;
            hintResId = R.string.scan_wx_customer;
        }

        // Encodes the content at size 250 and also writes it to payQrcode.jpg in the cache folder;
        // a failed save is only logged and the code is still shown.
        Bitmap scanCustomerPayBitmap = QuickQRcodeEncoder.createQrCodeBitmap(qrCodeContent, 250);

        String imgPath = StoragePaths.cacheDir + "payQrcode.jpg";

        try {
            ImagePathUtil.saveBitmap(scanCustomerPayBitmap, imgPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String payStr;
        if (hintResId == 0) {
            payStr = ResourceUtil.getStringRes(R.string.scan_qr_code);
        } else {
            payStr = ResourceUtil.getStringRes(hintResId);
        }

        hintText.setText(payStr);
        payTypeImage.setImageResource(iconResId);
        scanPaymentImage.setImageBitmap(scanCustomerPayBitmap);
        scanPaymentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Event-bus subscriber, registered in onStart. Events are queued only while running, so those
     * posted after onStop are dropped.
     */
    @Subscribe
    public void offerClientDisplayEvent(ClientDisplayEvent clientDisplayEvent) {
        Logger2.info("InnerSecondDsp offerClientDisplayEvent");
        if (pendingEvents != null && running) {
            pendingEvents.offer(clientDisplayEvent);
        }
    }

    /**
     * Order matters: realSize is read before the panel width is chosen, and the ad flags are read
     * before applyAdSettings and startAds use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set again here so run() and the bus subscriber work even if the flag was cleared
        // earlier.
        running = true;

        getDisplay().getRealSize(realSize);
        Logger2.info("ValririoPresentationJava realSize: " + realSize);
        setContentView(R.layout.activity_main_presentation);

        rootLayout = (RelativeLayout) findViewById(R.id.root_ll);
        backgroundImage = (NetworkImageView) findViewById(R.id.bg_iv);
        saleList = (ListView) findViewById(R.id.sale_ls);
        customerNameText = (TextView) findViewById(R.id.customer_name_tv);
        customerBalanceText = (TextView) findViewById(R.id.customer_balance_tv);
        customerPointText = (TextView) findViewById(R.id.customer_point_tv);
        symbolText = (TextView) findViewById(R.id.symbol_tv);
        amountText = (TextView) findViewById(R.id.amount_tv);
        unusedNameText = (TextView) findViewById(R.id.product_name_tv);
        productNameText = (TextView) findViewById(R.id.product_name_tv);
        productImageView = (CustomNetworkImageView) findViewById(R.id.product_iv);
        videoView = (FullScreenVideoView) findViewById(R.id.video_view);
        symbolText.setText(DeviceUtil.currencySymbol);
        payLayout = (LinearLayout) findViewById(R.id.pay_ll);
        payAmountText = (TextView) findViewById(R.id.pay_amount_tv);
        payInfoText = (TextView) findViewById(R.id.pay_info_tv);
        changeText = (TextView) findViewById(R.id.charge_pay_tv);
        qrcodeLayout = (LinearLayout) findViewById(R.id.qrcode_ll);
        qrcodeImage = (ImageView) findViewById(R.id.qrcode_iv);
        scanPaymentLayout = (LinearLayout) findViewById(R.id.scan_payment_ll);
        scanPaymentImage = (ImageView) findViewById(R.id.scan_payment_iv);
        payTypeImage = (ImageView) findViewById(R.id.pay_type_iv);
        hintText = (TextView) findViewById(R.id.hint_tv);
        couponContainer = (LinearLayout) findViewById(R.id.coupon_content_ll);

        lotteryLayout = (RelativeLayout) findViewById(R.id.lottery_rl);
        lotteryResultLayout = (RelativeLayout) findViewById(R.id.lottery_result_rl);
        hongbaoBgLayout = (LinearLayout) findViewById(R.id.hongbao_bg_ll);
        lotteryRunLayout = (RelativeLayout) findViewById(R.id.lottery_run_rl);
        luckyPanel = (LuckyMonkeyPanelView) findViewById(R.id.lucky_panel);
        actionButton = (Button) findViewById(R.id.btn_action);
        luckyPanel.setRunningListener(new LuckyMonkeyPanelView.RunningListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                // Win when a random percentage falls below the configured threshold
                boolean won = (int) (Math.random() * 100) < settings.AppSettings.getCouponLotteryProbability();
                showLotteryResult(won);
                if (won) {
                    SaleEvent saleEvent = new SaleEvent();
                    saleEvent.setType(6);
                    BusProvider.getInstance().post(saleEvent);
                }
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a spin are ignored. Each spin lasts 3 s and stops on a random slot
                // from 0 to 7; the slot does not affect the win, which is drawn in onStop.
                if (!luckyPanel.isSpinning()) {
                    luckyPanel.startSpinning();
                    luckyPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Random random = new Random();
                            int luckyIndex = random.nextInt(8);
                            luckyPanel.stopOnIndex(luckyIndex);
                        }
                    }, 3000);
                }
            }
        });




        couponNameText = (AutofitTextView) findViewById(R.id.coupon_name_tv);
        adImageView = (CustomNetworkImageView) findViewById(R.id.ad_civ);
        saleStateLayout = (RelativeLayout) findViewById(R.id.sale_state_rl);
        videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_rl);
        funLayout = (LinearLayout) findViewById(R.id.fun_ll);

        checkoutLayout = (LinearLayout) findViewById(R.id.checkout_ll);
        divider = findViewById(R.id.divider);

        // Fixes the sale panel width by screen width: 1800 px or wider gives 509, 1280 to 1799
        // gives 359, and narrower screens keep the layout's width.
        if (realSize.x >= 1800) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) saleStateLayout.getLayoutParams();
            layoutParams.width = 509;
        } else if (realSize.x >= 1280) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) saleStateLayout.getLayoutParams();
            layoutParams.width = 359;
        }

        // A tap closes the overlay only once the result is showing, not during a spin.
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lotteryResultLayout.getVisibility() == View.VISIBLE) {
                    lotteryLayout.setVisibility(View.GONE);
                }
            }
        });

        int color = config.AppSettings.themeColor;
        // A theme color of 0 means none is set, and the layout's own colors stay.
        if (color != 0) {
            funLayout.setBackgroundColor(color);
            checkoutLayout.setBackgroundColor(config.AppSettings.themeColor);
            productNameText.setTextColor(config.AppSettings.themeColor);

            funLayout.setBackgroundColor(config.AppSettings.themeColor);
        }

        loadBackgroundAd();

        adAtSale = AppSettings.isSecondDspPlayAd();
        useVideo = AppSettings.isSecondDspUseVideo();
        usePicture = AppSettings.isSecondDspUsePicture();
        useAudio = AppSettings.isSecondDspUseAudio();
        adBilling = AppSettings.isAdBilling();
        leftShoppingArea = AppSettings.isLeftShoppingArea();

        applyAdSettings();
        Logger2.info("ValririoPresentationJava....adAtSale=" + adAtSale + ",adBilling=" + adBilling + ",leftShoppingArea=" + leftShoppingArea + ",useVideo=" + useVideo + ",usePicture=" + usePicture);

        // Initial visibility: video takes precedence over pictures, and with no ads the product
        // image is shown.
        if (adAtSale && useVideo) {
            if (videoViewLayout.getVisibility() == View.GONE) {
                videoViewLayout.setVisibility(View.VISIBLE);
                adImageView.setVisibility(View.GONE);
            }

            saleStateLayout.setVisibility(leftShoppingArea ? View.VISIBLE : View.GONE);
        } else if (adAtSale && usePicture) {
            if (adImageView.getVisibility() == View.GONE) {
                adImageView.setVisibility(View.VISIBLE);
                videoViewLayout.setVisibility(View.GONE);
            }

            saleStateLayout.setVisibility(leftShoppingArea ? View.VISIBLE : View.GONE);
        } else {
            if (productImageView.getVisibility() == View.GONE) {
                productImageView.setVisibility(View.VISIBLE);
                videoViewLayout.setVisibility(View.GONE);
                adImageView.setVisibility(View.GONE);
            }
        }

        startAds();

        // Posted so the product image has been laid out and reports its real size.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                productImageWidth = productImageView.getWidth();
                productImageHeight = productImageView.getHeight();
            }
        });
    }

    /**
     * Each start registers for bus events and begins a new polling thread; run() exits any older
     * loop because refreshThread no longer refers to it.
     */
    @Override
    protected void onStart() {
        super.onStart();

        BusProvider.getInstance().register(this);
        running = true;
        refreshThread = new Thread(this);
        refreshThread.start();
    }

    @Override
    public void onStop() {
        // Clearing running first makes run() stop and the subscriber refuse new events.
        running = false;
        BusProvider.getInstance().unregister(this);

        adHandler.removeMessages(MSG_REFRESH_AD);


        if (adBitmap != null && !adBitmap.isRecycled()) {
            // The bitmap is detached from adImageView first, so the view never holds a recycled
            // bitmap.
            adImageView.setImageResource(0);
            adBitmap.recycle();
            adBitmap = null;
        }

        // SystemClock.sleep ignores interrupts, so the loop actually ends through the running flag
        // within one 300 ms pass.
        if (refreshThread != null && !refreshThread.isInterrupted()) {
            try {
                refreshThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The player is released and nulled, so startAds or playDefaultAudio must create a new
        // one.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }

        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
        }

        pendingEvents.clear();

        System.gc();

        super.onStop();
    }

    // Polls queued display events and handles them on the UI thread
    @Override
    public void run() {
        while (running && Thread.currentThread() == refreshThread) {
            if (!pendingEvents.isEmpty()) {
                final ClientDisplayEvent polled = pendingEvents.poll();
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (polled != null) {
                            handleEvent(polled);
                        }
                    }
                });
            }

            SystemClock.sleep(300);
        }
    }

    /**
     * Type-0 and type-1 entry points that also clear the stored payment.
     */
    private void showCustomerWithClear(ClientDisplayEvent clientDisplayEvent) {
        showCustomer(clientDisplayEvent, true);
    }

    private void showSaleEventWithClear(ClientDisplayEvent clientDisplayEvent) {
        showSaleEvent(clientDisplayEvent, true);
    }

    /**
     * Handles type 5 by clearing only the scan-to-pay views.
     */
    private void clearScanViews() {
        clearPayViews();
    }

}
