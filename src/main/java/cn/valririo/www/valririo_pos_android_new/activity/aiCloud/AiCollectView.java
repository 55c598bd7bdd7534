/*
 * Runs a camera panel that grabs a frame, can check it for plates with an on-device model, and
 * uploads it to an image store under a path for each account and day, counting successful uploads.
 * attach binds the views, registers on the event bus and opens the camera. release unregisters
 * from the bus and closes the camera. A busy flag lets only one capture run at a time:
 * startAiDetect sets it and the completion paths clear it. Bus events stop or reopen the camera as
 * the activity's state changes, or mark a restart that onResume carries out.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import app.callback.ResultCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SpeechPlayer;

import com.pospalai.bean.request.BaseAiRequest;
import com.pospalai.bean.request.FoodBakeAiRequest;
import com.pospalai.bean.response.BaseAiResponse;
import com.pospalai.bean.response.FoodBakeAiResponse;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import app.aimodel.ModelUpdateHelper;
import app.beldavo.AiImageManager;
import camera.PreviewCallback;
import camera.ProductCameraHelper;
import config.AppSettings;
import app.config.RamStatic;
import app.log.AppLogger;

import ai.model.ModelDescriptor;
import ai.model.PlateModel;
import ai.recognition.AiRecognitionManager;
import ai.recognition.CommonAiListener;
import ai.recognition.RecognizeListener;

import app.net.ExecutorPools;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * AI采集
 */

public class AiCollectView extends RelativeLayout {
  @BindView(R.id.aicloud_top_rl)
  RelativeLayout aicloudTopRl;
  @BindView(R.id.camera_view)
  UVCCameraTextureView cameraView;
  @BindView(R.id.ai_img_rl)
  RelativeLayout aiImgRl;
  @BindView(R.id.identify_product_tv)
  TextView identifyProductTv;
  @BindView(R.id.aicollect_ll)
  LinearLayout aicollectLl;
  @BindView(R.id.collect_num_tv)
  TextView collectNumTv;
  private BaseActivity activity;

  /**
   * Only calls super; view fields stay null until attach binds them.
   */
  public AiCollectView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Unregisters before closing the camera so that a later lifecycle event cannot reopen it.
   */
  public void release() {
    BusProvider.getInstance().unregister(this);
    stopCamera();
    aiImgRl = null;
    cameraView = null;
  }

  /**
   * Binds the given view's children into this object's fields, then registers for bus events;
   * restartCamera needs activity, so it is set first.
   */
  public void attach(BaseActivity activity, AiCollectView view) {
    ButterKnife.bind(this, view);
    BusProvider.getInstance().register(this);
    this.activity = activity;
    restartCamera();
  }

  /**
   * Counts successful uploads since this object was created; shown in collectNumTv and never reset
   * or saved.
   */
  private int collectCount = 0;

  /**
   * Closes any open camera, then reopens it 100 ms later on the UI thread through aicloudTopRl's
   * handler.
   */
  public void restartCamera() {
    Logger2.debug("AiCollectView....restartAiCloudCamera--->true");

    stopCamera();
    aicloudTopRl.postDelayed(new Runnable() {
      @Override
      public void run() {
        //startCamera
        ProductCameraHelper.INSTANCE.openCamera(activity, cameraView, new PreviewCallback() {
          @Override
          public void onPreviewStopped() {
            startAiDetect(true);
          }

          @Override
          public void onPreviewFrame(@NonNull byte[] frameData, @NonNull Size size) {

          }

          @Override
          public void onError(@NonNull String msg) {
          }

          @Override
          public void onStartPreview() {
          }

          @Override
          public void onSupportedSize(@NonNull List<Size> supportedSizes) {
          }
        });
        ProductCameraHelper.INSTANCE.setCompareEnabled(AppSettings.enableStockCheck);
      }
    }, 100);
  }
  /**
   * Set by startAiDetect and cleared by upload completion, an empty detection, a recognition
   * error, model-init callbacks or a missing frame; while true, every new capture request returns
   * at once.
   */
  private boolean busy = false;

  public void startAiDetect(boolean isAiCollect) {
    if (busy) {
      return;
    }
    busy = true;
    // A model capture with no model ready starts model loading and takes no frame; busy stays true
    // until the init callbacks clear it, so a later call does the capture.
    if (isAiCollect && !modelReady) {
      initAiModel();
      return;
    }
    Logger2.debug("AiCollectView....startAiDetect--->true");
    Bitmap bmp = ProductCameraHelper.INSTANCE.getFrameBitmap();
    if(bmp != null) {
      if (modelReady && isAiCollect) {
        // 模型预测
        if (AiRecognitionManager.INSTANCE.getFoodBakeRecognition() != null) {
          // The stored threshold is treated as a percentage: a setting of 60 becomes a threshold
          // of 0.6f.
          BaseAiRequest request = new FoodBakeAiRequest(settings.AppSettings.getThresholdValue() / 100f);
          request.setBitmap(bmp);
          AiRecognitionManager.INSTANCE.getFoodBakeRecognition().recognize(request, new RecognizeListener() {
            @Override
            public void onResult(@NonNull BaseAiResponse response) {
              FoodBakeAiResponse foodBakeAiResponse = (FoodBakeAiResponse) response;
              ArrayList recBoxes = foodBakeAiResponse.getRecBoxes();
              // Uploads only when at least one box was found; otherwise it shows a toast and
              // clears busy on the UI thread.
              if(ListUtil.isNotEmpty(recBoxes)){
                AppLogger.getInstance().logMessage("检测到框：" + recBoxes.size());
                uploadBitmap(bmp);
              }else{
                AiCollectView.this.post(new Runnable() {
                  @Override
                  public void run() {
                    activity.showToast("未检测到盘子");
                    busy = false;
                  }
                });
              }
            }

            @Override
            public void error(@Nullable String msg) {
              AiCollectView.this.post(new Runnable() {
                @Override
                public void run() {
                  activity.showToast(msg);
                  busy = false;
                }
              });
            }
          });
        }
      }else {
        // Reached when isAiCollect is false (a manual button press), so the frame is uploaded
        // without the model check.
        uploadBitmap(bmp);
      }
    }else{
      // No frame is available, so the camera is reopened and busy is cleared at once.
      restartCamera();
      busy = false;
    }
  }

