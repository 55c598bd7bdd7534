/*
 * Shows the device's photos grouped by folder in a grid, lets the user select photos up to a
 * limit, take new photos with a built-in or USB camera, and open photos in an editor fragment
 * added to the hosting PhotoPickerActivity. onCreate reads the arguments packed by newInstance and
 * builds the grid adapter over a shared folders list that an asynchronous loader fills later.
 * onCreateView then wires the folder popup, camera tile, selection listeners and OK button to that
 * same list and adapter. The selection itself lives in the grid adapter and is read back through
 * getSelectedPaths, getSelectedIds, getCurrentImage and isConfirmed. setPickMode has to be called
 * before onCreateView, because the click and selection listeners are chosen there from pickMode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.camera.InnerCameraActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.camera.InnerCameraActivityByUsb;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;

import com.serenegiant.usb.DeviceFilter;

import com.squareup.otto.Subscribe;

import app.valririo.ui.ValueHolder;
import app.valririo.ui.PhotoDirectoryAdapter;

import app.ui.ResourceUtil;

import com.bumptech.glide.Glide;

import log.Logger2;

import ui.callback.OnSelectListener;
import ui.callback.OnViewActionListener;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.entity.PhotoDirectory;

import media.PhotoCameraHelper;
import media.PhotoLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends BaseFragment {
    /**
     * Set only when the OK button is tapped, just before the activity is asked to finish with a
     * result.
     */
    private boolean confirmed = false;

    /**
     * The same list instance is handed to both the grid adapter and the folder adapter, so it is
     * refilled in place rather than reassigned. It becomes null after a final detach.
     */
    private List<PhotoDirectory> folders;
    /**
     * Vertical scroll distance in pixels for one onScrolled callback; faster scrolls pause Glide
     * image loading.
     */
    private int scrollThreshold = 200;
    private PhotoCameraHelper cameraHelper;
    private PhotoGridAdapter gridAdapter;
    private PhotoDirectoryAdapter folderAdapter;
    /**
     * Selection limit from the "count" argument, 5 when absent; also used in the over-limit toast
     * and the OK button label.
     */
    int maxCount;
    int columnCount;
    private int pickMode;
    /**
     * Index into folders of the directory the grid shows, kept in step with the grid adapter's
     * current directory index.
     */
    int folderIndex = 0;
    /**
     * The last ValueHolder received with state 1 in onImageGot, so the next such event can drop
     * its photo from the selection; single-pick mode clears it when another photo is chosen.
     */
    private ValueHolder currentImage;

    private ArrayList<String> initialPaths;
    private ArrayList<Integer> initialIds;
    private int target;
    private TextView backTv;
    private Button folderBtn;
    private Button okBtn;

    public PhotoPickerFragment() {
        super();
    }

    /**
     * With the camera tile shown, grid positions run one ahead of photo indices, so a tap at grid
     * position 3 opens photo index 2. The editor gets every path in the current folder and the
     * start index, and nothing opens when the folder is empty. The host must be a
     * PhotoPickerActivity for the cast to succeed.
     */
    private void openImageEdit(int position, boolean hasCamera) {
        if (hasCamera) {
            position--;
        }
        List<String> photos = gridAdapter.getCurrentPhotoPaths();

        if (ListUtil.isNotEmpty(photos)) {
            ImageEditFragment fragment = ImageEditFragment.newInstance(photos, position, pickMode == 1, target);
            ((PhotoPickerActivity) getActivity()).addFragment(fragment);
        }
    }

    /**
     * Packs the arguments under the keys that onCreate reads back. initialPaths and initialIds are
     * paired by index, because onCreateView reads initialIds at every index of initialPaths.
     */
    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, int column, int maxCount, ArrayList<String> initialPaths, ArrayList<Integer> initialIds, int target) {
        Bundle args = new Bundle();

        args.putBoolean("camera", showCamera);
        args.putBoolean("gif", showGif);
        args.putInt("column", column);
        args.putInt("count", maxCount);
        args.putIntegerArrayList("photoIds", initialIds);
        args.putStringArrayList("photos", initialPaths);
        args.putInt("ARG_TARGET", target);

        PhotoPickerFragment fragment = new PhotoPickerFragment();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Ids come out in the same order as the adapter's selected list; inserting at index is an
     * append here, because index always equals the list's current size.
     */
    public ArrayList<Integer> getSelectedIds() {
        List<Photo> selected = gridAdapter.getSelectedPhotos();
        ArrayList<Integer> resultList = new ArrayList<Integer>();
        for (int index = 0; index < selected.size(); index++) {
            resultList.add(index, selected.get(index).getId());
        }
        return resultList;
    }

    /**
     * position indexes the current folder's photo list directly, with no camera offset. While
     * folders is still empty, folderIndex 0 is not below its size, so the call does nothing.
     */
    public void selectFromFolder(int position) {
        if (folderIndex < folders.size()) {
            gridAdapter.toggleSelection(folders.get(folderIndex).getPhotos().get(position));
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the camera launch in the header click listener. On success, the
        // new photo goes to the front of the first folder with its path hash as its id, the grid
        // switches to that folder, and the editor opens at index 0 with no camera offset, since 0
        // is already a photo index.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            cameraHelper.addPhotoToGallery();
            // When no folders have loaded yet, the photo is only added to the gallery.
            if (folders.size() > 0) {
                String path = cameraHelper.getCurrentPhotoPath();
                PhotoDirectory folder = folders.get(0);
                folder.getPhotos().add(0, new Photo(path.hashCode(), path));
                folder.setCoverPath(path);
                gridAdapter.setCurrentDirectoryIndex(0);
                gridAdapter.notifyDataSetChanged();
                folderBtn.setText(folder.getName());
                folderIndex = 0;
                openImageEdit(0, false);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folders = new ArrayList<PhotoDirectory>();
        // Absent arguments fall back to 5 photos, 3 columns and a shown camera tile.
        maxCount = getArguments().getInt("count", 5);
        columnCount = getArguments().getInt("column", 3);
        boolean showCamera = getArguments().getBoolean("camera", true);
        initialPaths = getArguments().getStringArrayList("photos");
        initialIds = getArguments().getIntegerArrayList("photoIds");
        target = getArguments().getInt("ARG_TARGET", 0);


        // Built over the still-empty shared list; it fills when the loader callback below runs.
        gridAdapter = new PhotoGridAdapter(getContext(), folders, columnCount, maxCount);
        gridAdapter.setShowCamera(showCamera);

        Bundle mediaStoreArgs = new Bundle();
        mediaStoreArgs.putBoolean("SHOW_GIF", getArguments().getBoolean("gif"));
        // The callback replaces the shared list's contents in place, so both adapters, which hold
        // that same list, see the loaded folders after the notify calls.
        PhotoLoader.loadPhotoFolders(getActivity(), mediaStoreArgs, new PhotoLoader.LoadCallback() {
            @Override
            public void onLoaded(List<PhotoDirectory> folders) {
                PhotoPickerFragment.this.folders.clear();
                PhotoPickerFragment.this.folders.addAll(folders);
                gridAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
            }
        });
        // The helper's state is saved in onSaveInstanceState and restored in onViewStateRestored,
        // so the path of a photo being taken survives recreation.
        cameraHelper = new PhotoCameraHelper(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance across configuration changes; onDetach skips clearing folders in
        // that case, so the retained data stays usable.
        setRetainInstance(true);
        final View root = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        // Subscribes this fragment so the @Subscribe method onImageGot receives ValueHolder
        // events.
        registerBus();
        folderAdapter = new PhotoDirectoryAdapter(folders);
        final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        recyclerView.setAdapter(gridAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds right and bottom gaps between cells; see GridSpacingDecoration for how the last
        // column's gap is derived.
        recyclerView.addItemDecoration(new GridSpacingDecoration());

        backTv = (TextView) root.findViewById(R.id.back_tv);
        folderBtn = (Button) root.findViewById(R.id.button);
        okBtn = (Button) root.findViewById(R.id.ok_btn);

        // Folder chooser anchored under the folder button; its height is set each time it is
        // shown.
        final ListPopupWindow popupListFiles = new ListPopupWindow(getActivity());
        popupListFiles.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupListFiles.setAnchorView(folderBtn);
        popupListFiles.setAdapter(folderAdapter);
        popupListFiles.setModal(true);
        popupListFiles.setDropDownGravity(Gravity.BOTTOM);

        // Events
        popupListFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupListFiles.dismiss();
                PhotoDirectory folder = folders.get(position);
                folderBtn.setText(folder.getName());
                gridAdapter.setCurrentDirectoryIndex(position);
                gridAdapter.notifyDataSetChanged();
                folderIndex = position;
            }
        });

        // In pick mode 2 no item click listener is set here. Otherwise a tap opens the editor
        // unless the selection has already reached maxCount, in which case a toast is shown
        // instead.
        if (pickMode != 2) {
            gridAdapter.setItemClickListener(new OnViewActionListener() {
                @Override
                public void onViewAction(View view, int position, boolean showCamera) {
                    int size = gridAdapter.getSelectedItemCount();
                    if (size >= maxCount) {
                        showToast(getString(R.string.__picker_over_max_count_tips, maxCount));
                    } else {
                        openImageEdit(position, showCamera);
                    }
                }
            });
        }

        // The header is the camera tile. The image file is created first and its absolute path is
        // sent as the "path" extra. Any exception, from creating the file or from starting the
        // activity, ends in the camera toast.
        gridAdapter.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    File photoFile = cameraHelper.createImageFile();
                    Intent intent = null;

                    // Prefer the USB camera activity when a USB camera is attached
                    if (ListUtil.isNotEmpty(DeviceFilter.getCameraDeviceList(ManagerApp.getInstance()))) {
                        intent = new Intent(getContext(), InnerCameraActivityByUsb.class);
                    } else {
                        intent = new Intent(getContext(), InnerCameraActivity.class);
                    }
                    intent.putExtra("path", photoFile.getAbsolutePath());
                    PhotoPickerFragment.this.startActivityForResult(intent, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToastRes(R.string.camera_not_working);
                }

            }
        });

        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Toggles the popup, sizing it to 80% of the root view's height each time (a 1000 px root
        // gives 800 px); it is not shown while the activity is finishing.
        folderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupListFiles.isShowing()) {
                    popupListFiles.dismiss();
                } else if (!getActivity().isFinishing()) {
                    popupListFiles.setHeight(Math.round(root.getHeight() * 0.8f));
                    popupListFiles.show();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                ((PhotoPickerActivity) getActivity()).finishWithResult();
            }
        });

        // Pick mode 1: tapping an unselected photo toggles it through toggleSelection. When under
        // the limit the editor opens first; at the limit a toast is shown. The camera offset is
        // applied only when the camera tile is shown. Taps on already-selected photos change
        // nothing in this listener.
        if (pickMode == 1) {
            gridAdapter.setCameraListener(new OnSelectListener() {
                @Override
                public boolean onSelect(int position, Photo photo, boolean selected, int selectedItemCount) {
                    if (selected) {
                    } else {
                        int size = gridAdapter.getSelectedItemCount();
                        if (size >= maxCount) {
                            showToast(getString(R.string.__picker_over_max_count_tips, maxCount));
                            gridAdapter.toggleSelection(photo);
                        } else {
                            openImageEdit(position, gridAdapter.shouldShowCamera());
                            gridAdapter.toggleSelection(photo);
                        }
                    }
                    return true;
                }
            });
        } else {
            gridAdapter.setCameraListener(new OnSelectListener() {
                @Override
                public boolean onSelect(int position, Photo photo, boolean selected, int selectedItemCount) {
                    // selectedItemCount is the count before this tap and selected tells whether
                    // the photo is already chosen, so this is the count after the tap: with 2
                    // selected, tapping a new photo gives 3, and tapping a selected one gives 1.
                    int maybeSelectedCount = selectedItemCount + (selected ? -1 : 1);

                    // Single-pick: choosing a photo not already in the selection empties the
                    // selection and currentImage first, so the new photo replaces the old one.
                    if (maxCount <= 1) {
                        List<Photo> photos = gridAdapter.getSelectedPhotos();
                        if (!photos.contains(photo)) {
                            photos.clear();
                            currentImage = null;
                            gridAdapter.notifyDataSetChanged();
                        }
                        return true;
                    } else {
                        // With maxCount 5 and 5 already selected, tapping a new photo gives 6, so
                        // the toast is shown and false is returned; otherwise the OK label shows
                        // the new count against the limit.
                        if (maybeSelectedCount <= maxCount) {
                            okBtn.setText(getString(R.string.__picker_done_with_count, maybeSelectedCount, maxCount));
                            return true;
                        } else {
                            showToast(getString(R.string.__picker_over_max_count_tips, maxCount));
                            return false;
                        }
                    }
                }
            });
        }

        // Image requests pause while the grid moves more than scrollThreshold pixels per callback,
        // and resume on slower movement or when scrolling goes idle; every call is skipped while
        // the activity is finishing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!getActivity().isFinishing()) {
                        Glide.with(getActivity()).resumeRequests();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!getActivity().isFinishing()) {
                    if (Math.abs(dy) > scrollThreshold) {
                        Glide.with(getActivity()).pauseRequests();
                    } else {
                        Glide.with(getActivity()).resumeRequests();
                    }
                }
            }
        });

        // Preselected photos are added straight to the adapter's selected list, each using the id
        // at the same index in initialIds.
        if (initialPaths != null && initialPaths.size() > 0) {
            for (int index = 0; index < initialPaths.size(); index++) {
                String initialPath = initialPaths.get(index);
                Photo photo = new Photo(initialIds.get(index), initialPath);
                gridAdapter.getSelectedPhotos().add(photo);
            }
            gridAdapter.notifyDataSetChanged();
            enableDone(gridAdapter.getSelectedItemCount());

        }


        return root;
    }


    @Override
    public void onDetach() {
        boolean changingConfig = getActivity() != null && getActivity().isChangingConfigurations();
        super.onDetach();
        // After a final detach, folders is null; the null check makes a repeated call return
        // early. A detach during a configuration change keeps the retained folders.
        List<PhotoDirectory> folders = this.folders;
        if (folders == null || changingConfig) {
            return;
        }
        // After a final detach, each folder's path and photo lists are emptied before the shared
        // list itself is cleared and dropped.
        for (PhotoDirectory folder : folders) {
            folder.getPhotoPaths().clear();
            folder.getPhotos().clear();
            folder.setPhotos(null);
        }
        folders.clear();
        this.folders = null;
    }

    @Subscribe
    public void onImageGot(ValueHolder valueHolder) {

        // Events are ignored until folders have loaded. The event's count becomes the photo id and
        // its label the path. Every accepted event adds its photo to the selection; only state 1
        // also removes the photo from the previous state 1 event.
        if (folders.size() > 0) {
            Photo folder = new Photo(valueHolder.getCount(), valueHolder.getLabel());
            int action = valueHolder.getState();
            Logger2.debug("onImageGot id = " + folder.getId() + ", path = " + folder.getPath());

            // Type 1 replaces the previously got image
            if (action == 1) {
                if (currentImage != null) {

                    Photo itemToRemove = null;
                    for (Photo item : gridAdapter.getSelectedPhotos()) {
                        // Matches by path against the previous state 1 event's label and removes
                        // only the first match.
                        if (item.getPath().equals(currentImage.getLabel())) {
                            itemToRemove = item;
                            break;
                        }
                    }

                    if (itemToRemove != null) {
                        gridAdapter.getSelectedPhotos().remove(itemToRemove);
                    }
                }
                currentImage = valueHolder;
            }
            gridAdapter.getSelectedPhotos().add(folder);
            gridAdapter.notifyDataSetChanged();
            // The OK label is recounted from the adapter's selected paths after the add, and the
            // removal too in state 1.
            int c = gridAdapter.getSelectedPhotoPaths().size();
            okBtn.setText(getString(R.string.__picker_done_with_count, c, maxCount));
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera helper writes its state into the same bundle before the superclass saves its
        // own state.
        cameraHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);


    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        cameraHelper.onRestoreInstanceState(savedInstanceState);

        super.onViewStateRestored(savedInstanceState);
    }

    private void enableDone(int selectedCount) {
        okBtn.setEnabled(true);
    }

    /**
     * Derives the right gap for the last cell in a row from a five-way split of the content width
     * (screen width minus 30 dp). If the screen is 1083 px wide and 30 dp comes to 60 px,
     * contentWidth is 1023, itemWidth is 204 and spaceWidth is 1023 - 1020 = 3.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        int spaceWidth;

        public GridSpacingDecoration() {
            Point windowPar = ClickGuard.getScreenSize(getActivity());
            Logger2.debug("windowPar.x = " + windowPar.x);
            int contentWidth = windowPar.x - ResourceUtil.dipToPixels(30);
            Logger2.debug("contentWidth = " + contentWidth);
            int itemWidth = contentWidth / 5;
            Logger2.debug("itemWidth = " + itemWidth);
            spaceWidth = contentWidth - itemWidth * 5;
            Logger2.debug("spaceWidth = " + spaceWidth);
        }

        /**
         * Every cell gets a 5 dp bottom gap. The right gap is 5 dp, except for a row's last cell,
         * which gets the spaceWidth remainder instead.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            if (isLastInRow(spanCount, itemPosition)) {
                outRect.right = spaceWidth;
            } else {
                outRect.right = ResourceUtil.dipToPixels(5);
            }
            outRect.bottom = ResourceUtil.dipToPixels(5);
        }

        /**
         * Positions are adapter positions, so the camera tile counts as a cell: with spanCount 3,
         * positions 2, 5 and 8 end their rows.
         */
        private boolean isLastInRow(int spanCount, int itemPosition) {
            return (itemPosition + 1) % spanCount == 0;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }

    public ValueHolder getCurrentImage() {
        return currentImage;
    }

    public ArrayList<String> getSelectedPaths() {
        return gridAdapter.getSelectedPhotoPaths();
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Read only in onCreateView: 1 opens the editor when an unselected photo is selected, 2 leaves
     * grid item clicks without a listener, and other values use the counting selection listener.
     */
    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
