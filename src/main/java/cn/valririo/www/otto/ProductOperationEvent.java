/*
 * Pairs a type code with a result code. Both are plain ints that start at 0 and have getters and
 * setters.
 */
package cn.valririo.www.otto;

public class ProductOperationEvent {
    public int type;
    public int result;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
