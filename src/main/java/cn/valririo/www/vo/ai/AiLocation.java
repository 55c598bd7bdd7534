package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int right;
    private int bottom;
    private int width;
    private double height;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
