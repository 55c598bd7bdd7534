package cn.valririo.www.vo.hotkey;


public enum KeyGroup {

    MAIN, CHECKOUT;

    private int id;

    public int getId() {
        return id;
    }
}
