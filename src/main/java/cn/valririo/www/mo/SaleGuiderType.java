package cn.valririo.www.mo;

/**
 * How a guider came to a sale: picked by the cashier for the line (DESIGNATED) or assigned to
 * the whole sale (RANDOM). The name is what is stored and sent.
 */
public enum SaleGuiderType {

    RANDOM, DESIGNATED
}
