package listing

import cn.valririo.www.mo.GroupProduct

/**
 * One row of a cart list: a cart line (groupProduct) or a title row (no groupProduct), with the
 * view type the adapter gives it.
 */
class ProductListItem(val groupProduct: GroupProduct?, val type: Int)
