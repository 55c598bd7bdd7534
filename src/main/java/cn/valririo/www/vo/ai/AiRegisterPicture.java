package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * A picture registered on the recognizer: its image id and the box it covers (left-top corner and size).
 */
public class AiRegisterPicture implements Serializable {

    private static final long serialVersionUID = 1L;

    private String picture;
    private float x;
    private float y;
    private float width;
    private float height;

    public AiRegisterPicture(String picture, float x, float y, float width, float height) {
        this.picture = picture;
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

    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    public String getPicture() {
        return picture;
    }
}
