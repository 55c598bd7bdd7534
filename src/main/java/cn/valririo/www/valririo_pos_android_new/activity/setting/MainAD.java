/*
 * Builds a settings screen for advertising media: whether video, pictures or voice play, two
 * timing choices, and which stored video, song and up to ten pictures are used. At view creation
 * the saved settings and stored media files are loaded into toggles and tiles. Tapping a tile
 * starts a background media scan or the photo picker; results return to the main thread through a
 * Handler message or an activity result. Choices stay in fields until notifyClose writes the
 * settings and copies the chosen files into the storage directories.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import butterknife.ButterKnife;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Song;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AudioUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ListUtil;

import settings.AppSettings;
import app.settings.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import log.Logger2;

import media.SongListAdapter;
import media.VideoInfo;
import media.VideoListAdapter;

/**
 * Settings values are static, so they are shared by every instance and keep their last value after
 * the view is destroyed; notifyClose is the only method here that writes them back to AppSettings.
 */
public class MainAD extends SettingFragment {

    private final String tag2 = getClass().getSimpleName();
    /**
     * Set by loadSettings; notifyClose returns early while it is false, because the views and item
     * arrays it reads are not set up yet.
     */
    private boolean initialized = false;

    private LinearLayout waitTimeLayout;
    private TextView waitTimeText;
    private String[] waitTimeItems;
    private static int waitTimeIndex;
    private LinearLayout refreshTimeLayout;
    private TextView refreshTimeText;
    private String[] refreshTimeItems;
    private static int refreshTimeIndex;
    private CheckBox videoCb;
    private CheckBox pictureCb;
    private CheckBox voiceCb;
    private CheckBox hysCb;
    private LinearLayout videoContainer;
    private LinearLayout photoContainer;
    private LinearLayout audioContainer;
    private static boolean useVideo;
    private static boolean usePicture;
    private static boolean useVoice;
    private static boolean bgMusicEnabled;
    private static boolean hysStillPlayMusic;

