/*
 * Shows barcode and count pairs as product cards in a RecyclerView. For each row it looks up the
 * product by barcode and prefers the latest locally saved AI image for that barcode. If there is
 * no such image, or its file cannot be decoded, it falls back to the product's cover image from
 * the server through the shared Volley image loader. A tap passes the row position and barcode to
 * the listener given in the constructor, and ClickGuard drops rapid repeat taps. Rows whose
 * barcode matches no product show a blank name, the count and the default background.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.RoundAngleImageView;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.ai.AiImage;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.beldavo.AiImageManager;
import app.net.ApiConfig;
import app.db.AiImageTable;
import app.db.ProductDao;
import app.db.ProductImageDao;
import log.Logger2;
import app.ui.ResourceUtil;

public class AiAnalyseAdapter extends RecyclerView.Adapter<AiAnalyseAdapter.ProductViewHolder> {

  private BaseActivity activity;
  /**
   * Each key is a product barcode and each value is the count shown through the replace_count
   * string; the adapter reads the caller's list directly, so its size is taken fresh on every
   * getItemCount call.
   */
  private List<Map.Entry<String, Integer>> entries;
  private ProductClickListener clickListener;

  public AiAnalyseAdapter(BaseActivity mActivity, List<Map.Entry<String, Integer>> entries, ProductClickListener productClickListener) {
    this.activity = mActivity;
    this.entries = entries;
    this.clickListener = productClickListener;
  }

  @Override
  public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
    if (ListUtil.isNotEmpty(entries)) {
      final String code = entries.get(position).getKey();
      SdkProduct sdkProduct = ProductDao.getInstance().findByBarcodeSimple(code);
      if (sdkProduct != null) {
        holder.nameTv.setText(sdkProduct.getName());
        holder.countTv.setText(activity.getString(R.string.replace_count, entries.get(position).getValue()));
        AiImage aiImage = AiImageTable.getInstance().findLatestByBarcode(code);
        if (aiImage != null) {
          // The local path is the model picture directory joined with the image id; decodeFile
          // yields null when the file is missing or unreadable, which sends the row to the server
          // image instead.
          Bitmap bit = BitmapFactory.decodeFile(AiImageManager.modelPicturePath + File.separator + aiImage.getImageId());
          if (bit != null) {
            // Clearing the URL first drops any URL a recycled row was still loading, so it cannot
            // replace the local bitmap; the bitmap is also set as the default image.
            holder.imageView.setImageUrl(null, null);
            holder.imageView.setDefaultImageBitmap(bit);
            holder.imageView.setImageBitmap(bit);
          } else {
            loadProductImage(sdkProduct, holder.imageView);
          }
        } else {
          loadProductImage(sdkProduct, holder.imageView);
        }
        // A new listener is attached on every bind and captures the position and product of this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (ClickGuard.isFastClick()) {
              return;
            }
            clickListener.onProductClick(position, sdkProduct.getBarcode());
          }
        });
      } else {
        // Every view field is reset here because holders are recycled. Without it, a row with an
        // unknown barcode would keep the name, image and click action of an earlier product.
        holder.nameTv.setText("");
        holder.countTv.setText(activity.getString(R.string.replace_count, entries.get(position).getValue()));
        holder.imageView.setDefaultImageResId(ResourceUtil.getProductBackground(false));
        holder.imageView.setImageUrl(null, ManagerApp.getImageLoader());
        holder.itemView.setOnClickListener(null);
      }
    }
  }

  @Override
  public int getItemCount() {
    if (ListUtil.isNotEmpty(entries)) {
      return entries.size();
    }
    return 0;
  }

  @NonNull
  @Override
  public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_analyse_item, parent, false);
    return new ProductViewHolder(view);
  }

  class ProductViewHolder extends RecyclerView.ViewHolder {

    TextView nameTv;
    TextView countTv;
    RoundAngleImageView imageView;

    public ProductViewHolder(View view) {
      super(view);
      nameTv = (TextView) view.findViewById(R.id.name_tv);
      countTv = (TextView) view.findViewById(R.id.count_tv);
      imageView = (RoundAngleImageView) view.findViewById(R.id.img);
    }
  }

  /**
   * Receives the adapter position and the product's barcode when a product row is tapped.
   */
  public interface ProductClickListener {
    void onProductClick(int pos, String barcode);
  }

  // Loads the product's cover image from the server; the last cover with a path wins
  private void loadProductImage(SdkProduct sdkProduct, NetworkImageView imageView) {
    // Asks only for rows of this barcode whose isCover flag is "1".
    String selection = "barcode=? AND isCover=?";
    String[] selectionArgs = new String[]{sdkProduct.getBarcode(), "1"};
    List<SdkProductImage> images = ProductImageDao.getInstance().queryImages(selection, selectionArgs);
    SdkProductImage lastImage = null;
    if (images.size() > 0) {
      for (SdkProductImage item : images) {
        if (item.getPath() != null && !item.getPath().equals("")) {
          // The stored path is rewritten through ImagePathUtil; the image host is prefixed later
          // when the URL is built.
          item.setPath(ImagePathUtil.getImageUrl(item.getPath()));
          lastImage = item;
        }
      }
    }
    // The product background is used both as the default and as the error image, so an empty or
    // failed load still shows a placeholder.
    imageView.setDefaultImageResId(ResourceUtil.getProductBackground(false));
    imageView.setErrorImageResId(ResourceUtil.getProductBackground(false));
    if (lastImage != null && lastImage.getPath() != null) {
      String imgUrl = ApiConfig.getImageHost() + lastImage.getPath();
      Logger2.info("imgUrl = " + imgUrl);
      imageView.setImageUrl(imgUrl, ManagerApp.getImageLoader());
    } else {
      // A null URL makes the view show its default image and drops any load left from a recycled
      // row.
      imageView.setImageUrl(null, ManagerApp.getImageLoader());
    }
  }
}
