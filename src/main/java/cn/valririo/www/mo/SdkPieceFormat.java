/*
 * Holds one piece-format string behind a getter; no setter is declared.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkPieceFormat implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pieceFormat;

    public String getPieceFormat() {
        return pieceFormat;
    }
}
