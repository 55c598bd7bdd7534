package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One task of a stocktaking scheme on a shelf; status 0, 1 or 2 as StocktakingShelvesSetting
 * ranks them.
 */
public class StocktakingSchemeTask implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