    /**
     * Appends one "add" tile to the container, with text, icon and click action chosen by
     * addViewType; any other value appends the bare inflated layout with no listener.
     */
    private void addAddView(LinearLayout container, int addViewType) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_view, null, false);
        ImageView addIcon = view.findViewById(R.id.iv_ad_icon);
        TextView addTv = view.findViewById(R.id.tv_add);

        switch (addViewType) {
            case ADD_VIDEO_VIEW:
                addTv.setText(getString(R.string.add_video));
                addIcon.setBackgroundResource(R.drawable.icon_ad_video);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video scan runs off the main thread and ends by sending
                        // SHOW_VIDEO_PICKER, whose handler hides the loading indicator.
                        showLoading();
                        new MediaScanThread().start();
                    }
                });
                break;
            case ADD_PHOTO_VIEW:
                addIcon.setBackgroundResource(R.drawable.photo_picker_add_photo);
                // Shows the current count against the ten-photo cap, e.g. "3/10" with three photos
                // selected.
                if (selectedPhotoPaths != null && selectedPhotoPaths.size() > 0) {
                    addTv.setText(selectedPhotoPaths.size() + "/" + "10");
                } else {
                    addTv.setText(getString(R.string.add_picture));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                        intent.putExtra("column", 4);
                        intent.putExtra("MAX_COUNT", 10);
                        intent.putExtra("SHOW_CAMERA", true);
                        intent.putExtra("SHOW_GIF", true);
                        // The current selection is passed in so the picker opens with it; the
                        // result comes back to onActivityResult under request code 1111.
                        intent.putExtra("SELECTED_PHOTOS", selectedPhotoPaths);
                        intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds);
                        startActivityForResult(intent, 1111);
                    }
                });
                break;
            case ADD_AUDIO_VIEW:
                addTv.setText(getString(R.string.add_voice));
                addIcon.setBackgroundResource(R.drawable.icon_ad_audio);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickAudio();
                    }
                });
                break;
            default:
                break;

        }
        container.addView(view);

    }

    /**
     * Rebuilds the photo row from selectedPhotoPaths: one thumbnail with a delete button per path,
     * then an add tile while fewer than ten are selected.
     */
    private void refreshPhotoViews(){
        if (photoContainer != null) {
            photoContainer.removeAllViews();
        }

        if (ListUtil.isNotEmpty(selectedPhotoPaths)){
            for (int i = 0; i < selectedPhotoPaths.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_photo_show_ad, null, false);
                ImageView photoIv = view.findViewById(R.id.iv_product_add);
                ImageView delIv = view.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height (one sixteenth of the pixels) to
                // keep thumbnail memory small.
                options.inSampleSize = 4;
                Logger2.debug("inSampleSize   "+selectedPhotoPaths.get(i)+ "  " );
                Bitmap bitmap = BitmapFactory.decodeFile(selectedPhotoPaths.get(i), options);
                photoIv.setImageBitmap(bitmap);
                // Each delete button captures its own position; since the whole row is rebuilt
                // after every delete, positions always match the current lists.
                int index = i;
                delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPhotoPaths.remove(index);
                        // Paths and ids are removed at the same index so the two lists stay
                        // aligned for the picker.
                        selectedPhotoIds.remove(index);
                        refreshPhotoViews();
                    }
                });

                photoContainer.addView(view);
            }
        }

        // With exactly ten photos no add tile is shown, so no more can be picked.
        if (selectedPhotoPaths==null||selectedPhotoPaths.size()<10){
            addAddView(photoContainer, ADD_PHOTO_VIEW);
        }
    }

    /**
     * Replaces the video container's content with one tile showing the chosen video's thumbnail,
     * name and duration; tapping it rescans so a different video can be chosen.
     */
    private void showVideoItem(LinearLayout container, final VideoInfo videoInfo) {
        container.removeAllViews();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_ad_single_show, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout videoBgRl = view.findViewById(R.id.rl_ad_video_bg);
        videoBgRl.setVisibility(View.VISIBLE);
        RelativeLayout audioBgRl = view.findViewById(R.id.rl_ad_audio_bg);
        audioBgRl.setVisibility(View.GONE);

        ImageView itemAdBgIv = view.findViewById(R.id.iv_ad_bg);
        itemAdBgIv.setImageBitmap(videoInfo.getBitmap());
        TextView videoNameTv = view.findViewById(R.id.tv_ad_name);
        videoNameTv.setText(videoInfo.getDisplayName());
        TextView videoDurationTv = view.findViewById(R.id.tv_duratcion);
        videoDurationTv.setText(videoInfo.getDuration());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                new MediaScanThread().start();
            }
        });

        container.addView(view);
    }

    /**
     * Same single-tile layout as showVideoItem but with the audio background shown; tapping it
     * reopens the song picker.
     */
    private void showAudioItem(LinearLayout container, final Song song) {
        container.removeAllViews();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_ad_single_show, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout videoBgRl = view.findViewById(R.id.rl_ad_video_bg);
        videoBgRl.setVisibility(View.GONE);
        RelativeLayout audioBgRl = view.findViewById(R.id.rl_ad_audio_bg);
        audioBgRl.setVisibility(View.VISIBLE);

        TextView videoNameTv = view.findViewById(R.id.tv_ad_name);
        TextView videoDurationTv = view.findViewById(R.id.tv_audio_duratcion);
        videoNameTv.setText(song.getTitle());
        videoDurationTv.setText(formatDuration(Long.valueOf(song.getDuration())));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAudio();
            }
        });

        container.addView(view);
    }

    /**
     * Exactly one stored audio file is shown as the current song. With several files the whole
     * audio directory is deleted and an add tile is shown, so at most one song is ever kept.
     */
    private void loadAudio() {
        List<File> fileList = FileUtils2.listFiles(StoragePaths.audioDir);
        if (fileList != null && fileList.size() > 0) {
            if (fileList.size() == 1) {
                Song song = AudioUtil.getSongByFileName(getActivity(), fileList.get(0).getName());
                Logger2.debug("song...", song.toString());
                showAudioItem(audioContainer, song);
            } else {
                FileUtils2.deleteDirectory(new File(StoragePaths.audioDir));
                addAddView(audioContainer, ADD_AUDIO_VIEW);
            }
        } else {
            addAddView(audioContainer, ADD_AUDIO_VIEW);
        }
    }

    /**
     * Fills the selection from files already in the picture directory; each id is the path's hash
     * code, stored at the same index as its path.
     */
    private void loadPhotos() {
        List<File> fileList = FileUtils2.listFiles(StoragePaths.pictureDir);
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                String path = fileList.get(i).getPath();
                selectedPhotoPaths.add(i, path);
                selectedPhotoIds.add(i,path.hashCode());
            }
            // Keeps a snapshot of the stored files so notifyClose can delete the ones the user
            // removed.
            originalPhotoPaths.addAll(selectedPhotoPaths);
            refreshPhotoViews();
        } else {
            addAddView(photoContainer, ADD_PHOTO_VIEW);
        }
    }

    /**
     * Mirrors loadAudio for video: one stored file is probed and shown, several cause the
     * directory to be deleted, none gives an add tile.
     */
    private void loadVideo() {
        final List<File> fileList = FileUtils2.listFiles(StoragePaths.videoDir);
        Logger2.debug("checkVideoView   fileList  "+fileList.size());
        if (fileList.size() <= 0) {
            addAddView(videoContainer, ADD_VIDEO_VIEW);
        } else if (fileList.size() == 1) {
            // MediaPlayer.prepare and thumbnail creation block, so the single stored video is
            // probed on a worker thread.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    MediaPlayer mp = new MediaPlayer();
                    File localFile = fileList.get(0);
                    final VideoInfo videoInfo = new VideoInfo();
                    try {
                        Logger2.debug("getAbsolutePath   "+localFile.getAbsolutePath());
                        String videoPath = localFile.getAbsolutePath();
                        mp.setDataSource(localFile.getAbsolutePath());
                        mp.prepare();
                        videoInfo.setDuration(formatDuration(Long.valueOf(mp.getDuration())));
                        videoInfo.setPath(videoPath);
                        videoInfo.setDisplayName(localFile.getName());
                        // The view update is posted to rootView so it runs on the main thread; on
                        // an IOException an add tile is posted instead.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                        videoInfo.setBitmap(bitmap);
                        //设置控件
                        rootView.post(new Runnable() {

                            @Override
                            public void run() {
                                showVideoItem(videoContainer, videoInfo);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        rootView.post(new Runnable() {

                            @Override
                            public void run() {
                                addAddView(videoContainer, ADD_VIDEO_VIEW);
                            }
                        });
                    } finally {
                        // Releasing in finally frees the player whether or not prepare succeeded.
                        mp.release();
                    }
                }
            }).start();
        } else {
            FileUtils2.deleteDirectory(new File(StoragePaths.videoDir));
            addAddView(videoContainer, ADD_VIDEO_VIEW);
        }
    }

    /**
     * Formats milliseconds as "mm:ss", or as "h:mm:ss" from one hour up. For example 125000 gives
     * "02:05", and 3725000 gives seconds 3725, then 3725/3600 = 1, 125/60 = 2 and 3725%60 = 5, so
     * "1:02:05".
     */
    public static String formatDuration(Long duration) {
        if (duration >= 3600000) {
            long seconds = duration / 1000;
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        final SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // The millisecond count is formatted as a time since the epoch, so the zone is fixed at
        // GMT+0; a local offset would shift the minutes.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(duration);
    }


    /**
     * Shared by the scan thread, the popup and notifyClose; notifyClose sets it to null, and that
     * is how a running scan sees the screen has closed.
     */
    private List<VideoInfo> videoList = new ArrayList<>();
    private ArrayList<String> selectedPhotoPaths = new ArrayList<>();
    private ArrayList<String> originalPhotoPaths = new ArrayList<>();
    private ArrayList<Integer> selectedPhotoIds = new ArrayList<>();
    /**
     * Hold the picks from the popups and stay null until the user picks; notifyClose copies a file
     * only when its field is set.
     */
    private Song selectedSong;
    private VideoInfo selectedVideo;

    //扫描媒体库和usb目录下的视频
    class MediaScanThread extends Thread {
        /**
         * Collects candidate videos from the media store and from USB mounts into videoList, then
         * asks the handler to show the picker.
         */
        @Override
        public void run() {
            // Clearing under the fragment lock stops notifyClose from recycling and nulling the
            // list while the scan changes it.
            synchronized (MainAD.this) {
                if (videoList == null || !isActive()) {
                    return;
                }
                if (ListUtil.isNotEmpty(videoList)) {
                    videoList.clear();
                }
            }
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //用来读取媒体数据库
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                //uri:扫描的范围
                //null:获取所有信息
                //null:没有where
                //null:在此处用不到
                //null:排序
                Cursor cursor = ManagerApp.getInstance().getContentResolver().query(uri, null, null, null, null);
                if (cursor == null) {
                    return;
                }
                //按行遍历
                cursor.moveToFirst();
                // Each row is checked again against videoList and isActive, so the loop stops soon
                // after the screen closes.
                while (!cursor.isAfterLast() && videoList != null && isActive()) {
                    //按列来解析数据
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    // The duration column is read as an int of milliseconds and formatted like the
                    // locally probed files.
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    VideoInfo vi = new VideoInfo();
                    vi.setDisplayName(title);
                    vi.setDuration(formatDuration(duration));
                    vi.setPath(path);

                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
                    vi.setBitmap(bitmap);
                    // The list is checked again under the lock before each add; if the screen has
                    // closed, the loop stops.
                    synchronized (MainAD.this) {
                        if (videoList != null && isActive()) {
                            videoList.add(vi);
                        } else {
                            break;
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            //获取全部usb目录
            List<String> storages = listMountedStorages();
            // Only mount points whose path contains "usb" or "USB" are walked for video files.
            if (storages != null && storages.size() > 0) {
                for (int i = 0; i < storages.size(); i++) {
                    if (storages.get(i).contains("usb") || storages.get(i).contains("USB")) {
                        File usbFile = new File(storages.get(i));
                        scanVideos(usbFile);
                    }
                }
            }

            // Sent even when nothing was found; showVideoPicker then shows a "not found" toast.
            handler.sendEmptyMessage(SHOW_VIDEO_PICKER);
        }
    }

    /**
     * Walks a directory tree and appends each .mp4, .3gp, .flv or .mov file it finds to videoList,
     * probed for duration and a thumbnail.
     */
    private void scanVideos(File fileTmp) {
        if (videoList == null || !isActive() || fileTmp == null || fileTmp.length() <= 0) {
            return;
        }
        // The filter is used only to visit each entry; the array listFiles returns is discarded.
        fileTmp.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                int i = name.lastIndexOf('.');
                // Directories, whether or not their names contain a dot, fall to the else branch
                // and are searched recursively.
                if (i != -1 && !pathname.isDirectory()) {
                    name = name.substring(i);
                    // The extension is compared without regard to case, so "CLIP.MP4" matches
                    // ".mp4".
                    if (name.equalsIgnoreCase(".mp4") || name.equalsIgnoreCase(".3gp") || name.equalsIgnoreCase(".flv") || name.equalsIgnoreCase(".mov")) {
                        VideoInfo video = new VideoInfo();
                        video.setDisplayName(pathname.getName());
                        video.setPath(pathname.getAbsolutePath());
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            mp.setDataSource(pathname.getAbsolutePath());
                            mp.prepare();
                            video.setDuration(formatDuration(Long.valueOf(mp.getDuration())));
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(pathname.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                            video.setBitmap(bitmap);
                            synchronized (MainAD.this) {
                                if (videoList != null) {
                                    videoList.add(video);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            mp.release();
                        }

                        return true;
                    }
                } else {
                    if (pathname.isDirectory()) {
                        scanVideos(pathname);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Runs the "mount" command and returns the second space-separated column, the mount point, of
     * each line that mentions "fat" or "fuse". For example, a line "/dev/block/sda1 /mnt/usb vfat
     * rw" yields "/mnt/usb".
     */
    public static List<String> listMountedStorages() {
        Process process = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String mountInfo = new String();
        List<String> list = new ArrayList<>();
        try {
            process = Runtime.getRuntime().exec("mount");
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines containing "secure" or "asec" are skipped before the file-system test,
                // even when they also mention fat or fuse.
                if (line.contains("secure")) continue;
                if (line.contains("asec")) continue;
                if (line.contains("fat")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        mountInfo = mountInfo.concat(columns[1] + "\n");
                        list.add(columns[1]);
                    }
                } else if (line.contains("fuse")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        mountInfo = mountInfo.concat(columns[1] + "\n");
                        list.add(columns[1]);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any read error is logged, and the mount points read so far are returned, possibly none.
        return list;
    }

    /**
     * Message codes for the handler and tile types for addAddView; both sets must stay distinct
     * from each other.
     */
    private static final int SHOW_VIDEO_PICKER = 111;
    private static final int SHOW_AUDIO_PICKER = 113;
    private static final int ADD_VIDEO_VIEW = 1;
    private static final int ADD_PHOTO_VIEW = 2;
    private static final int ADD_AUDIO_VIEW = 3;
    /**
     * Created when the fragment is constructed, so it delivers on that thread's looper; worker
     * threads use it to reach the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the fragment has gone inactive is dropped, so no popup
            // opens on a detached screen.
            if (!isActive()) {
                return;
            }
            switch (msg.what) {
                case SHOW_VIDEO_PICKER:
                    showVideoPicker();
                    break;
                case SHOW_AUDIO_PICKER:
                    showAudioPicker();
                    break;
            }
        }
    };

    private List<Song> audioList = new ArrayList<>();

    /**
     * Shows every song from the last scan in a full-size modal popup; picking one records
     * selectedSong and replaces the audio tile. The loading indicator is hidden in both branches.
     */
    private void showAudioPicker() {
        if (audioList != null && audioList.size() > 0) {
            for (int i = 0; i < audioList.size(); i++) {
                Logger2.debug("audioList", audioList.get(i).toString());
            }
            final SongListAdapter songListAdapter = new SongListAdapter(audioList);
            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setAnchorView(audioContainer);
            popup.setAdapter(songListAdapter);
            popup.setModal(true);
            popup.setDropDownGravity(Gravity.BOTTOM);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    popup.dismiss();
                    // The pick is only held here; it is copied into the audio directory by
                    // notifyClose.
                    selectedSong = audioList.get(i);
                    showAudioItem(audioContainer, audioList.get(i));
                }
            });

            popup.show();
            hideLoading();
        } else {
            hideLoading();
            showToastRes(R.string.voice_can_not_found);
        }
    }

    /**
     * Video counterpart of showAudioPicker; the chosen entry becomes selectedVideo and is shown as
     * the single video tile.
     */
    private void showVideoPicker() {
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                Logger2.debug("video..." + videoList.get(i).toString());
            }
            final VideoListAdapter videoListAdapter = new VideoListAdapter(videoList);
            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setAnchorView(videoContainer);
            popup.setAdapter(videoListAdapter);
            popup.setModal(true);
            popup.setDropDownGravity(Gravity.BOTTOM);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    popup.dismiss();
                    selectedVideo = videoList.get(i);
                    showVideoItem(videoContainer, selectedVideo);
                }
            });

            popup.show();
            hideLoading();
        } else {
            hideLoading();
            showToastRes(R.string.video_can_not_found);
        }
    }

    /**
     * Loads all songs on a worker thread and replaces audioList as a whole, then sends
     * SHOW_AUDIO_PICKER to show the list on the main thread.
     */
    private void pickAudio() {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                audioList = AudioUtil.getAllSongs(getActivity());
                handler.sendEmptyMessage(SHOW_AUDIO_PICKER);
            }
        }).start();
    }

    /**
     * Must run before bindListeners, which uses every view found here.
     */
    protected void bindViews(View rootView) {
        waitTimeLayout = rootView.findViewById(R.id.wait_time_ll);
        waitTimeText = rootView.findViewById(R.id.wait_time_tv);
        refreshTimeLayout = rootView.findViewById(R.id.frush_time_ll);
        refreshTimeText = rootView.findViewById(R.id.frush_time_tv);
        videoCb = rootView.findViewById(R.id.use_video_cb);
        pictureCb = rootView.findViewById(R.id.use_picture_cb);
        voiceCb = rootView.findViewById(R.id.use_voice_cb);
        hysCb = rootView.findViewById(R.id.hys_still_play_music);
        videoContainer = rootView.findViewById(R.id.video_mdf_ll);
        photoContainer = rootView.findViewById(R.id.photo_mdf_ll);
        audioContainer = rootView.findViewById(R.id.audio_mdf_ll);
    }

    /**
     * Reads the option arrays and saved values; bindListeners uses the stored indexes to index
     * these arrays, so each index must be within its array.
     */
    protected void loadSettings() {
        initialized = true;
        waitTimeItems = getResources().getStringArray(R.array.wait_time_items);
        refreshTimeItems = getResources().getStringArray(R.array.refresh_time_items);
        waitTimeIndex = AppSettings.getWaitTime();
        refreshTimeIndex = AppSettings.getFrushTime();
        useVideo = AppSettings.isUseVideo();
        usePicture = AppSettings.isUsePicture();
        useVoice = AppSettings.isUseVoice();
        bgMusicEnabled = AppSettings.isAdAtSelling();
        hysStillPlayMusic = AppSettings.isHysExitStillPlayMusic();
    }

    /**
     * Shows the saved values, attaches the listeners and loads the stored media into the three
     * containers.
     */
    protected void bindListeners() {
        waitTimeText.setText(waitTimeItems[waitTimeIndex]);
        refreshTimeText.setText(refreshTimeItems[refreshTimeIndex]);
        // Checkbox states are set before any listener is attached, so restoring them does not run
        // the mutual-exclusion logic below.
        videoCb.setChecked(useVideo);
        pictureCb.setChecked(usePicture);
        voiceCb.setChecked(useVoice);
        hysCb.setChecked(hysStillPlayMusic);
        if (videoCb.isChecked()) {
            videoContainer.setVisibility(View.VISIBLE);
        }

        if (pictureCb.isChecked()) {
            photoContainer.setVisibility(View.VISIBLE);
        }

        if (voiceCb.isChecked()) {
            audioContainer.setVisibility(View.VISIBLE);
        }

        videoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Video excludes pictures and voice: unchecking those fires their listeners, which
                // hide their containers. Pictures and voice may both stay on.
                if (b) {
                    pictureCb.setChecked(false);
                    voiceCb.setChecked(false);
                    videoContainer.setVisibility(View.VISIBLE);
                } else {
                    videoContainer.setVisibility(View.GONE);
                }
                Logger2.debug("1111 b = " + b);
            }
        });

        pictureCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    videoCb.setChecked(false);
                    photoContainer.setVisibility(View.VISIBLE);
                } else {
                    photoContainer.setVisibility(View.GONE);
                }
                Logger2.debug("2222 b = " + b);
            }
        });

        voiceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    videoCb.setChecked(false);
                    audioContainer.setVisibility(View.VISIBLE);
                } else {
                    audioContainer.setVisibility(View.GONE);
                }
                Logger2.debug("3333 b = " + b);
            }
        });

        // The dialog changes only the static index and label; the value is saved in notifyClose.
        waitTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.ad_wait_time)
                        .setSingleChoiceItems(waitTimeItems, waitTimeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                waitTimeIndex = i;
                                waitTimeText.setText(waitTimeItems[waitTimeIndex]);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        refreshTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.ad_pic_play_time)
                        .setSingleChoiceItems(refreshTimeItems, refreshTimeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Logger2.debug("abc", "i" + i);
                                refreshTimeIndex = i;
                                refreshTimeText.setText(refreshTimeItems[refreshTimeIndex]);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        loadVideo();
        loadPhotos();
        loadAudio();

    }

    /**
     * Saves the screen on close: writes settings, replaces the stored video and song, syncs the
     * picture directory with the selection, and releases the lists and thumbnails.
     */
    @Override
    public void notifyClose() {
        if (!initialized) {
            return;
        }
        useVideo = videoCb.isChecked();
        usePicture = pictureCb.isChecked();

        useVoice = voiceCb.isChecked();
        hysStillPlayMusic = hysCb.isChecked();

        AppSettings.setWaitTime(waitTimeIndex);
        AppSettings.setFrushTime(refreshTimeIndex);
        // bgMusicEnabled is written back unchanged, as loaded; no control on this screen changes
        // it.
        AppSettings.setAdAtSelling(bgMusicEnabled);
        AppSettings.setUseVideo(useVideo);
        AppSettings.setUsePicture(usePicture);
        AppSettings.setUseVoice(useVoice);
        AppSettings.setHysExitStillPlayMusic(hysStillPlayMusic);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The old directory is emptied before the copy, keeping one file per directory as
                // loadVideo and loadAudio expect; the time prefix makes each copied name unique.
                if (selectedVideo != null && selectedVideo.getPath() != null) {
                    FileUtils2.deleteDirectory(new File(StoragePaths.videoDir));
                    FileUtils2.copyFileWithPrefix(selectedVideo.getPath(), StoragePaths.videoDir, System.currentTimeMillis() + "");
                }
                if (selectedSong != null && selectedSong.getFileUrl() != null) {
                    FileUtils2.deleteDirectory(new File(StoragePaths.audioDir));
                    FileUtils2.copyFileWithPrefix(selectedSong.getFileUrl(), StoragePaths.audioDir, System.currentTimeMillis() + "");
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        // First deletes every stored picture that is no longer in the selection, by exact path
        // comparison.
        if (selectedPhotoPaths!=null){
            if (originalPhotoPaths!=null&&originalPhotoPaths.size()>0){
                for (int i=0;i<originalPhotoPaths.size();i++){
                    boolean all = true;
                    for (int j=0;j<selectedPhotoPaths.size();j++){
                        if (originalPhotoPaths.get(i).equals(selectedPhotoPaths.get(j))){
                            all = false;
                        }
                    }
                    if (all){
                        FileUtils2.deleteFile(originalPhotoPaths.get(i));
                    }
                }

            }

            // Copies each selected picture in unless some stored file's name occurs in its path. A
            // path already inside the picture directory always matches itself, so stored photos
            // are not copied twice.
            for (int i=0;i<selectedPhotoPaths.size();i++){
                //图片文件夹
                File videoDir = new File(StoragePaths.pictureDir);
                //判断该文件夹是否在
                if (!videoDir.exists()){
                    videoDir.mkdir();
                }
                String path = selectedPhotoPaths.get(i);
                File[] files = videoDir.listFiles();
                if (files!=null&&files.length>0){
                    boolean all = true;
                    for (int j=0;j<files.length;j++){
                        if (path.contains(files[j].getName())){
                            all = false;
                        }
                    }
                    if (all) {
                        FileUtils2.copyFileWithPrefix(path, StoragePaths.pictureDir, System.currentTimeMillis() + "");
                    }
                }else {
                    FileUtils2.copyFileWithPrefix(path, StoragePaths.pictureDir, System.currentTimeMillis() + "");
                }

            }

        }

        // The lists are released after saving; a new view load fills fresh ones.
        if (selectedPhotoPaths!=null) {
            selectedPhotoPaths.clear();
            selectedPhotoPaths = null;
        }
        if (selectedPhotoIds!=null) {
            selectedPhotoIds.clear();
            selectedPhotoIds = null;
        }
        if (originalPhotoPaths!=null) {
            originalPhotoPaths.clear();
            originalPhotoPaths = null;
        }
        // Holds the same lock as the scan thread, so recycling cannot overlap an add; setting
        // videoList to null tells a running scan to stop.
        synchronized (this) {
            if (videoList != null && videoList.size() > 0) {
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i) != null) {
                        Bitmap bm = videoList.get(i).getBitmap();
                        if (bm != null && !bm.isRecycled()) {
                            bm.recycle();
                        }
                    }
                }
                videoList.clear();
                videoList = null;
            }
        }
    }

    /**
     * Handles only the photo picker's request code; the returned lists replace the selection
     * rather than merging with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1111) {//选择图片
            if (resultCode == Activity.RESULT_OK && data != null) {
                selectedPhotoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                selectedPhotoIds=data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                refreshPhotoViews();
            }
        }

    }

    /**
     * Loads settings here, before onViewCreated binds views and calls bindListeners, which reads
     * the loaded arrays and indexes.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_ad_main, container, false);
        ButterKnife.bind(MainAD.this, rootView);
        registerBus();
        loadSettings();
        return rootView;
    }

    /**
     * Views are found before listeners are attached; bindListeners also starts the media loading.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(rootView);
        bindListeners();
    }


}
