/*
 * Positions each child at the coordinates stored in its TableMapEntity tag, scaled by one uniform
 * factor so that the entity given to setData fits the size offered by the parent. onMeasure
 * computes the scale, sizes every child and sets this view's size. onLayout then reuses that scale
 * to place the children, so it depends on a prior measure pass. A finger drag moves the whole
 * layout by the offset from the down point and turns off requestLayout, which stops a later layout
 * pass from undoing the drag until setRequestLayout(true) is called.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import cn.valririo.www.vo.evvovel.TableMapEntity
import log.Logger2

class EvvoVelTableMapLayout(
    context: Context, attrs: AttributeSet?
) : ViewGroup(context, attrs) {
    /**
     * 缩放比
     */
    private var scale = 0f

    /**
     * 画板宽
     */
    private var scaledWidth = 0

    /**
     * 画板高
     */
    private var scaledHeight = 0
    private var parentEntity: TableMapEntity? = null
    private var requestLayoutEnabled = true

    /**
     * 记录点击时x坐标：
     */
    var startX = 0f

    /**
     * 记录点击时y坐标：
     */
    var startY = 0f

    fun setRequestLayout(requestLayout: Boolean) {
        this.requestLayoutEnabled = requestLayout
    }

    /**
     * While disabled, layout requests from this view or its children are dropped, so the position
     * set by a drag stays in place.
     */
    override fun requestLayout() {
        if (requestLayoutEnabled) {
            super.requestLayout()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Logger2.debug("chllll dispatchTouchEvent ev=", ev?.action)
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        Logger2.debug("chllll onInterceptTouchEvent ev=", ev?.action)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Logger2.debug("chllll", "---onLayout ")
        for (i in 0 until childCount) {
            var childView = getChildAt(i)
            // Every child must carry a TableMapEntity tag, or this cast throws.
            val entity = childView.tag as TableMapEntity
            val left = (entity.left * scale).toInt()
            val top = (entity.top * scale).toInt()
            childView.layout(left, top, left + childView.measuredWidth, top + childView.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        Logger2.debug("chllll", "onMeasure = $parentWidth")
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Example: with a parent of 1000x600 and an entity of 2000x1000, scaleX is 0.5, scaleY is
        // 0.6 and rate is 2. Scale then becomes 0.5, giving 1000x500. With no entity, every value
        // is 1 and the view becomes parentHeight square.
        val scaleX: Float = if (parentEntity != null) parentWidth * 1.0f / parentEntity!!.width else 1f
        val scaleY: Float = if (parentEntity != null) parentHeight * 1.0f / parentEntity!!.height else 1f
        val rate: Float = if (parentEntity != null) parentEntity!!.width * 1.0f / parentEntity!!.height else 1f

        // 等比缩放
        if (scaleX < scaleY) {
            scale = scaleX
            scaledWidth = parentWidth
            scaledHeight = (parentWidth / rate).toInt()
        } else {
            scale = scaleY
            scaledHeight = parentHeight
            scaledWidth = (parentHeight * rate).toInt()
        }

        for (i in 0 until childCount) {
            var childView = getChildAt(i)
            val entity = childView.tag as TableMapEntity
            val childViewWidth = (entity.width * scale).toInt()
            val childViewHeight = (entity.height * scale).toInt()
            childView.measure(
                MeasureSpec.makeMeasureSpec(childViewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childViewHeight, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(scaledWidth, scaledHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Logger2.debug("chllll", "---onTouchEvent action:${event.action}")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.x
                val moveY = event.y
                // 获取移动的距离
                val offsetX = (moveX - startX).toInt()
                // event.x is in this view's own coordinates, which shift as the view moves, so
                // comparing against the fixed down point gives the step since the last layout
                // move.
                val offsetY = (moveY - startY).toInt()
                if (offsetX == 0 && offsetY == 0) {
                    // 未移动，不处理
                } else {
                    this.requestLayoutEnabled = false
                    layout(left + offsetX, top + offsetY, right + offsetX, bottom + offsetY)
                }
            }
        }
        // Returning true claims the gesture, so the MOVE events that drive the drag keep arriving.
        return true
    }

    /**
     * This only stores the entity. It takes effect at the next measure pass.
     */
    fun setData(parentEntity: TableMapEntity) {
        this.parentEntity = parentEntity
    }
}
