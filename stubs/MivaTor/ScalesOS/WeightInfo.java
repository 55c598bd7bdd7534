// Stand-in for the WeightInfo class of the scale vendor's native SDK (not in the tree, not served):
// it keeps the last raw reading the native side passed to ScalesSDK; the reading's format is not known here.
package MivaTor.ScalesOS;

public class WeightInfo {
    private String raw;

    public void updata(String reading) {
        raw = reading;
    }
}
