/*
 * Mutable holder for a count, a label and a state integer that starts at 0. It has only getters
 * and setters.
 */
package app.valririo.ui;

public class ValueHolder {
    private int count;
    private String label;
    private int state = 0;

    public int getCount(){
        return this.count;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState(){
        return this.state;
    }

    public String getLabel(){
        return this.label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