  /**
   * Shows the loading indicator and plays the shutter sound on the UI thread, then uploads on a
   * background executor. The file is named from the current compact milliseconds plus ".jpg",
   * under "/images/collect/<lower-cased account>/<today's compact date>/".
   */
  private void uploadBitmap(Bitmap bmp) {
    AiCollectView.this.post(new Runnable() {
      @Override
      public void run() {
        activity.showLoadingRes(R.string.aicollect_uploading);
        SpeechPlayer.playShortMedia(activity, "audio/shoot_ok.mp3");
      }
    });
    Logger2.debug("AiCollectView....getBitmap--->true");
    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
      @Override
      public void run() {
        AiImageManager.uploadBitmap(
            DateUtil.getCompactMillis() + ".jpg",
            "/images/collect/" + RamStatic.valririoAccount.getAccount().toLowerCase() + "/" + DateUtil.getTodayCompactDate() + "/",
            bmp,
            new AiImageManager.UploadCallback() {
              @Override
              public void onProgress(long progress) {

              }

              @Override
              public void onComplete(boolean success, String message) {
                AiCollectView.this.post(new Runnable() {
                  @Override
                  public void run() {
                    activity.dismissLoading();
                    // On failure the toast adds the upload's message; busy is cleared in both
                    // cases once the toast shows.
                    activity.showToast(success ? "采集成功" : "采集失败" + message);
                    if (success) {
                      // The count is incremented before it is formatted, so the first success
                      // shows 1.
                      collectNumTv.setText(activity.getResources().getString(R.string.collect_num, "" + (++collectCount)));
                    }
                    busy = false;
                  }
                });
              }
            });
      }
    });
  }

  /**
   * Becomes true only through a successful init or model update, and nothing in this class sets it
   * back to false.
   */
  private boolean modelReady = false;

  /**
   * Two success paths exist: onModelReady runs the model update and marks the model ready only if
   * the update succeeds, while success() marks it ready directly. Both paths clear busy.
   */
  private void initAiModel() {
    PlateModel model = new PlateModel(activity);
    AiRecognitionManager.INSTANCE.initialize(getContext(), model, true, new CommonAiListener() {

      @Override
      public void onModelReady(@NonNull ModelDescriptor modelDescriptor) {
        ModelUpdateHelper.updateModel(activity, modelDescriptor, false, new ResultCallback() {
          @Override
          public void success() {
            busy = false;
            modelReady = true;
          }

          @Override
          public void error(String errorMsg) {
            busy = false;
          }
        });
      }

      @Override
      public void success() {
        AppLogger.getInstance().logMessage("AiCollectView initModel success");
        busy = false;
        modelReady = true;
      }

      @Override
      public void error(@Nullable String msg) {
        AiCollectView.this.activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            WarningDialogFragment.withMessage(msg).showInActivity(activity);
            // busy stays set for 8000 ms after the error dialog appears, so captures remain
            // blocked during that time.
            AiCollectView.this.postDelayed(new Runnable() {
              @Override
              public void run() {
                busy = false;
              }
            }, 8000);
          }
        });
      }
    });
  }

  @Subscribe
  public void onActivityLifeEvent(ActivityLifeEvent event) {
    // Event type 1 closes the camera; type 0 reopens it unless the helper reports it is already
    // running.
    if (event.getType() == 1) {
      stopCamera();
    } else if (event.getType() == 0) {
      if (ProductCameraHelper.INSTANCE.isRunning()) {
        return;
      }
      restartCamera();
    }
  }

  /**
   * Set by an AiEvent of type 9 and read once by onResume, which then restarts the camera.
   */
  boolean restartPending = false;

  @OnClick({R.id.aicollect_ll})
  public void onViewClicked(View view) {
    if (view.getId() == R.id.aicollect_ll) {
      // Rapid repeat taps are dropped, and so is any tap while the camera helper reports it is
      // running.
      if (ClickGuard.isFastClick()) {
        return;
      }
      if (ProductCameraHelper.INSTANCE.isRunning()) {
        return;
      }
      startAiDetect(false);
    }
  }

  private void stopCamera() {
    ProductCameraHelper.INSTANCE.release();
  }

  @Subscribe
  public void onAiEvent(AiEvent event) {
    if (event.getType() == 9) {
      restartPending = true;
    }
  }

  /**
   * Posted so it runs after the current UI work. It reapplies the stock-compare setting every
   * time, but restarts the camera only when a restart is pending.
   */
  public void onResume() {
    post(new Runnable() {
      @Override
      public void run() {
        ProductCameraHelper.INSTANCE.setCompareEnabled(AppSettings.enableStockCheck);
        if (restartPending) {
          restartPending = false;
          restartCamera();
        }
      }
    });
  }
}
