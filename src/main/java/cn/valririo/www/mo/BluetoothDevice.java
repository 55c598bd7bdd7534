package cn.valririo.www.mo;

import java.io.Serializable;

public class BluetoothDevice implements Serializable {

    private static final long serialVersionUID = 1L;
}
