// Stand-in for the data-error exception of an outside scale-data SDK (not in the tree, not served).
package com.pelviza.internal.common

class ScaleDataException(message: String) : Exception(message)
