package business

/**
 * Whether the industry may modify or cancel a discard (loss) record; the discard screens toast
 * discard_modify_cancel_not_supported_industry otherwise.
 */
object IndustryFeature {

    // written from its callers; the tree shows no rule for which industries may modify or cancel
    // discard records, so none may.
    @JvmStatic
    fun isSupported(): Boolean = false

    @JvmStatic
    fun isSmartRetail(): Boolean = isSupported()
}
