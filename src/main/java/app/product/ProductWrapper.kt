/*
 * Wraps a single Product and exposes it as a read-only property.
 */
package app.product

import cn.valririo.www.mo.Product

class ProductWrapper(val product: Product)
