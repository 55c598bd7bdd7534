package sell.category.grid

/** Helper of the product detail panel; its callers hold it only as a field. */
class DetailHelper
