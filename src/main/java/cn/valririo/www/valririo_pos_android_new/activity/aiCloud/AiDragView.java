/*
 * Shows one draggable box per product over a camera preview and turns the boxes into label data in
 * camera coordinates. addProductLayout creates an AiDragSubView for a product, gives it a size, a
 * unique identity, the shared delete hint and the callback, and records it in dragLayouts. Each
 * onDraw then gives every box its bounds and delete threshold and rebuilds the label list in
 * labelData from the boxes' positions. A box reports deletion through onDeleteMove, which removes
 * it from both the view tree and the list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ResourceUtil;
import cn.valririo.www.mo.AiLabelData;
import cn.valririo.www.mo.AiLabelProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkProduct;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class AiDragView extends RelativeLayout implements AiDragSubView.DeleteMoveCallback {

    private Context context;

    /*容纳所有子view可移动区域的宽和高*/
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Incremented on each add and never reset, so identities stay unique within this view even
     * after boxes are deleted.
     */
    private int nextIdentity = 0; // 下一个自定义子View的Id
    /**
     * The right and bottom clamps in onDraw use the same 960 and 540 that are passed here.
     */
    AiLabelData labelData;
    //存放所有可移动子view
    private List<AiDragSubView> dragLayouts;

    private int minHeight = 50;
    private int minWidth = 50;

    private TextView deleteHint;
    private boolean deleteHintAdded = false;

    /**
     * Passed to every box as its delete threshold on each draw.
     */
    private int labelWidth = 120;
    private int labelHeight = 60;
    public DragCallback callBack;
    //布局和相机分辨率的比例
    public static double scaleRatio = 1.515;
    public static int paddingPx;
    public static int marginPx;

    public AiDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, this);
    }

    /**
     * The context is cast to Activity, so this view must be created with an Activity context; any
     * other context makes construction fail with a ClassCastException.
     */
    private void initView(Context c, AiDragView m) {
        this.context = c;
        dragLayouts = new ArrayList<>();
        //布局的padding和margin;
        paddingPx = ResourceUtil.getDimenPx((Activity) context, R.dimen.ai_label_padding);
        marginPx = ResourceUtil.getDimenPx((Activity) context, R.dimen.ai_label_margin);
        labelData = new AiLabelData(960, 540, 3);

    }

    @Override
    public void onDeleteMove(int identity) {
        // The loop stops at the first match. The bound n was read before the removal, so going on
        // after a removal would read past the end of the shrunk list.
        for (int i = 0, n = dragLayouts.size(); i < n; i++) {
            if (dragLayouts.get(i).getIdentity() == identity) {
                removeView(dragLayouts.get(i));
                dragLayouts.remove(dragLayouts.get(i));
                break;
            }
        }
    }

    //添加一张商品
    public void addProductLayout(RelativeLayout rl, SdkProduct product, int left, int top, int right, int bottom,
                                 boolean fixedSize, int minWidth, int minHeight, boolean isLocationRight) {
        AiDragSubView subView = new AiDragSubView(context, this);
        subView.setName(product.getName());
        subView.setBarcode(product.getBarcode());
        subView.setClickable(true);
        subView.setMinHeight(minHeight);
        subView.setMinWidth(minWidth);
        int width = right - left;
        int height = bottom - top;
        width = width >= minWidth ? width : minWidth;
        height = height >= minHeight ? height : minHeight;

        LayoutParams ll = new LayoutParams(width, height);
        ll.setMargins(left, top, 0, 0);

        if (isLocationRight) {
            // The -1 is RelativeLayout.TRUE, so this rule aligns the box's right edge with this
            // view's right edge.
            ll.addRule(ALIGN_PARENT_RIGHT, -1);
        }
        subView.setLayoutParams(ll);
        View view = LayoutInflater.from(this.context).inflate(R.layout.aicloud_drag_sub_view_normal, null);
        TextView nameTv = view.findViewById(R.id.name_tv);
        nameTv.setText(product.getName());
        subView.addView(view);
        subView.setFixedSize(fixedSize);
        subView.setOnDeleteMoveLayout(this);
        // Post-increment: the first box gets 0, the next gets 1, and so on.
        subView.setIdentity(nextIdentity++);
        // The delete hint is shared by all boxes. It is created and added on the first call, and
        // again once removeAllViews has taken it out; every box gets the hint that is shown.
        if (!deleteHintAdded || deleteHint.getParent() != this) {
            deleteHint = new TextView(context);
            deleteHint.setText("拖到此处删除");
            deleteHint.setTextColor(getResources().getColor(R.color.aicloud_label_color));
            deleteHint.setTextSize(18);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Compact screens get a shorter, smaller label at the right edge; other screens get
            // the full label centred at the bottom.
            if (ClickGuard.isCompactScreen(context)) {
                deleteHint.setText("删除");
                deleteHint.setTextSize(12f);
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.addRule(CENTER_HORIZONTAL);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            }
            layoutParams.setMargins(0, 0, 0, 10);
            deleteHint.setLayoutParams(layoutParams);
            deleteHint.setGravity(Gravity.CENTER);
            Drawable drawable = getResources().getDrawable(R.drawable.ai_delete_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            deleteHint.setCompoundDrawables(drawable, null, null, null);
            deleteHint.setVisibility(INVISIBLE);
            this.addView(deleteHint);
            deleteHintAdded = true;
        }
        // Every box receives the same hint instance, the one currently added to this view.
        subView.setDeleteView(deleteHint);
        subView.setBottomRl(rl);
        // The box takes the callback that is set at this moment; a later setCallBack does not
        // reach boxes already added.
        subView.setCallBack(callBack);
        this.addView(subView);
        dragLayouts.add(subView);
    }

    public void resetAll() {
        //遍历移动layout
        for (int i = 0, n = dragLayouts.size(); i < n; i++) {
            dragLayouts.get(i).refreshContent();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        //计算框框的数据
        if (dragLayouts != null) {
            if (labelData.getAiLabelProducts() != null) {
                labelData.getAiLabelProducts().clear();
            }
            List<AiLabelProduct> products = new ArrayList<>(dragLayouts.size());
            //遍历移动layout
            for (int i = 0, n = dragLayouts.size(); i < n; i++) {
                AiDragSubView currentView = dragLayouts.get(i);
                //设置父布局的宽高
                dragLayouts.get(i).setSizeBounds(viewWidth, viewHeight);
                //删除所需的左右范围
                dragLayouts.get(i).setDeleteThreshold(labelWidth, labelHeight);
                //设置框框的数据
                AiLabelProduct aiLabelProduct = new AiLabelProduct();
                aiLabelProduct.setBarcode(currentView.getBarcode());
                aiLabelProduct.setName(currentView.getName());

                //scaleRatio 布局和相机分辨率的比例
                int labelLeft = (int) ((currentView.getX() + paddingPx + marginPx) / scaleRatio);
                int labelTop = (int) ((currentView.getY() + marginPx) / scaleRatio);
                //label右下角坐标
                int labelRight = (int) ((currentView.getX() + currentView.getWidth() - paddingPx - marginPx) / scaleRatio);
                int labelBottom = (int) ((currentView.getY() + currentView.getHeight() - paddingPx * 2) / scaleRatio);

                // Left and top are floored at 0, and right and bottom are capped at 960 and 540;
                // the other side of each pair is not clamped.
                labelLeft = labelLeft < 0 ? 0 : labelLeft;
                labelTop = labelTop < 0 ? 0 : labelTop;
                labelRight = labelRight > 960 ? 960 : labelRight;
                labelBottom = labelBottom > 540 ? 540 : labelBottom;
                aiLabelProduct.setXmin(labelLeft);
                aiLabelProduct.setYmin(labelTop);
                aiLabelProduct.setXmax(labelRight);
                aiLabelProduct.setYmax(labelBottom);
                products.add(aiLabelProduct);
                Logger2.debug("currentView....padding=", paddingPx + "");
                Logger2.debug("currentView", currentView.getName() + "坐标" + "(" + currentView.getX() + "," + currentView.getY() + ")....宽高" + "(" + currentView.getWidth() + "," + currentView.getHeight() + ")");
                Logger2.debug("currentView111", currentView.getName() + "...xmin=" + aiLabelProduct.getXmin() + ",ymin=" + aiLabelProduct.getYmin() + ",xmax=" + aiLabelProduct.getXmax() + ",ymax=" + aiLabelProduct.getYmax());
            }
            labelData.setAiLabelProducts(products);
        }
    }

    private void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    private void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * Uses this view's 50 by 50 minimums.
     */
    public void addProductWithDefaults(RelativeLayout rl, SdkProduct product, int left, int top, int right, int bottom, boolean fixedSize, boolean isLocationRight) {
        this.addProductLayout(rl, product, left, top, right, bottom, fixedSize, minWidth, minHeight, isLocationRight);
    }

    public AiLabelData getAiLabelData() {
        return labelData;
    }

    public List<AiDragSubView> getMoveLayoutList() {
        return dragLayouts;
    }

    public void setCallBack(DragCallback callBack) {
        this.callBack = callBack;
    }

    public interface DragCallback {
        void onChange();
    }
}
