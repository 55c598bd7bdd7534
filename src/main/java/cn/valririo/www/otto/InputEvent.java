/*
 * Carries input data: a type code, a result-type code, a data string and an extra string. extra
 * has a setter but no getter, so it is read from its public field. Every field starts at 0 or null
 * after default construction.
 */
package cn.valririo.www.otto;

public class InputEvent {
    public String extra;
    public int type;
    public int resultType;
    public String data;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
