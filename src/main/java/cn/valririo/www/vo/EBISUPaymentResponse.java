/*
 * Carries an EBISU payment result: print lines behind a getter, and card and transaction values as
 * public fields read and written directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class EBISUPaymentResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> prints;
    public int BogusAccountNum;
    public int RefNum;
    public int CardType;
    public String Aid;
    public String Tc;
    public String TransID;
    public String AuthCode;
    public String Sn;

    public List<String> getPrints() {
        return prints;
    }
}
