package cn.valririo.www.vo.hotkey;

public enum KeyGroup {
    MAIN(0), CHECKOUT(1);

    private final int id;

    KeyGroup(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The group stored under this id; an unknown id reads as MAIN.
     */
    public static KeyGroup get(int id) {
        for (KeyGroup group : values()) {
            if (group.id == id) {
                return group;
            }
        }
        return MAIN;
    }
}
