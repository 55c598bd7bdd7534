/*
 * Immutable box whose corner and size are fixed at construction; getRight and getBottom derive the
 * far edges by adding the size to the corner.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * A detection box: its left-top corner and its size, in image pixels.
 */
public class AiLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private float x;
    private float y;
    private float width;
    private float height;

    public AiLocation(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Computed on each call: x 10 with width 30 gives a right edge of 40. A negative width would
     * put this edge left of x, and nothing here rules that out.
     */
    public float getRight() {
        return x + width;
    }

    /**
     * Works the same way for height: y 5 with height 20 gives a bottom edge of 25.
     */
    public float getBottom() {
        return y + height;
    }
}
