package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiRegisterPicture implements Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int right;
    private int bottom;
    private String picture;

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

    public String getPicture() {
        return picture;
    }
}
