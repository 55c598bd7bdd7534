// Stand-in for JavaStruct's struct.StructException (not on the registry).
package struct;

public class StructException extends Exception {
    public StructException(String message) {
        super(message);
    }

    public StructException(Throwable cause) {
        super(cause);
    }
}
