/*
 * Settings screen for ad playback: it reads the wait time, refresh time and media switches from
 * AppSettings, shows them, and writes the edited values back when the screen is closed.
 * onCreateView runs registerBus, loadState, findViews and setupViews in that order, because
 * setupViews needs both the string arrays from loadState and the views from findViews. The two
 * time rows open a PopValueSelector; the chosen index comes back as a SettingEvent on the event
 * bus and is handled in onSettingEvent. Video is exclusive with picture and voice, and the refresh
 * time row is enabled only while video is off. The selections live in static fields, so every
 * instance shares one copy.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import settings.AppSettings;
import app.settings.StoragePaths;

import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

public class AD extends SettingFragment {

    /**
     * Labels from R.array.wait_time_items; waitTimeIndex indexes into this array.
     */
    private String[] waitTimeItems;

    private String[] refreshTimeItems;

    /**
     * Static, so the value is shared by all instances of this fragment and kept after an instance
     * is discarded.
     */
    private static int waitTimeIndex;

    private static int refreshTimeIndex;

    private LinearLayout waitTimeLl;

    private TextView waitTimeTv;

    private LinearLayout refreshTimeLl;

    private TextView refreshTimeTv;

    private static boolean useVideo;

    private static boolean usePicture;

    private static boolean useVoice;

    /**
     * Loaded from AppSettings and written back unchanged; no control on this screen changes it.
     */
    private static boolean autoPlay;

    private static boolean stillPlayMusic;

    private CheckBox useVideoCb;

    private CheckBox usePictureCb;

    private CheckBox useVoiceCb;

    private TextView pathVideoTv;

    private TextView pathPictureTv;

    private TextView pathVoiceTv;

    private CheckBox stillPlayMusicCb;

    /**
     * Set in loadState; before that the check boxes are still null.
     */
    private boolean loaded = false;

    @Override
    public void notifyClose() {
        // If onCreateView never ran, the check boxes are null, so nothing is read or saved.
        if (!loaded) {
            return;
        }

        // The check boxes are read only here; their listeners change other boxes but not these
        // fields.
        useVideo = useVideoCb.isChecked();
        usePicture = usePictureCb.isChecked();
        useVoice = useVoiceCb.isChecked();
        stillPlayMusic = stillPlayMusicCb.isChecked();

        // Saves the index of the chosen item, not its label.
        AppSettings.setWaitTime(waitTimeIndex);
        AppSettings.setFrushTime(refreshTimeIndex);
        AppSettings.setAdAtSelling(autoPlay);
        AppSettings.setUseVideo(useVideo);
        AppSettings.setUsePicture(usePicture);
        AppSettings.setUseVoice(useVoice);
        AppSettings.setHysExitStillPlayMusic(stillPlayMusic);
    }

    protected void findViews() {
        waitTimeLl = rootView.findViewById(R.id.wait_time_ll);
        waitTimeTv = rootView.findViewById(R.id.wait_time_tv);

        refreshTimeLl = rootView.findViewById(R.id.frush_time_ll);
        refreshTimeTv = rootView.findViewById(R.id.frush_time_tv);

        useVideoCb = rootView.findViewById(R.id.use_video_cb);
        usePictureCb = rootView.findViewById(R.id.use_picture_cb);
        useVoiceCb = rootView.findViewById(R.id.use_voice_cb);
        stillPlayMusicCb = rootView.findViewById(R.id.hys_still_play_music);

        pathVideoTv = rootView.findViewById(R.id.path_video_tv);
        pathPictureTv = rootView.findViewById(R.id.path_picture_tv);
        pathVoiceTv = rootView.findViewById(R.id.path_voice_tv);
    }

    protected void loadState() {
        // Keeps the fragment instance across configuration changes instead of creating a new one.
        setRetainInstance(true);
        loaded = true;

        Resources resources = getResources();
        waitTimeItems = resources.getStringArray(R.array.wait_time_items);
        refreshTimeItems = resources.getStringArray(R.array.refresh_time_items);

        // These indexes are used directly as array positions in setupViews and onSettingEvent, so
        // they must be within the bounds of the matching array.
        waitTimeIndex = AppSettings.getWaitTime();
        refreshTimeIndex = AppSettings.getFrushTime();

        useVideo = AppSettings.isUseVideo();
        usePicture = AppSettings.isUsePicture();
        useVoice = AppSettings.isUseVoice();

        autoPlay = AppSettings.isAdAtSelling();
        stillPlayMusic = AppSettings.isHysExitStillPlayMusic();
    }

    protected void setupViews() {
        pathVideoTv.setText(getString(R.string.setting_ad_video) + StoragePaths.videoDir);
        pathPictureTv.setText(R.string.setting_ad_picture_yun);
        pathVoiceTv.setText(getString(R.string.setting_ad_picture) + StoragePaths.pictureDir);

        // Shows the label at the stored index; for example, index 2 shows waitTimeItems[2].
        waitTimeTv.setText(waitTimeItems[waitTimeIndex]);
        refreshTimeTv.setText(refreshTimeItems[refreshTimeIndex]);

        // Check states are set before the listeners are attached below, so setting the initial
        // values does not clear the other boxes.
        useVideoCb.setChecked(useVideo);
        usePictureCb.setChecked(usePicture);
        useVoiceCb.setChecked(useVoice);
        stillPlayMusicCb.setChecked(stillPlayMusic);
        // With video on, the picture play time row is disabled.
        refreshTimeLl.setEnabled(!useVideo);

        useVideoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only checking acts. Here picture and voice are unchecked, and their listeners
                // then get b false and do nothing. Unchecking video leaves the row disabled until
                // picture or voice is checked.
                if (b) {
                    usePictureCb.setChecked(false);
                    useVoiceCb.setChecked(false);
                    refreshTimeLl.setEnabled(false);
                }
                Logger2.debug("1111 b = " + b);
            }
        });
        usePictureCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Checking picture turns video off and re-enables the refresh time row; voice
                    // below does the same.
                    useVideoCb.setChecked(false);
                    refreshTimeLl.setEnabled(true);
                }
                Logger2.debug("2222 b = " + b);
            }
        });
        useVoiceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    useVideoCb.setChecked(false);
                    refreshTimeLl.setEnabled(true);
                }
                Logger2.debug("3333 b = " + b);
            }
        });

        // 10: wait time selection, 11: picture play time selection
        waitTimeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type 10 passed here comes back in the SettingEvent, which is how
                // onSettingEvent tells the two selectors apart; the current index is passed so the
                // popup can start from it.
                PopValueSelector popValueSelector = PopValueSelector.factory.newInstance(10, waitTimeItems, waitTimeIndex);
                popValueSelector.setTitleRes(R.string.ad_wait_time);
                popValueSelector.showInFragment(AD.this);
            }
        });

        refreshTimeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopValueSelector popValueSelector = PopValueSelector.factory.newInstance(11, refreshTimeItems, refreshTimeIndex);
                popValueSelector.setTitleRes(R.string.ad_pic_play_time);
                popValueSelector.showInFragment(AD.this);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.fragment_setting_ad, container, false);

        // Registered before the popups can be opened, so their SettingEvent results reach
        // onSettingEvent.
        registerBus();
        loadState();
        findViews();
        setupViews();

        return rootView;
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        // Types other than 10 and 11 are ignored.
        int type = event.getType();

        if (type == 10) {
            // The value is used as an array index without a range check. It changes only the
            // static index and the label; AppSettings is updated later, in notifyClose.
            waitTimeIndex = event.getValueInt();
            waitTimeTv.setText(waitTimeItems[waitTimeIndex]);
        }

        if (type == 11) {
            // Same handling as type 10, for the picture play time row.
            refreshTimeIndex = event.getValueInt();
            refreshTimeTv.setText(refreshTimeItems[refreshTimeIndex]);
        }
    }
}
