// Stand-in for the converter pair of an outside scale-data SDK (not in the tree, not served): one
// converter per scale protocol, as port/ScalesConverter.kt reads them.
package com.pelviza.internal.common

class ConverterMap(val twsConverter: IConverter?, val ftpConverter: IConverter?)
