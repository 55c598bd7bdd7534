package cn.valririo.www.mo;

/**
 * A county, the last level of the address picker.
 */
public class County extends Area {

    private static final long serialVersionUID = 1L;
}
