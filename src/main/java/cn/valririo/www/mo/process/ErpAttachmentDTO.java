package cn.valririo.www.mo.process;

import java.io.Serializable;

/**
 * An attachment of a standard operating procedure, as the server sends it; no caller reads its
 * fields yet.
 */
public class ErpAttachmentDTO implements Serializable {
}
