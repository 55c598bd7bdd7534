/*
 * Lets the user pick a date folder from the account's UpYun collect directory, then downloads that
 * folder's jpg images that have no matching xml file into the local label directory. onCreateView
 * starts a background thread running loadDateFolders, which keeps eight-character folder names,
 * reverses their order and hands them to LabelDateAdapter on the UI thread. Tapping a row sets
 * selectedFolder. The ok button runs startLabeling on labelingThread, which fills pendingItems and
 * totalCount and then calls downloadPendingImages. Network reads happen off the UI thread, and
 * view changes are posted back through runOnUiThread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;

import com.upyun.library.common.UpConfig;
import com.upyun.library.common.UpException;
import com.upyun.library.common.UpYun;

import app.beldavo.AiImageManager;
import app.config.RamStatic;
import app.settings.NetworkUtil;
import log.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AiLabelDateChooseFragment extends BaseFragment implements Runnable {
    @BindView(R.id.close_ib)
    ImageView close_iv;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;

    /**
     * Created in onCreateView and then used from background threads by loadDateFolders and
     * startLabeling.
     */
    UpYun upYunClient;
    /**
     * Filtered date folders, filled on the loader thread before the adapter exists; the adapter
     * and the row click listener index into it by list position.
     */
    private List<UpYun.FolderItem> folderList;
    /**
     * Null until a row is tapped, and the ok button refuses to start while it is null; its name is
     * the middle path segment for both the directory listing and each download.
     */
    private UpYun.FolderItem selectedFolder;
    private LabelDateAdapter labelAdapter;
    /**
     * Field initializers run at construction, so RamStatic.valririoAccount must already hold an
     * account when this fragment is instantiated.
     */
    private String basePath = "/images/collect/" + RamStatic.valririoAccount.getAccount().toLowerCase();
    private Thread loaderThread;
    private Thread labelingThread;
    /**
     * Queue of jpg items still to download; startLabeling replaces it on each run, and
     * downloadPendingImages shrinks it from the front.
     */
    private List<UpYun.FolderItem> pendingItems = null;

    /**
     * Size of pendingItems when the queue was built; it stays fixed while the queue shrinks and is
     * the divisor for the progress percentage.
     */
    private int totalCount;

    @Override
    public void run() {
    }

    // 逐个下载待标注的jpg图片到本地
    private void downloadPendingImages() {
        // Each pass downloads only the head of pendingItems. After a successful read it removes
        // that item and the loop moves on to the next one. A failed read or an exception ends the
        // loop and tells the user, and the rest of the list stays queued.
        while (ListUtil.isNotEmpty(pendingItems)) {
            // Example: totalCount 5 with 3 items left gives (5-3)*100/5 = 40. Multiplying before
            // dividing keeps integer precision, and totalCount is nonzero here because
            // startLabeling only calls this method when it is above zero.
            int val = (totalCount - pendingItems.size()) * 100 / totalCount;
            Logger2.debug("下载进度=" + val);
            // This loop runs on the labeling thread, so the close icon and the hidden button bar
            // are set through the UI thread on every pass.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    close_iv.setVisibility(View.VISIBLE);
                    bottomLl.setVisibility(View.GONE);
                }
            });

            // The local file keeps the remote file name under AiImageManager.labelPath, while the
            // remote source path is basePath/date/name.
            String finalDestFilepath = AiImageManager.labelPath + File.separator + pendingItems.get(0).name;
            String finalSrcFilepath = basePath + File.separator + selectedFolder.name + File.separator + pendingItems.get(0).name;
            File saveFile = new File(finalDestFilepath);
            try {
                boolean getResult = upYunClient.readFile(finalSrcFilepath, saveFile);
                // 下载完一个就立刻开启下一个下载
                if (getResult == true) {
                    // Removal happens before the log line and the failure check, so the item is
                    // dropped only on success and the next pass reads the new head.
                    pendingItems.remove(pendingItems.get(0));
                }
                Logger2.debug(finalSrcFilepath + " 下载" + resultText(getResult) + "，保存到 " + saveFile.getAbsolutePath());
                if (!getResult) {
                    showToast("图片下载失败，剩余图片未下载");
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                showToast("图片下载失败，剩余图片未下载");
                return;
            } catch (UpException e) {
                e.printStackTrace();
                showToast("图片下载失败，剩余图片未下载");
                return;
            }
        }
    }

    /**
     * Runs on labelingThread. It lists the selected date folder, queues every jpg whose name has
     * no xml counterpart, and downloads the queue. When offline it posts a warning dialog to the
     * UI thread.
     */
    public void startLabeling() {
        if (!NetworkUtil.isConnected()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.net_error_warning);
                    warningDialogFragment.setHideCancel(true);
                    warningDialogFragment.showInFragment(AiLabelDateChooseFragment.this);
                }
            });
        }

        try {
            List<UpYun.FolderItem> list = upYunClient.readDir(basePath + File.separator + selectedFolder.name);
            if (ListUtil.isNotEmpty(list)) {
                // 读取有xml格式的文件名（删除xml\.格式后与jpg对应）列表
                List<String> xmlFileNameList = new ArrayList<>();
                pendingItems = new ArrayList<>(list.size());

                for (UpYun.FolderItem item : list) {
                    Logger2.debug(item);
                    if (item.name != null && item.name.endsWith(".xml")) {
                        // Example: "0001.xml" becomes "0001.jpg", so the next loop can match it
                        // against jpg names.
                        xmlFileNameList.add(item.name.replace(".xml", ".jpg"));
                    }
                }

                // 对比并记录差值如果差值不为0则开启下载jpg
                for (UpYun.FolderItem item : list) {
                    // Example: a folder holding a.jpg, a.xml and b.jpg queues only b.jpg. Entries
                    // with a null name are skipped in both loops.
                    if (item.name != null && item.name.endsWith(".jpg") && !xmlFileNameList.contains(item.name)) {
                        pendingItems.add(item);
                    }
                }

                totalCount = pendingItems.size();
                if (totalCount > 0) {
                    downloadPendingImages();
                } else {
                    showToast("该日期下的图片已经被标注过了，无需重复标注");
                }
            } else {
                showToast("该日期下没有需要标注的图片");
            }
        } catch (IOException e) {
            // Listing failures are only printed; the user sees no toast in this path.
            e.printStackTrace();
        } catch (UpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread started in onCreateView, because readDir does network I/O.
     */
    public void loadDateFolders() {
        try {
            List<UpYun.FolderItem> list = upYunClient.readDir(basePath);
            folderList = new ArrayList<>(list.size());
            for (UpYun.FolderItem upYunFolderItem : list) {
                // Keeps entries whose type is "Folder" in any letter case and whose name is
                // exactly eight characters long; files and other folders are dropped.
                if ("Folder".equalsIgnoreCase(upYunFolderItem.type)
                        && upYunFolderItem.name != null && upYunFolderItem.name.length() == 8) {
                    folderList.add(upYunFolderItem);
                }
            }

            if (folderList == null) {
                Logger2.debug("'" + basePath + "'目录下没有文件。");
            } else {
                // Reverses the server's listing order, so the last listed folder shows first in
                // the list.
                Collections.reverse(folderList);
                for (int i = 0; i < folderList.size(); i++) {
                    Logger2.debug(folderList.get(i));
                }
                Logger2.debug("'" + basePath + "'目录总共有 " + folderList.size() + " 个文件。");

                Activity activity = getActivity();
                // The fragment can be detached while the listing runs; then the list is never
                // shown.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is created only here, after folderList is filled, because
                        // getCount reads folderList directly.
                        labelAdapter = new LabelDateAdapter();
                        listview.setAdapter(labelAdapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The row position indexes folderList directly;
                                // notifyDataSetChanged redraws the rows after the selection
                                // changes.
                                selectedFolder = folderList.get(i);
                                labelAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException shows a toast; an UpException is just printed.
            showToast("读取日期目录失败，请检查网络");
        } catch (UpException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_label_date_choose, container, false);
        // Binding fills the @BindView fields and routes the cancel, ok and close clicks to
        // onViewClicked.
        ButterKnife.bind(this, rootView);

        if (!NetworkUtil.isConnected()) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.net_error_warning);
            warningDialogFragment.setHideCancel(true);
            warningDialogFragment.showInFragment(this);
        }

        upYunClient = new UpYun("your-bucket-name", UpConfig.OPERATER, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadDateFolders();
            }
        }).start();

        loaderThread = new Thread(this);

        return rootView;
    }

    @OnClick({R.id.cancel_btn, R.id.close_btn, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.close_btn:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                if (selectedFolder == null) {
                    showToast("请先选择日期");
                    break;
                }
                // Taps are ignored while an earlier labeling thread is still alive, so only one
                // download run happens at a time.
                if (labelingThread != null && labelingThread.isAlive()) {
                    break;
                }
                labelingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startLabeling();
                    }
                });
                labelingThread.start();
                break;
        }
    }

    /**
     * Turns the read result into the word appended to the download log line.
     */
    private String resultText(boolean getResult) {
        return getResult ? " 成功" : " 失败";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * One row per entry of folderList; each row shows the folder name.
     */
    class LabelDateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return folderList.size();
        }

        @Override
        public Object getItem(int i) {
            return folderList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_label_date, viewGroup, false);
            }

            // The holder is cached in the view tag, so a recycled row reuses its looked-up child
            // views instead of calling findViewById again.
            DateViewHolder dateViewHolder = (DateViewHolder) view.getTag();
            if (dateViewHolder == null) {
                dateViewHolder = new DateViewHolder(view);
                view.setTag(dateViewHolder);
            }

            dateViewHolder.bindPosition(i);
            return view;
        }


        /**
         * Looks up a row's four child views once; bindPosition sets only the date text, and the
         * remaining views are left as the layout sets them.
         */
        class DateViewHolder {
            TextView dateTv;
            TextView remainTv;
            TextView stateTv;
            ProgressBar progressBar;

            /**
             * Stays -1 until the holder is first bound to a row.
             */
            int position = -1;

            void bindPosition(int position) {
                this.position = position;
                UpYun.FolderItem folderItem = folderList.get(position);
                dateTv.setText(folderItem.name);
            }

            public DateViewHolder(View view) {
                dateTv = view.findViewById(R.id.date_tv);
                remainTv = view.findViewById(R.id.remain_tv);
                stateTv = view.findViewById(R.id.state_tv);
                progressBar = view.findViewById(R.id.progress_bar);
            }
        }
    }
}
