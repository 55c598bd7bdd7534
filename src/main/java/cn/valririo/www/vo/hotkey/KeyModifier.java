package cn.valririo.www.vo.hotkey;


public enum KeyModifier {

    NONE, SHIFT, CTRL, ALT;

    private int code;

    public int getCode() {
        return code;
    }
}
