/*
 * Holds the static tables for the sm110 package: one Field array per record layout, plus maps
 * between labels and numeric codes. Each Field gives a name, a flag that is 1 only on the first
 * entry of its array, an encoding type string such as BCD, HEX, BIN, ASCII or BYTES, and a size.
 * The second entry of every array also carries a trailing positional 1. BIN entries carry
 * StatusDef maps, and later entries point back to them through StatusBit to name the flag they
 * depend on. The remaining maps pair barcode layouts, font names and print-format items with
 * numbers, and main prints one altered Field.
 */
package com.pelviza.internal.sm110

/**
 * Shop layout, and the pattern the other arrays follow: the key entry first, then RecordSize with
 * its extra positional 1, then the payload. Label is two raw BYTES units and ShopName is 309 ASCII
 * units. The size column sums to 4 + 2 + 2 + 309 = 317.
 */
val shp_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("Label", 0, "BYTES", 2),
    Field("ShopName", 0, "ASCII", 309)
)

/**
 * Layout with a one-unit BCD LinkedDeptCode, a 16-unit MGName stored as raw BYTES rather than
 * ASCII, a one-unit HEX CodeType and a one-unit BCD TaxRateNo. The sizes add up to 4 + 2 + 1 + 16
 * + 1 + 1 = 25. The key is BCD here, while scd_struct and dat_struct use HEX for their first
 * entry, so the key's encoding is not the same in every layout.
 */
val mgp_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("LinkedDeptCode", 0, "BCD", 1),
    Field("MGName", 0, "BYTES", 16),
    Field("CodeType", 0, "HEX", 1),
    Field("TaxRateNo", 0, "BCD", 1)
)

/**
 * Layout whose payload is two opaque BYTES blocks, Spec141Data of 700 units and Spec142Data of 300
 * units, after a two-unit BYTES Dummy. This table gives those blocks no inner entries, so any
 * finer split of them is not described here. The size column sums to 4 + 2 + 2 + 700 + 300 = 1008.
 */
val spe_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("Dummy", 0, "BYTES", 2),
    Field("Spec141Data", 0, "BYTES", 700),
    Field("Spec142Data", 0, "BYTES", 300)
)


/**
 * Scale-data layout whose first two entries are named scale_data_code and scale_data_size instead
 * of Code and RecordSize, so a lookup of the key or size by name must use these names. Its key is
 * HEX rather than BCD. The network values, scale_ethernet_addr at 6 units and scale_ip_addr at 4,
 * are HEX, and scale_version_num_main is raw BYTES, while most counters and dates are BCD. The 38
 * entries sum to 182 units, 84 of them in scale_reserve.
 */
val scd_struct = arrayOf(
    Field("scale_data_code", 1, "HEX", 4),
    Field("scale_data_size", 0, "HEX", 2, 1),
    Field("scale_dept", 0, "BCD", 2),
    Field("scale_rct_shop", 0, "BCD", 4),
    Field("scale_lbl_shop", 0, "BCD", 4),
    Field("scale_preset_key", 0, "BCD", 1),
    Field("scale_code", 0, "BCD", 3),
    Field("scale_i_lbl_format", 0, "BCD", 1),
    Field("scale_t_lbl_format", 0, "BCD", 1),
    Field("scale_i_bar_barcode", 0, "HEX", 1),
    Field("scale_i_bar_r_data", 0, "HEX", 1),
    Field("scale_i_bar_r_price_data", 0, "HEX", 1),
    Field("scale_i_bar_flag", 0, "BCD", 1),
    Field("scale_t_barcode", 0, "HEX", 1),
    Field("scale_t_bar_l_data", 0, "HEX", 1),
    Field("scale_t_bar_fix_l_data", 0, "BCD", 5),
    Field("scale_t_bar_flag", 0, "BCD", 1),
    Field("scale_t_bar_r_data", 0, "HEX", 1),
    Field("scale_t_bar_prt_rct", 0, "HEX", 1),
    Field("scale_prt_bar_f1", 0, "HEX", 1),
    Field("scale_last_act_date", 0, "BCD", 8),
    Field("scale_plu_call_low", 0, "BCD", 4),
    Field("scale_plu_call_upper", 0, "BCD", 4),
    Field("scale_apc_date", 0, "BCD", 3),
    Field("scale_ethernet_addr", 0, "HEX", 6),
    Field("scale_ip_addr", 0, "HEX", 4),
    Field("scale_thermal_hd_usage_ctr", 0, "BCD", 4),
    Field("scale_version_num_main", 0, "BYTES", 4),
    Field("scale_number_plu", 0, "HEX", 4),
    Field("scale_ram_size", 0, "BCD", 4),
    Field("scale_preset_group", 0, "HEX", 1),
    Field("scale_rct_sp_special_message", 0, "BCD", 1),
    Field("scale_program_update_checksum", 0, "BCD", 1),
    Field("scale_mainboard_type", 0, "BCD", 1),
    Field("scale_plu_remain", 0, "BCD", 4),
    Field("scale_data_update_date", 0, "BCD", 4),
    Field("scale_data_update_time", 0, "BCD", 4),
    Field("scale_reserve", 0, "BCD", 84)
)

/**
 * Place layout: two one-unit BCD entries, PlaceLabel and PlaceStatus, followed by a 103-unit ASCII
 * PlaceName. Sizes sum to 4 + 2 + 1 + 1 + 103 = 111.
 */
val pla_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("PlaceLabel", 0, "BCD", 1),
    Field("PlaceStatus", 0, "BCD", 1),
    Field("PlaceName", 0, "ASCII", 103)
)

/**
 * Date-and-time layout with a HEX key. Day, Month and Year follow in that order, one BCD unit
 * each, then Hour and Minute. Dummy1 (1 unit) comes before the date and Dummy2 (2 units) sits
 * between date and time. Sizes sum to 4 + 2 + 1 + 1 + 1 + 1 + 2 + 1 + 1 = 14.
 */
val dat_struct = arrayOf(
    Field("Code", 1, "HEX", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("Dummy1", 0, "BCD", 1),
    Field("Day", 0, "BCD", 1),
    Field("Month", 0, "BCD", 1),
    Field("Year", 0, "BCD", 1),
    Field("Dummy2", 0, "BCD", 2),
    Field("Hour", 0, "BCD", 1),
    Field("Minute", 0, "BCD", 1)
)

/**
 * Entry for entry the same as mgp_struct, with the same names, types and sizes, summing to 25. The
 * two are separate arrays, so an edit to one does not reach the other.
 */
val mgp_stuct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("LinkedDeptCode", 0, "BCD", 1),
    Field("MGName", 0, "BYTES", 16),
    Field("CodeType", 0, "HEX", 1),
    Field("TaxRateNo", 0, "BCD", 1)
)

/**
 * Traceability layout. Six two-unit BCD entries, Born through CuttingCountry, come first, then
 * dates, codes and supplier text. Text-like values are raw BYTES, not ASCII: ReferenceCode (20),
 * GTIN (14), LotNum (30), ContactRef (10) and the four 30-unit supplier entries. The same sizes
 * reappear in rtb_struct's TRACEABILITY_ entries, but Kind, Category and Breed are BCD here and
 * BYTES there. Sizes sum to 240.
 */
val trg_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("Born", 0, "BCD", 2),
    Field("Fatten", 0, "BCD", 2),
    Field("SlaughterHouse", 0, "BCD", 2),
    Field("SlaughterCountry", 0, "BCD", 2),
    Field("CuttingHall", 0, "BCD", 2),
    Field("CuttingCountry", 0, "BCD", 2),
    Field("ReferenceDate", 0, "BCD", 4),
    Field("CountryOfOrigin", 0, "BCD", 2),
    Field("ReferenceCode", 0, "BYTES", 20),
    Field("ReferenceType", 0, "BCD", 1),
    Field("Dummy", 0, "BYTES", 1),
    Field("TraceLink", 0, "BCD", 2),
    Field("GTIN", 0, "BYTES", 14),
    Field("Kind", 0, "BCD", 2),
    Field("Category", 0, "BCD", 2),
    Field("Breed", 0, "BCD", 2),
    Field("LotNum", 0, "BYTES", 30),
    Field("ContactRef", 0, "BYTES", 10),
    Field("EatDate", 0, "BCD", 4),
    Field("Weight", 0, "BCD", 4),
    Field("BarcodeNo", 0, "BCD", 4),
    Field("SupplierCode", 0, "BYTES", 30),
    Field("SupplierName", 0, "BYTES", 30),
    Field("SupplierAddr1", 0, "BYTES", 30),
    Field("SupplierAddr2", 0, "BYTES", 30)
)

/**
 * Password layout with four three-unit BCD entries in the order XModePwd, SModePwd, ZModePwd,
 * PModePwd. Sizes sum to 4 + 2 + 3 × 4 = 18.
 */
val pas_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("XModePwd", 0, "BCD", 3),
    Field("SModePwd", 0, "BCD", 3),
    Field("ZModePwd", 0, "BCD", 3),
    Field("PModePwd", 0, "BCD", 3)
)

/**
 * Layout whose single payload entry, Data of 1112 units, is the only entry in these tables typed
 * BARCODEDATA. A two-unit HEX Dummy sits before it, whereas spe_struct types its Dummy as BYTES.
 * Sizes sum to 4 + 2 + 2 + 1112 = 1120.
 */
val trb_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("Dummy", 0, "HEX", 2),
    Field("Data", 0, "BARCODEDATA", 1112)
)

/**
 * Layout holding one large ASCII Data entry of 10197 units behind a two-unit HEX Dummy. The total
 * is 4 + 2 + 2 + 10197 = 10205.
 */
val tbt_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("Dummy", 0, "HEX", 2),
    Field("Data", 0, "ASCII", 10197)
)

/**
 * Shares tbt_struct's 10197-unit ASCII Data entry. In place of the two-unit Dummy it has a
 * one-unit HEX ImageBytesPerHorizontalLine, so its sizes sum to 10204, one less than tbt_struct.
 * The two arrays are separate, so resizing Data in one leaves the other as it is.
 */
val ima_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("ImageBytesPerHorizontalLine", 0, "HEX", 1),
    Field("Data", 0, "ASCII", 10197)
)

/**
 * Layout with a four-unit BCD SwitchNo, one-unit HEX Status and CSize entries, a 32-unit raw BYTES
 * Name and a one-unit HEX ReferToFile. Sizes sum to 4 + 2 + 4 + 1 + 1 + 32 + 1 = 45.
 */
val kas_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("SwitchNo", 0, "BCD", 4),
    Field("Status", 0, "HEX", 1),
    Field("CSize", 0, "HEX", 1),
    Field("Name", 0, "BYTES", 32),
    Field("ReferToFile", 0, "HEX", 1)
)

/**
 * PLU layout keyed by PLUNo. PLUStatus1, PLUStatus2, PLUStatus1B and PLUStatus2B are BIN entries
 * of 2, 3, 4 and 8 units, each with that many StatusDef maps, one per unit; empty maps keep the
 * count. StatusBit(name, n, label) points at the n-th map, counting from 1. For SellByDate,
 * StatusBit("PLUStatus2", 3, "SELL BY DATE") finds the label at 0 in PLUStatus2's third map, and
 * its StatusBit2 finds it in PLUStatus1's first map. PLUStatus1B and PLUStatus2B depend on the
 * label valued 7 in PLUStatus2's third map, and 1B names 2B as ExtStatus. Every referenced status
 * entry comes earlier in the array.
 */
val plu_struct = arrayOf(
    Field("PLUNo", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field(
        "PLUStatus1",
        0,
        "BIN",
        2,
        StatusDef = arrayOf(
            mapOf(
                "UNIT" to 0,
                "UNIT PRICE" to 1,
                "SELL BY DATE" to 2,
                "USED BY DATE" to 3,
                "PACKED DATE" to 4,
                "SELL BY TIME" to 5,
                "PACKED TIME" to 6,
                "RTC PACKED TIME" to 7
            ),
            mapOf(
                "RTC SELL BY TIME" to 0,
                "PRICE BASED PER UNIT" to 1,
                "NUTRITION PRINT" to 3,
                "UNIT PRICE OVERRIDE" to 4,
                "SELL BY DATE SOURCE" to 5,
                "SECURITY TAG ISSUE CONDITION" to 6,
                "APPEND PLU DATA" to 7
            )
        ),
        StatusVal = 1
    ),
    Field(
        "PLUStatus2",
        0,
        "BIN",
        3,
        StatusDef = arrayOf(
            mapOf(
                "LABEL 1 FORMAT" to 0,
                "LABEL 2 FORMAT" to 1,
                "BARCODE FORMAT" to 2,
                "ITEM CODE" to 3,
                "MAIN GROUP CODE" to 4,
                "COST" to 5,
                "PLU TARE" to 6,
                "QUANTITY" to 7
            ),
            mapOf(
                "QUANTITY SYMBOL" to 0,
                "SPECIAL MESSAGE #" to 1,
                "INGREDIENT #" to 2,
                "DISCOUNT" to 3,
                "NUTRITION" to 4,
                "COMMODITY" to 5,
                "SPECIAL MESSAGE" to 6,
                "INGREDIENT" to 7
            ),
            mapOf(
                "SELL BY DATE" to 0,
                "SELL BY TIME" to 1,
                "USED BY DATE" to 2,
                "PACKED DATE" to 3,
                "PACKED TIME" to 4,
                "PLACE NUMBER" to 5,
                "IMAGE NUMBER" to 6,
                "PLU STATUSB & PLU STATUS 2B" to 7
            )
        ),
        StatusVal = 1
    ),
    Field("UnitPrice", 0, "BCD", 4),
    Field("LabelFormat1", 0, "HEX", 1, StatusBit = StatusBit("PLUStatus2", 1, "LABEL 1 FORMAT")),
    Field("LabelFormat2", 0, "HEX", 1, StatusBit = StatusBit("PLUStatus2", 1, "LABEL 2 FORMAT")),
    Field("BarcodeFormat", 0, "HEX", 1, StatusBit = StatusBit("PLUStatus2", 1, "BARCODE FORMAT")),
    Field("F1F2", 0, "F1F2", 1),
    Field("EANData", 0, "EAN", 6, StatusBit = StatusBit("PLUStatus2", 1, "ITEM CODE")),
    Field("MGCode", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2", 1, "MAIN GROUP CODE")),
    Field("SellByDate", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2", 3, "SELL BY DATE"), StatusBit2 = StatusBit("PLUStatus1", 1, "SELL BY DATE")),
    Field("SellByTime", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2", 3, "SELL BY TIME"), StatusBit2 = StatusBit("PLUStatus1", 1, "SELL BY TIME")),
    Field("UsedByDate", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2", 3, "USED BY DATE"), StatusBit2 = StatusBit("PLUStatus1", 1, "USED BY DATE")),
    Field("PackedDate", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2", 3, "PACKED DATE"), StatusBit2 = StatusBit("PLUStatus1", 1, "PACKED DATE")),
    Field("PackedTime", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2", 3, "PACKED TIME"), StatusBit2 = StatusBit("PLUStatus1", 1, "PACKED TIME")),

    Field("Cost", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2", 1, "COST")),
    Field("PLUTare", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2", 1, "PLU TARE")),
    Field("Quantity", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2", 1, "QUANTITY")),
    Field("QuantitySymbolType", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 2, "QUANTITY SYMBOL")),
    Field("SpecialMessageNo", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 2, "SPECIAL MESSAGE #")),
    Field("IngredientNo", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 2, "INGREDIENT #")),

    Field("PlaceNumber", 0, "HEX", 1, StatusBit = StatusBit("PLUStatus2", 3, "PLACE NUMBER")),
    Field("Image1", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),
    Field("Image2", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),
    Field("Image3", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),
    Field("Image4", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),
    Field("Image5", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),
    Field("Image6", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),
    Field("Image7", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),
    Field("Image8", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),
    Field("Image9", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),
    Field("Image10", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2", 3, "IMAGE NUMBER")),

    Field(
        "PLUStatus1B",
        0,
        "BIN",
        4,
        StatusDef = arrayOf(
            mapOf(
                "COUPLED PLU QUANTITY COPY" to 0,
                "NEGATIVE PLU (VER XX.14)" to 1,
                "PLU PRICE CHANGE" to 2,
                "PRINT WEIGHT" to 3,
                "PRINT UNIT PRICE" to 4,
                "PRINT TOTAL PRICE" to 5,
                "PRINT GROSS WT PROPOTIONAL TARE" to 6
            ),
            mapOf(),
            mapOf(),
            mapOf("PACKED DATE SOURCE" to 0)
        ),
        ExtStatus = "PLUStatus2B",
        StatusBit = StatusBit("PLUStatus2", 3, "PLU STATUSB & PLU STATUS 2B")
    ),
    Field(
        "PLUStatus2B",
        0,
        "BIN",
        8,
        StatusDef = arrayOf(
            mapOf(
                "2ND PRICE (VER XX.22)" to 0,
                "2ND QUANTITY (DP90 ONLY)" to 1,
                "PRESET NAME (DP90 ONLY)" to 2,
                "BONUS POINT" to 3,
                "REFERENCE PLU NUMBER" to 4,
                "DISCOUNT DAY OF THE WEEK (VER XX.14)" to 5,
                "COUPLED PLU (VER XX.14)" to 6,
                "TAX NUMBER" to 7
            ),
            mapOf(
                "2ND QTY SYMBOL TYPE" to 0,
                "TRACEABILITY" to 1,
                "TRACEABILITY LINK" to 2,
                "GROUP CODE" to 3,
                "PERCENTAGE TARE" to 4,
                "CUSTOMER DISCOUNT" to 5,
                "RESTAU DISCOUNT" to 6,
                "STAFF DISCOUNT" to 7
            ),
            mapOf(
                "PACKAGING INDICATOR" to 0,
                "MULTI BARCODE 1" to 1,
                "MULTI BARCODE 2" to 2,
                "TOTAL MULTI BARCODE 1" to 3,
                "TOTAL MULTI BARCODE 2" to 4,
                "STORAGE TEMPERATURE 1st LIMIT" to 5,
                "STORAGE TEMPERATURE 2nd LIMIT" to 6,
                "PLU SCROLL (U1 only)" to 7
            ),
            mapOf(
                "TEXT # SELECTION" to 0,
                "SPECIAL PRICE DISCOUNT" to 1,
                "TARE RANGE" to 2,
                "MULTI BARCODE1 EXP." to 3,
                "MULTI BARCODE2 EXP." to 4,
                "TTL MULTI BARCODE1 EXP." to 5,
                "TTL MULTI BARCODE2 EXP." to 6
            ),
            mapOf(
                "LINKED TRAY FILE" to 0,
                "EXTEND INGR, SPMG REC# TO 9999" to 1,
                "2ND PRINTER (3600 series only)" to 2,
                "AI00 SELECTION" to 3,
                "GENERIC BARCODE FORMAT" to 4,
                "GENERIC BARCODE DATA" to 5,
                "AI01 PACKAGING INDICATOR" to 6,
                "AI01 SERIAL NUMBER" to 7
            ),
            mapOf(
                "AI02 PACKAGING INDICATOR" to 0,
                "AI02 SERIAL NUMBER" to 1,
                "TRACE (KOREA ONLY)" to 2,
                "EXT TEXT" to 3
            ),
            mapOf(),
            mapOf(
                "INDIA BARCODE HEAD (INDIA ONLY)" to 0,
                "INDIA EXTEND ITEM CODE (INDIA ONLY)" to 1,
                "PRODUCTION DATE" to 2,
                "FLEXI NUTRITION #" to 3,
                "PRODUCTION TIME" to 4
            )
        ),
        StatusBit = StatusBit("PLUStatus2", 3, "PLU STATUSB & PLU STATUS 2B")
    ),
    Field("SecondPrice", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2B", 1, "2ND PRICE (VER XX.22)")),
    Field("SecondQuantity", 0, "BCD", 2, VarSize = 1, StatusBit = StatusBit("PLUStatus2B", 1, "2ND QUANTITY (DP90 ONLY)")),
    Field("CPLUPreset", 0, "ASCII", 33, VarSize = 1, StatusBit = StatusBit("PLUStatus2B", 1, "PRESET NAME (DP90 ONLY)")),
    Field("BonusPoint", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 1, "BONUS POINT")),
    Field("RefPLUNo", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2B", 1, "REFERENCE PLU NUMBER")),
    Field("DiscountDayOfWeek", 0, "BIN", 1, StatusDef = arrayOf(mapOf()), StatusBit = StatusBit("PLUStatus2B", 1, "DISCOUNT DAY OF THE WEEK (VER XX.14)")),
    Field("CoupledPLUNo", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2B", 1, "COUPLED PLU (VER XX.14)")),
    Field("TaxNo", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 1, "TAX NUMBER")),
    Field("PercentageTare", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 2, "PERCENTAGE TARE")),
    Field("CustomerDiscount", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2B", 2, "CUSTOMER DISCOUNT")),
    Field("RestaurantPrice", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2B", 2, "RESTAU DISCOUNT")),
    Field("StaffDiscount", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2B", 2, "STAFF DISCOUNT")),
    Field("SecondQuantitySymbolType", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 2, "2ND QTY SYMBOL TYPE")),
    Field("Traceability", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 2, "TRACEABILITY")),
    Field("TraceabilityLink", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 2, "TRACEABILITY LINK")),
    Field("GroupCode", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 2, "GROUP CODE")),
    Field("StorageTemperature1stLimit", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 3, "STORAGE TEMPERATURE 1st LIMIT")),
    Field("StorageTemperature2ndLimit", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 3, "STORAGE TEMPERATURE 2nd LIMIT")),
    Field("PackageIndicator", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 3, "PACKAGING INDICATOR")),
    Field("MultiBarcode1", 0, "MULTIBARCODE", 51, StatusBit = StatusBit("PLUStatus2B", 3, "MULTI BARCODE 1")),
    Field("MultiBarcode1Exp", 0, "MULTIBARCODE", 51, StatusBit = StatusBit("PLUStatus2B", 4, "MULTI BARCODE1 EXP.")),
    Field("MultiBarcode2", 0, "MULTIBARCODE", 51, StatusBit = StatusBit("PLUStatus2B", 3, "MULTI BARCODE 2")),
    Field("MultiBarcode2Exp", 0, "MULTIBARCODE", 51, StatusBit = StatusBit("PLUStatus2B", 4, "MULTI BARCODE2 EXP.")),
    Field("TotalMultiBarcode1", 0, "MULTIBARCODE", 51, StatusBit = StatusBit("PLUStatus2B", 3, "TOTAL MULTI BARCODE 1")),
    Field("TotalMultiBarcode1Exp", 0, "MULTIBARCODE", 51, StatusBit = StatusBit("PLUStatus2B", 4, "TTL MULTI BARCODE1 EXP.")),
    Field("TotalMultiBarcode2", 0, "MULTIBARCODE", 51, StatusBit = StatusBit("PLUStatus2B", 3, "TOTAL MULTI BARCODE 2")),
    Field("TotalMultiBarcode2Exp", 0, "MULTIBARCODE", 51, StatusBit = StatusBit("PLUStatus2B", 4, "TTL MULTI BARCODE2 EXP.")),
    Field("PLUScroll", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 3, "PLU SCROLL (U1 only)")),
    Field("LinkedText1No", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 4, "TEXT # SELECTION")),
    Field("LinkedText2No", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 4, "TEXT # SELECTION")),
    Field("LinkedText3No", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 4, "TEXT # SELECTION")),
    Field("LinkedText4No", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 4, "TEXT # SELECTION")),
    Field("LinkedText5No", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 4, "TEXT # SELECTION")),
    Field("FirstTare", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 4, "TARE RANGE")),
    Field("SecondTare", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 4, "TARE RANGE")),
    Field("LinkedTray1", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 5, "LINKED TRAY FILE")),
    Field("LinkedTray2", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 5, "LINKED TRAY FILE")),
    Field("LinkedTray3", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 5, "LINKED TRAY FILE")),
    Field("ExtendedSpecialMessageNo", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 5, "EXTEND INGR, SPMG REC# TO 9999")),
    Field("ExtendedIngredientNo", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 5, "EXTEND INGR, SPMG REC# TO 9999")),
    Field("PLUUccEanPrefix", 0, "BCD", 4, VarSize = 1),
    Field("PLUSerialNo", 0, "BCD", 4, VarSize = 1),
    Field("SecondPrinter", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 5, "2ND PRINTER (3600 series only)")),
    Field("LabelSizeFor2ndPrinter", 0, "BCD", 1, StatusBit = StatusBit("PLUStatus2B", 5, "2ND PRINTER (3600 series only)")),
    Field("TraceabilityPrint", 0, "BCD", 1, VarSize = 1),
    Field("TraceabilityKorea", 0, "BCD", 1, VarSize = 1),
    Field("Discount", 0, "RAW", 30, StatusBit = StatusBit("PLUStatus2", 2, "DISCOUNT")),
    Field("Nutrition", 0, "BYTES", 80, StatusBit = StatusBit("PLUStatus2", 2, "NUTRITION"), StatusBit2 = StatusBit("PLUStatus1", 2, "NUTRITION PRINT")),
    Field("Commodity", 0, "ASCII", 412, StatusBit = StatusBit("PLUStatus2", 2, "COMMODITY")),
    Field("Ingredient", 0, "ASCII", 1545, StatusBit = StatusBit("PLUStatus2", 2, "INGREDIENT")),
    Field("SpecialMessage", 0, "ASCII", 3090, StatusBit = StatusBit("PLUStatus2", 2, "SPECIAL MESSAGE")),
    Field("BCC", 0, "BCD", 1),
    Field("IndiaCode128BarcodeHead", 0, "BYTES", 8, StatusBit = StatusBit("PLUStatus2B", 8, "INDIA BARCODE HEAD (INDIA ONLY)")),
    Field("IndiaCode128ExtentItemCode", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2B", 8, "INDIA EXTEND ITEM CODE (INDIA ONLY)")),
    Field("ProductionDate", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2B", 8, "PRODUCTION DATE")),
    Field("FlexiNutritionNo", 0, "BCD", 4, StatusBit = StatusBit("PLUStatus2B", 8, "FLEXI NUTRITION #")),
    Field("ProductionTime", 0, "BCD", 2, StatusBit = StatusBit("PLUStatus2B", 8, "PRODUCTION TIME"))
)


/**
 * Print-format layout. Status is a two-unit BIN entry: its first StatusDef map is empty and its
 * second names BIT1 (1) and BIT2 (2). StatusBit("Status", 2, "BIT1") marks SECOND_QUANTITY through
 * RESERVED1, the BIT2 form marks TRACEABILITY_KIND through RESERVED2, and PLU_NO through
 * TOTAL_USED_BY_DATE carry no StatusBit. Past Width, Height and Status, every size follows its
 * type, except the two RESERVED BYTES blocks: N1 is always 8, each B type 12, C1 14, C2 12, C3 26
 * and C4 18.
 */
val prf_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("Width", 0, "HEX", 2),
    Field("Height", 0, "HEX", 2),
    Field("Status",
        0,
        "BIN",
        2,
        StatusDef = arrayOf(
            mapOf(),
            mapOf("BIT1" to 1, "BIT2" to 2)
        )
    ),
    Field("PLU_NO", 0, "N1", 8),
    Field("PRICE", 0, "N1", 8),
    Field("UNIT_PRICE", 0, "N1", 8),
    Field("WEIGHT", 0, "N1", 8),
    Field("QUANTITY", 0, "N1", 8),
    Field("PACKED_DATE", 0, "N1", 8),
    Field("PACKED_TIME", 0, "N1", 8),
    Field("COMMODITY_NAME", 0, "C1", 14),
    Field("QUANTITY_SYMBOL", 0, "N1", 8),
    Field("SELL_BY_DATE", 0, "N1", 8),
    Field("SELL_BY_TIME", 0, "N1", 8),
    Field("BARCODE", 0, "B1", 12),
    Field("SHOP_NAME", 0, "C2", 12),
    Field("DISCOUNT_VALUE", 0, "N1", 8),
    Field("USED_BY_DATE", 0, "N1", 8),
    Field("LOGO", 0, "B2", 12),
    Field("MG_CODE", 0, "N1", 8),
    Field("DEPARTMENT_CODE", 0, "N1", 8),
    Field("SHOP_INTERNAL_SCALE_NO", 0, "N1", 8),
    Field("INGREDIENTS", 0, "C3", 26),
    Field("SPECICAL_MESSAGE", 0, "C4", 18),
    Field("ITEM_PRICE_AFTER_TAX", 0, "N1", 8),
    Field("ITEM_TAX_RATE", 0, "N1", 8),
    Field("TOTAL_PRICE_BEFORE_TAX", 0, "N1", 8),
    Field("FRAME_1", 0, "B3", 12),
    Field("FRAME_2", 0, "B3", 12),
    Field("FRAME_3", 0, "B3", 12),
    Field("FRAME_4", 0, "B3", 12),
    Field("FRAME_5", 0, "B3", 12),
    Field("FRAME_6", 0, "B3", 12),
    Field("FRAME_7", 0, "B3", 12),
    Field("FRAME_8", 0, "B3", 12),
    Field("FRAME_9", 0, "B3", 12),
    Field("FRAME_10", 0, "B3", 12),
    Field("TARE", 0, "N1", 8),
    Field("CLERK_CODE_1", 0, "N1", 8),
    Field("IMAGE_1", 0, "B4", 12),
    Field("IMAGE_2", 0, "B4", 12),
    Field("IMAGE_3", 0, "B4", 12),
    Field("IMAGE_4", 0, "B4", 12),
    Field("IMAGE_5", 0, "B4", 12),
    Field("IMAGE_6", 0, "B4", 12),
    Field("IMAGE_7", 0, "B4", 12),
    Field("IMAGE_8", 0, "B4", 12),
    Field("IMAGE_9", 0, "B4", 12),
    Field("IMAGE_10", 0, "B4", 12),
    Field("RESERVE_1", 0, "N1", 8),
    Field("RESERVE_2", 0, "N1", 8),
    Field("RESERVE_3", 0, "N1", 8),
    Field("RESERVE_4", 0, "N1", 8),
    Field("RESERVE_5", 0, "N1", 8),
    Field("RESERVE_6", 0, "N1", 8),
    Field("TOTAL_PLU_NO", 0, "N1", 8),
    Field("TOTAL_PACKED_DATE", 0, "N1", 8),
    Field("TOTAL_WEIGHT", 0, "N1", 8),
    Field("TOTAL_PACKED_QUANTITY", 0, "N1", 8),
    Field("TOTAL_QUANTITY_SYMBOL", 0, "N1", 8),
    Field("TOTAL_PRICE", 0, "N1", 8),
    Field("TOTAL_PACKED_TIME", 0, "N1", 8),
    Field("ALL_TOTAL", 0, "N1", 8),
    Field("TOTAL_BARCODE", 0, "B1", 12),
    Field("CLERK_CODE_2", 0, "N1", 8),

    Field("TOTAL_FRAME_1", 0, "B3", 12),
    Field("TOTAL_FRAME_2", 0, "B3", 12),
    Field("TOTAL_FRAME_3", 0, "B3", 12),
    Field("TOTAL_FRAME_4", 0, "B3", 12),
    Field("TOTAL_FRAME_5", 0, "B3", 12),
    Field("TOTAL_FRAME_6", 0, "B3", 12),
    Field("TOTAL_FRAME_7", 0, "B3", 12),
    Field("TOTAL_FRAME_8", 0, "B3", 12),
    Field("TOTAL_FRAME_9", 0, "B3", 12),
    Field("TOTAL_FRAME_10", 0, "B3", 12),

    Field("TEXT_1", 0, "C2", 12),
    Field("TEXT_2", 0, "C2", 12),
    Field("TEXT_3", 0, "C2", 12),
    Field("TEXT_4", 0, "C2", 12),
    Field("TEXT_5", 0, "C2", 12),
    Field("TEXT_6", 0, "C2", 12),
    Field("TEXT_7", 0, "C2", 12),
    Field("TEXT_8", 0, "C2", 12),
    Field("TEXT_9", 0, "C2", 12),
    Field("TEXT_10", 0, "C2", 12),
    Field("TEXT_11", 0, "C2", 12),
    Field("TEXT_12", 0, "C2", 12),
    Field("TEXT_13", 0, "C2", 12),
    Field("TEXT_14", 0, "C2", 12),
    Field("TEXT_15", 0, "C2", 12),
    Field("TEXT_16", 0, "C2", 12),
    Field("TEXT_17", 0, "C2", 12),
    Field("TEXT_18", 0, "C2", 12),
    Field("TEXT_19", 0, "C2", 12),
    Field("TEXT_20", 0, "C2", 12),

    Field("TOTAL_ADD_ON_TAX_AMT", 0, "N1", 8),
    Field("TOTAL_VAT_TAX_AMT", 0, "N1", 8),
    Field("PLACE", 0, "C2", 12),
    Field("TOTAL_IMAGE_1", 0, "B4", 12),
    Field("TOTAL_IMAGE_2", 0, "B4", 12),
    Field("TOTAL_IMAGE_3", 0, "B4", 12),
    Field("TOTAL_IMAGE_4", 0, "B4", 12),
    Field("TOTAL_IMAGE_5", 0, "B4", 12),
    Field("AVERAGE_PRICE", 0, "N1", 8),
    Field("AVERAGE_WEIGHT", 0, "N1", 8),
    Field("BONUS", 0, "N1", 8),
    Field("TOTAL_USED_BY_DATE", 0, "N1", 8),

    Field("SECOND_QUANTITY", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("DATE_CODE", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("CLERK_NAME", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("DEPT_NAME", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("DUPLICATE_TTL_PRICES", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("DUPLICATE_UNIT_PRICES", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("PERCENTAGE_TARE", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("SECOND_QTY_SYMBOL", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),

    Field("BORN", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("FATTEN", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("SLAUGHTER", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("CUT", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("REFERENCE", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("ORIGIN", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("GROUP_CODE", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),

    Field("TOTAL_BORN", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("TOTAL_FATTEN", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("TOTAL_SLAUGHTER", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("TOTAL_CUT", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("TOTAL_REFERENCE", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("TOTAL_ORIGIN", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),

    Field("MULTI_BARCODE_1", 0, "B5", 12, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("MULTI_BARCODE_2", 0, "B5", 12, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("TTL_MULTI_BARCODE_1", 0, "B5", 12, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("TTL_MULTI_BARCODE_2", 0, "B5", 12, StatusBit = StatusBit("Status", 2, "BIT1")),

    Field("STORAGE_TEMPERATURE", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("SERIAL_NUMBER", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("TOTAL_SERIAL_NUMBER", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("GROSS_WEIGHT", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("LABEL_ITEM_CODE", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),

    Field("REWRAP", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT1")),
    Field("RESERVED1", 0, "BYTES", 18, StatusBit = StatusBit("Status", 2, "BIT1")),

    Field("TRACEABILITY_KIND", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT2")),
    Field("TRACEABILITY_CATEGORY", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT2")),
    Field("TRACEABILITY_BREED", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT2")),
    Field("TRACEABILITY_CONTACT", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT2")),
    Field("TRACEABILITY_GTIN", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT2")),
    Field("SUPPLIER_CODE", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT2")),
    Field("SUPPLIER_NAME", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT2")),
    Field("SUPPLIER_ADDRESS_1", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT2")),
    Field("SUPPLIER_ADDRESS_2", 0, "N1", 8, StatusBit = StatusBit("Status", 2, "BIT2")),

    Field("RESERVED2", 0, "BYTES", 192, StatusBit = StatusBit("Status", 2, "BIT2"))


)

/**
 * Text layout: a two-unit HEX Label, where shp_struct types its Label as BYTES, then a 206-unit
 * ASCII Name. Sizes sum to 4 + 2 + 2 + 206 = 214.
 */
val tex_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("Label", 0, "HEX", 2),
    Field("Name", 0, "ASCII", 206)
)

/**
 * Layout of one-unit entries after the key and size, 16 units in all. FlagType and the four
 * DigitNum entries come before CheckDigit, and the ProgramData values and their Shift entries
 * follow it. CheckDigit is a one-unit BIN entry with a single StatusDef map whose values are 0, 1,
 * 2, 5 and 7, leaving 3, 4 and 6 unnamed. The comma after the last entry is a trailing comma,
 * which Kotlin accepts in argument lists.
 */
val flb_struct = arrayOf(
    Field("Code", 1, "BCD", 4),
    Field("RecordSize", 0, "HEX", 2, 1),
    Field("FlagType", 0, "BCD", 1),
    Field("ItemCodeDigitNum", 0, "BCD", 1),
    Field("ProgramData1DigitNum", 0, "BCD", 1),
    Field("ProgramData2DigitNum", 0, "BCD", 1),
    Field("FlexibarcodeDigitNum", 0, "BCD", 1),
    Field(
        "CheckDigit",
        0,
        "BIN",
        1,
        StatusDef = arrayOf(
            mapOf(
                "Mid CD" to 0,
                "Last CD" to 1,
                "code128" to 2,
                "last byte" to 5,
                "barcode type" to 7
            )
        )
    ),
    Field("ProgramData1", 0, "BCD", 1),
    Field("ProgramData2", 0, "BCD", 1),
    Field("ProgramData1Shift", 0, "BCD", 1),
    Field("ProgramData2Shift", 0, "BCD", 1),
)

/**
 * Layout whose key and size entries are named T_PLU_TRANS_NO and T_PLU_TRANS_SIZE. Amounts, dates,
 * times and codes are BCD, SCALE_NO is one HEX unit and ITEM_NAME is 50 ASCII units. rtb_struct
 * has a 50-unit ITEM_NAME too, but typed BYTES. Sizes sum to 105.
 */
val ptr_struct = arrayOf(
    Field("T_PLU_TRANS_NO", 1, "BCD", 4),
    Field("T_PLU_TRANS_SIZE", 0, "HEX", 2, 1),
    Field("T_PLU_TRANS_PLUNO", 0, "BCD", 4),
    Field("T_PLU_TRANS_UP", 0, "BCD", 4),
    Field("T_PLU_TRANS_WT", 0, "BCD", 4),
    Field("T_PLU_TRANS_QTY", 0, "BCD", 2),
    Field("T_PLU_TRANS_TP", 0, "BCD", 4),
    Field("T_PLU_TRANS_DATE", 0, "BCD", 3),
    Field("T_PLU_TRANS_TIME", 0, "BCD", 2),
    Field("Traceability_Code", 0, "BCD", 5),
    Field("T_PLU_TRANS_RESERVE", 0, "BYTES", 5),
    Field("SCALE_NO", 0, "HEX", 1),
    Field("BEFORE_PRICE", 0, "BCD", 4),
    Field("AFTER_PRICE", 0, "BCD", 4),
    Field("ITEM_CODE", 0, "BCD", 7),
    Field("ITEM_NAME", 0, "ASCII", 50)
)


/**
 * PLU totals layout keyed by PLUNo. Six blocks repeat the same five HEX totals, ACTUAL_PRICE 4,
 * PLANNED_PRICE 4, PCS 2, WEIGHT 4 and PROFIT 4, for 18 units each: DAILY, TERM, PREPACK_DAILY,
 * PREPACK_TERM, DISCOUNT and, after LAST_ACT_DATE, TERM_DISCOUNT. Each one-unit DUMMY follows an
 * odd-sized BCD entry, EAN_CODE (7) or LAST_ACT_DATE (3). With 20 units of key, size, codes, date
 * and fillers, the total is 6 × 18 + 20 = 128.
 */
val plt_struct = arrayOf(
    Field("PLUNo", 1, "BCD", 4),
    Field("PLU_TOTAL_RECORD_SIZE", 0, "HEX", 2, 1),
    Field("EAN_CODE", 0, "BCD", 7),
    Field("DUMMY", 0, "HEX", 1),
    Field("MAIN_GROUP_CODE", 0, "BCD", 2),
    Field("TOTAL_DAILY_TOTAL_ACTUAL_PRICE", 0, "HEX", 4),
    Field("TOTAL_DAILY_TOTAL_PLANNED_PRICE", 0, "HEX", 4),
    Field("TOTAL_DAILY_TOTAL_PCS", 0, "HEX", 2),
    Field("TOTAL_DAILY_TOTAL_WEIGHT", 0, "HEX", 4),
    Field("TOTAL_DAILY_TOTAL_PROFIT", 0, "HEX", 4),
    Field("TOTAL_TERM_TOTAL_ACTUAL_PRICE", 0, "HEX", 4),
    Field("TOTAL_TERM_TOTAL_PLANNED_PRICE", 0, "HEX", 4),
    Field("TOTAL_TERM_TOTAL_PCS", 0, "HEX", 2),
    Field("TOTAL_TERM_TOTAL_WEIGHT", 0, "HEX", 4),
    Field("TOTAL_TERM_TOTAL_PROFIT", 0, "HEX", 4),
    Field("TOTAL_PREPACK_DAILY_TOTAL_ACTUAL_PRICE", 0, "HEX", 4),
    Field("TOTAL_PREPACK_DAILY_TOTAL_PLANNED_PRICE", 0, "HEX", 4),
    Field("TOTAL_PREPACK_DAILY_TOTAL_PCS", 0, "HEX", 2),
    Field("TOTAL_PREPACK_DAILY_TOTAL_WEIGHT", 0, "HEX", 4),
    Field("TOTAL_PREPACK_DAILY_TOTAL_PROFIT", 0, "HEX", 4),
    Field("TOTAL_PREPACK_TERM_TOTAL_ACTUAL_PRICE", 0, "HEX", 4),
    Field("TOTAL_PREPACK_TERM_TOTAL_PLANNED_PRICE", 0, "HEX", 4),
    Field("TOTAL_PREPACK_TERM_TOTAL_PCS", 0, "HEX", 2),
    Field("TOTAL_PREPACK_TERM_TOTAL_WEIGHT", 0, "HEX", 4),
    Field("TOTAL_PREPACK_TERM_TOTAL_PROFIT", 0, "HEX", 4),
    Field("TOTAL_DISCOUNT_TOTAL_ACTUAL_PRICE", 0, "HEX", 4),
    Field("TOTAL_DISCOUNT_TOTAL_PLANNED_PRICE", 0, "HEX", 4),
    Field("TOTAL_DISCOUNT_TOTAL_PCS", 0, "HEX", 2),
    Field("TOTAL_DISCOUNT_TOTAL_WEIGHT", 0, "HEX", 4),
    Field("TOTAL_DISCOUNT_TOTAL_PROFIT", 0, "HEX", 4),
    Field("LAST_ACT_DATE", 0, "BCD", 3),
    Field("DUMMY2", 0, "HEX", 1),
    Field("TOTAL_TERM_DISCOUNT_TOTAL_ACTUAL_PRICE", 0, "HEX", 4),
    Field("TOTAL_TERM_DISCOUNT_TOTAL_PLANNED_PRICE", 0, "HEX", 4),
    Field("TOTAL_TERM_DISCOUNT_TOTAL_PCS", 0, "HEX", 2),
    Field("TOTAL_TERM_DISCOUNT_TOTAL_WEIGHT", 0, "HEX", 4),
    Field("TOTAL_TERM_DISCOUNT_TOTAL_PROFIT", 0, "HEX", 4)
)

/**
 * Receipt-buffer layout keyed by RecordNo, made up mostly of four-unit HEX amounts. Three payment
 * groups take 16 units each: PAYMENT_NUM (2), PAYMENT_QTY (4), PAYMENT_AMOUNT (4),
 * PAYMENT_AMOUNT_EURO (4) and RESERVE (2). One-unit DUMMY entries follow TAX_RATE_NUMBER,
 * SPECIAL_PRICE_NUMBER, the three-unit SCALE_NUMBER and PAYMENT_TTL_NUM. ITEM_CODE_KOREA is seven
 * HEX units, while ITEM_CODE, of the same size, is BCD.
 */
val rtb_struct = arrayOf(
    Field("RecordNo", 1, "BCD", 4),
    Field("RECEIPT_BUFFER_SIZE", 0, "HEX", 2, 1),
    Field("ITEM_STATUS", 0, "HEX", 4),
    Field("PLUNo", 0, "BCD", 4),
    Field("MGNo", 0, "BCD", 4),
    Field("QUANTITY", 0, "HEX", 4),
    Field("WEIGHT", 0, "HEX", 4),
    Field("UNIT_PRICE", 0, "HEX", 4),
    Field("UNIT_PRICE_AFTER_DISCOUNT", 0, "HEX", 4),
    Field("UP_DISCOUNT_AMOUNT", 0, "HEX", 4),
    Field("NOMINAL_PRICE", 0, "HEX", 4),
    Field("ACTUAL_PRICE", 0, "HEX", 4),
    Field("PRICE_AFTER_DISCOUNT_AND_TAX", 0, "HEX", 4),
    Field("PRICE_AFTER_SUB_TOTAL_DISC", 0, "HEX", 4),
    Field("PRICE_AFTER_UP_OVERRIDE", 0, "HEX", 4),
    Field("TOTAL_PRICE_DISCOUNT_AMOUNT", 0, "HEX", 4),
    Field("ITEM_PRICE_AFTER_TOTAL_ROUNDING", 0, "HEX", 4),
    Field("TAX_RATE_NUMBER", 0, "HEX", 1),
    Field("DUMMY1", 0, "HEX", 1),
    Field("TAX_RATE", 0, "HEX", 2),
    Field("TAX_VALUE", 0, "HEX", 4),
    Field("TAX_VALUE_AFTER_SUB_TOTAL_DISC", 0, "HEX", 4),
    Field("SPECIAL_PRICE_NUMBER", 0, "HEX", 1),
    Field("DUMMY2", 0, "HEX", 1),
    Field("SCALE_NUMBER", 0, "HEX", 3),
    Field("DUMMY3", 0, "HEX", 1),
    Field("VALUE_OF_POINT_1", 0, "HEX", 4),
    Field("PRICE_OF_POINT_1", 0, "HEX", 4),
    Field("VALUE_OF_POINT_2", 0, "HEX", 4),
    Field("PRICE_OF_POINT_2", 0, "HEX", 4),
    Field("TARE_VALUE", 0, "HEX", 4),
    Field("STEP_POINT_DISC_STATUS", 0, "HEX", 1),
    Field("MARKDOWN_STATUS", 0, "HEX", 1),
    Field("JIN_RECBUF_WEIGHT_FOR_TW", 0, "BCD", 4),
    Field("JIN_RECBUF_STATUS_FOR_TW", 0, "BCD", 2),
    Field("PUBLICITY_FREE_WEIGHT", 0, "HEX", 4),
    Field("PUBLICITY_BONUS_POINT", 0, "HEX", 4),
    Field("PUBLICITY_FREE_QUANTITY", 0, "HEX", 4),
    Field("TRACEABILITY_BORN_COUNTRY", 0, "HEX", 2),
    Field("TRACEABILITY_FATTEN_COUNTRY", 0, "HEX", 2),
    Field("TRACEABILITY_SLAUGHTER_HOUSE", 0, "HEX", 2),
    Field("TRACEABILITY_SLAUGHTER_COUNTRY", 0, "HEX", 2),
    Field("TRACEABILITY_CUTTING_HALL", 0, "HEX", 2),
    Field("TRACEABILITY_CUTTING_COUNTRY", 0, "HEX", 2),
    Field("TRACEABILITY_REFERENCE_DATE", 0, "HEX", 4),
    Field("TRACEABILITY_ORIGIN_COUNTRY", 0, "HEX", 2),
    Field("TRACEABILITY_REFERENCE_CODE", 0, "BYTES", 20),
    Field("TRACEABILITY_REFERENCE_TYPE", 0, "HEX", 1),
    Field("TRACEABILITY_REFERENCE_SET", 0, "HEX", 1),
    Field("BEFORE_PRICE_KOREA", 0, "HEX", 4),
    Field("ITEM_CODE_KOREA", 0, "HEX", 7),
    Field("IP_ADDRESS_KOREA", 0, "HEX", 1),
    Field("ITEM_NAME_KOREA", 0, "BYTES", 50),
    Field("PAYMENT_TTL_NUM", 0, "HEX", 1),
    Field("DUMMY4", 0, "HEX", 1),
    Field("PAYMENT_NUM_1", 0, "HEX", 2),
    Field("PAYMENT_QTY_1", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_1", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_1", 0, "HEX", 4),
    Field("RESERVE1", 0, "HEX", 2),
    Field("PAYMENT_NUM_2", 0, "HEX", 2),
    Field("PAYMENT_QTY_2", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_2", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_2", 0, "HEX", 4),
    Field("RESERVE2", 0, "HEX", 2),
    Field("PAYMENT_NUM_3", 0, "HEX", 2),
    Field("PAYMENT_QTY_3", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_3", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_3", 0, "HEX", 4),
    Field("RESERVE3", 0, "HEX", 2),
    Field("TRACEABILITY_GTIN", 0, "BYTES", 14),
    Field("TRACEABILITY_KIND", 0, "BYTES", 2),
    Field("TRACEABILITY_CATEGORY", 0, "BYTES", 2),
    Field("TRACEABILITY_BREED", 0, "BYTES", 2),
    Field("TRACEABILITY_LOT_NUM", 0, "BYTES", 30),
    Field("TRACEABILITY_CONTACT_REF", 0, "BYTES", 10),
    Field("TRACEABILITY_EAT_DATE", 0, "HEX", 4),
    Field("TRACEABILITY_WEIGHT", 0, "HEX", 4),
    Field("TRACEABILITY_ID", 0, "HEX", 4),
    Field("PRICE_BEFORE_DISCOUNT", 0, "HEX", 4),
    Field("ITEM_CODE", 0, "BCD", 7),
    Field("IP_ADDRESS_TAIL", 0, "HEX", 1),
    Field("ITEM_NAME", 0, "BYTES", 50),
    Field("PLU_SELL_BY_DATE", 0, "HEX", 4),
    Field("PLU_EAN", 0, "BCD", 7),
    Field("SCALE_PORT_NO", 0, "HEX", 1),
    Field("CLERK_CODE", 0, "HEX", 4)
)

/**
 * Receipt-total layout keyed by ReceiptNo. Sixteen payment groups use rtb_struct's five-entry
 * pattern, 2 + 4 + 4 + 4 + 2 = 16 units each and 256 in all. Here they are named PAYMENT_NUMBER_n,
 * PAYMENT_QUANTITY_n and PAYMENT_AMOUNT_LOCAL_n, where rtb_struct uses PAYMENT_NUM_n,
 * PAYMENT_QTY_n and PAYMENT_AMOUNT_n, so the same name does not find the same entry in both. Ten
 * TOTAL_RECEIPT_TAX_AMT and ten TOTAL_AMT_EXCLUDE_TAX entries of four units each add 80 more. Only
 * the real-time date and time are BCD, and TOTAL_CLERK_NAME is 17 BYTES.
 */
val rtt_struct = arrayOf(
    Field("ReceiptNo", 1, "BCD", 4),
    Field("TOTAL_RECEIPT_RECORD_SIZE", 0, "HEX", 2, 1),
    Field("TOTAL_NOMINAL_TRANSACTION", 0, "HEX", 1),
    Field("RECEIPT_BUFFER_STATUS_1", 0, "HEX", 1),
    Field("TOTAL_RECEIPT_NUMBER", 0, "HEX", 2),
    Field("TOTAL_ACTUAL_TRANSACTION", 0, "HEX", 1),
    Field("TOTAL_REFUND_TRANSACTION", 0, "HEX", 1),
    Field("NEW_PLU_TRANSACTION", 0, "HEX", 1),
    Field("TOTAL_CLERK_NAME", 0, "BYTES", 17),
    Field("ADDSUBTRACT_STATUS", 0, "HEX", 1),
    Field("DUMMY1", 0, "HEX", 1),
    Field("TOTAL_WEIGHT", 0, "HEX", 4),
    Field("TOTAL_QUANTITY", 0, "HEX", 4),
    Field("SUBTOTAL_GROSS_AMOUNT", 0, "HEX", 4),
    Field("TOTAL_NOMINAL_PRICE", 0, "HEX", 4),
    Field("SUBTOTAL_NET_AMOUNT", 0, "HEX", 4),
    Field("TEMP_SUBTOTAL_NET_AMOUNT", 0, "HEX", 4),
    Field("TOTAL_PRICE_WITH_TAX", 0, "HEX", 4),
    Field("TEMP_TOTAL_PRICE_WITH_TAX", 0, "HEX", 4),
    Field("TOTAL_AMOUNT_OF_ADDON_TAX", 0, "HEX", 4),
    Field("TOTAL_AMOUNT_OF_VAT_TAX", 0, "HEX", 4),
    Field("TEMP_TOTAL_AMOUNT_OF_ADDON_TAX", 0, "HEX", 4),
    Field("TEMP_TOTAL_AMOUNT_OF_VAT_TAX", 0, "HEX", 4),
    Field("SUBTOTAL_DISCOUNT_AMOUNT", 0, "HEX", 4),
    Field("SUBTOTAL_DISCOUNT_PERCENTAGE", 0, "HEX", 4),
    Field("SUBTOTAL_ITEM_DISC_AMOUNT", 0, "HEX", 4),
    Field("SUBTOTAL_ITEM_DISC_REMAINER", 0, "HEX", 4),
    Field("TOTAL_AMOUNT_OF_REBATE", 0, "HEX", 4),
    Field("TOTAL_CASH_RECEIVED", 0, "HEX", 4),
    Field("TOTAL_No_OF_CASH_PAYMENT", 0, "HEX", 2),
    Field("TOTAL_VALUE_OF_CHEQUES", 0, "HEX", 4),
    Field("TOTAL_No_OF_CHEQUES", 0, "HEX", 2),
    Field("TOTAL_VALUE_OF_VOUCHER", 0, "HEX", 4),
    Field("TOTAL_No_OF_VOUCHER", 0, "HEX", 2),
    Field("FLOAT_CUSTOMER_NUMBER", 0, "HEX", 2),
    Field("FLOAT_CUSTOMER_TABLE", 0, "HEX", 4),
    Field("TOTAL_VAULE_OF_CREDIT", 0, "HEX", 4),
    Field("TOTAL_No_OF_CREDIT", 0, "HEX", 2),
    Field("TOTAL_REAL_TIME_DATE", 0, "BCD", 4),
    Field("TOTAL_REAL_TIME_TIME", 0, "BCD", 4),
    Field("TOTAL_REAL_TIME_CLERK", 0, "HEX", 4),
    Field("TOTAL_REAL_TIME_RCT_No", 0, "HEX", 2),
    Field("TOTAL_REAL_TIME_SCALE_No", 0, "HEX", 4),
    Field("TOTAL_TENDER_AMOUNT", 0, "HEX", 4),
    Field("TOTAL_CHANGE_AMOUNT", 0, "HEX", 4),
    Field("TOTAL_DISC_AMOUNT", 0, "HEX", 4),
    Field("TOTAL_NET_AMOUNT", 0, "HEX", 4),
    Field("TOTAL_NO_OF_CUSTOMER", 0, "HEX", 4),
    Field("TOTAL_BARCODE", 0, "HEX", 8),
    Field("TOTAL_EFT_CHANGE", 0, "HEX", 4),
    Field("TOTAL_EFT_CHANGE_NO", 0, "HEX", 2),
    Field("TOTAL_BONUS_POINT", 0, "HEX", 4),
    Field("TOTAL_AMT_WITH_GST", 0, "HEX", 4),
    Field("TOTAL_AMT_WO_GST", 0, "HEX", 4),
    Field("TOTAL_ROUNDING_AMT", 0, "HEX", 4),
    Field("TOTAL_PAYMENT_NUMBER", 0, "HEX", 1),
    Field("DUMMY2", 0, "HEX", 1),
    Field("PAYMENT_NUMBER_1", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_1", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_1", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_1", 0, "HEX", 4),
    Field("RESERVE1", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_2", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_2", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_2", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_2", 0, "HEX", 4),
    Field("RESERVE2", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_3", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_3", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_3", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_3", 0, "HEX", 4),
    Field("RESERVE3", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_4", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_4", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_4", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_4", 0, "HEX", 4),
    Field("RESERVE4", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_5", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_5", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_5", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_5", 0, "HEX", 4),
    Field("RESERVE5", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_6", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_6", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_6", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_6", 0, "HEX", 4),
    Field("RESERVE6", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_7", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_7", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_7", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_7", 0, "HEX", 4),
    Field("RESERVE7", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_8", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_8", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_8", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_8", 0, "HEX", 4),
    Field("RESERVE8", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_9", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_9", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_9", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_9", 0, "HEX", 4),
    Field("RESERVE9", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_10", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_10", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_10", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_10", 0, "HEX", 4),
    Field("RESERVE10", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_11", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_11", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_11", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_11", 0, "HEX", 4),
    Field("RESERVE11", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_12", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_12", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_12", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_12", 0, "HEX", 4),
    Field("RESERVE12", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_13", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_13", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_13", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_13", 0, "HEX", 4),
    Field("RESERVE13", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_14", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_14", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_14", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_14", 0, "HEX", 4),
    Field("RESERVE14", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_15", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_15", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_15", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_15", 0, "HEX", 4),
    Field("RESERVE15", 0, "HEX", 2),
    Field("PAYMENT_NUMBER_16", 0, "HEX", 2),
    Field("PAYMENT_QUANTITY_16", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_LOCAL_16", 0, "HEX", 4),
    Field("PAYMENT_AMOUNT_EURO_16", 0, "HEX", 4),
    Field("RESERVE16", 0, "HEX", 2),
    Field("TOTAL_RECEIPT_TAX_AMT1", 0, "HEX", 4),
    Field("TOTAL_RECEIPT_TAX_AMT2", 0, "HEX", 4),
    Field("TOTAL_RECEIPT_TAX_AMT3", 0, "HEX", 4),
    Field("TOTAL_RECEIPT_TAX_AMT4", 0, "HEX", 4),
    Field("TOTAL_RECEIPT_TAX_AMT5", 0, "HEX", 4),
    Field("TOTAL_RECEIPT_TAX_AMT6", 0, "HEX", 4),
    Field("TOTAL_RECEIPT_TAX_AMT7", 0, "HEX", 4),
    Field("TOTAL_RECEIPT_TAX_AMT8", 0, "HEX", 4),
    Field("TOTAL_RECEIPT_TAX_AMT9", 0, "HEX", 4),
    Field("TOTAL_RECEIPT_TAX_AMT10", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX1", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX2", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX3", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX4", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX5", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX6", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX7", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX8", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX9", 0, "HEX", 4),
    Field("TOTAL_AMT_EXCLUDE_TAX10", 0, "HEX", 4),
    Field("CREDIT_RECORD_No", 0, "HEX", 4)
)

/**
 * Maps multi-barcode type names to codes. EAN128C and CODE128 both give 2, so inverting this map
 * cannot tell which name produced 2. For the same names the numbers differ from barcodeTypeMapper,
 * with QR at 3 here and 5 there, so the two maps are not interchangeable.
 */
val multiBarcodeTypeMapper = mapOf(
    "EAN128A" to 0,
    "EAN128B" to 1,
    "EAN128C" to 2,
    "CODE128" to 2,
    "QR" to 3
)

/**
 * Uses the same five names as multiBarcodeTypeMapper but with other codes: all three EAN128
 * variants give 1, CODE128 gives 3 and QR gives 5. A name outside these five gets null from get,
 * because mapOf holds only the listed pairs.
 */
val barcodeTypeMapper = mapOf(
    "EAN128A" to 1,
    "EAN128B" to 1,
    "EAN128C" to 1,
    "CODE128" to 3,
    "QR" to 5
)

/**
 * Maps spelled-out barcode layouts to format numbers, and keys match only as exact strings, spaces
 * included. "FF CCC XXXXXXX CD" is written with 17 and again with 29, and "CCCCCCC XXXXXX" with 20
 * and again with 28. mapOf keeps the later pair for a repeated key, so those keys give 29 and 28.
 * Of the 25 pairs written only 23 keys remain, and none of them gives 17 or 20.
 */
val eanMapper = mapOf(
    "FF CCCCC 0 XXXX CD" to 3,
    "FF CCCCCC XXXX CD" to 4,
    "FF CCCCC XXXXX CD" to 5,
    "F CCCCCC XXXXX CD" to 6,
    "F CCCCC XXXXXX CD" to 7,
    "FF CCCCCCCCCC CD" to 8,
    "FF CCCC XXXXXX CD" to 9,
    "FF CCCCC CD" to 10,
    "F CC XXXX CD" to 11,
    "FF CCC XXXXXXX CD" to 17,
    "FF CC XXXXXXXX CD" to 18,
    "CCC WWWW PPPPP CD" to 19,
    "CCCCCCC XXXXXX" to 20,
    "FF CCCCC PCD XXXX CD" to 21,
    "FF RRRRR XXXXX CD" to 22,
    "F CCCCC XXXXXX CD" to 23,
    "FFF CCCC PPPPP CD" to 24,
    "FF CCCCC WWWWW CD" to 25,
    "F CCCCC WWWWW 0 CD" to 26,
    "FF CCCCCC WWWW CD" to 27,
    "CCCCCCC XXXXXX" to 28,
    "FF CCC XXXXXXX CD" to 29,
    "F CCCCCCC WWWW CD" to 30,
    "FF CC NNN PPPPP CD" to 31,
    "FF C NNNN PPPPP CD" to 32
)

/**
 * Built like eanMapper and matched the same exact way; "NON   BARCODE" contains three spaces and
 * matches only with all three. "FF CCCCC XXXX WWWW CD" is written with 1 and later with 21, and
 * mapOf keeps 21. That leaves 25 keys from 26 pairs, with nothing giving 1. Some entries agree
 * with eanMapper, such as "FF CCCCC CD" at 10 in both.
 */
val itfMapper = mapOf(
    "FF CCCCC XXXX WWWW CD" to 1,
    "F CCCCCC XXXX WWWW CD" to 2,
    "FF CCCCC XXXXX WWWWW CD" to 5,
    "F CCCCCC XXXXX WWWWW CD" to 6,
    "0F CCCCC XXXXXX WWWWWW CD" to 7,
    "FF CCCCC CD" to 10,
    "F CC XXXX WWWW CD" to 11,
    "NON   BARCODE" to 12,
    "FX CCCCC XXXX WWWW CD" to 13,
    "0FX CCCCCC XXXX WWWW CD" to 14,
    "0F CCCCC XXXXX WWWWW CD" to 16,
    "FF CCC XXXXXXX WWWWWWW CD" to 17,
    "0CCC WWWW PPPPP CD" to 19,
    "CCCCCCC XXXXXXX" to 20,
    "FF CCCCC XXXX WWWW CD" to 21,
    "FF RRRRR XXXXX WWWWW CD" to 22,
    "F CCCCC XXXXXX WWWWW CD" to 23,
    "FFF CCCC PPPPP WWWWW CD" to 24,
    "FF CCCCC WWWWW PPPPP CD" to 25,
    "F CCCCC WWWWW PPPPPP CD" to 26,
    "FF CCCCCC WWWWW XXXX CD" to 27,
    "CCCCCCC XXXXXXX WWWWWW" to 28,
    "FF CCC XXXXXXX WWWWW CD" to 29,
    "F CCCCCCC WWWW PPPPP CD" to 30,
    "FF CC NNN PPPPP WWWWW CD" to 31,
    "FF C NNNN PPPPP WWWWW CD" to 32
)

/**
 * Maps 41 font names to codes, and all 41 codes are distinct, so the mapping can be inverted one
 * to one. The codes are not laid out by letter and digit: B1 and B2 are 0x0a and 0x0b while B3 to
 * B6 are 0x1a to 0x1d, and G3 and G4 (0x14, 0x15) sit below G1 and G2 (0x16, 0x17). A code
 * therefore has to be looked up here, not computed from the name. 0x0c to 0x0f appear nowhere.
 */
val fontMapper = mapOf(
    "S1" to 0x00,
    "S2" to 0x01,
    "S3" to 0x02,
    "S4" to 0x03,
    "S5" to 0x04,
    "M1" to 0x05,
    "M2" to 0x06,
    "M3" to 0x07,
    "M4" to 0x08,
    "M5" to 0x09,
    "X1" to 0x50,
    "X2" to 0x51,
    "X3" to 0x52,
    "X4" to 0x53,
    "X5" to 0x54,
    "B1" to 0x0a,
    "B2" to 0x0b,
    "B3" to 0x1a,
    "B4" to 0x1b,
    "B5" to 0x1c,
    "B6" to 0x1d,
    "J1" to 0x10,
    "J2" to 0x11,
    "J3" to 0x12,
    "J4" to 0x13,
    "G1" to 0x16,
    "G2" to 0x17,
    "G3" to 0x14,
    "G4" to 0x15,
    "G5" to 0x18,
    "G6" to 0x19,
    "T1" to 0x1e,
    "T2" to 0x1f,
    "T3" to 0x20,
    "TX" to 0x60,
    "K1" to 0x21,
    "K2" to 0x22,
    "K3" to 0x23,
    "K4" to 0x24,
    "K5" to 0x25,
    "K6" to 0x26
)

/**
 * Maps print-format item labels to their index, 81 pairs. Lookups need the exact label: "PRICE
 * (-TAX)" has no space after the parenthesis, while "PRICE (+ TAX)" has one. Indexes leave gaps,
 * for example 22, 27 to 34 and 47 to 72, so not every number from 1 to 145 has a label.
 */
val printFormatIndexListStringList = mapOf(
    "PLU NO" to 1,
    "PRICE (-TAX)" to 2,
    "UNIT PRICE" to 3,
    "WEIGHT" to 4,
    "QUANTITY" to 5,
    "PACKED DATE" to 6,
    "PACKED TIME" to 7,
    "COMMODITY" to 8,
    "QUANTITY UNIT" to 9,
    "SELL DATE" to 10,
    "SELL TIME" to 11,
    "BARCODE" to 12,
    "SHOP NAME" to 13,
    "DISCOUNT VALUE" to 14,
    "USED DATE" to 15,
    "LOGO" to 16,
    "MAIN GROUP CODE" to 17,
    "DEPARTMENT CODE" to 18,
    "SCALE NUMBER" to 19,
    "INGREDIENT" to 20,
    "SPECIAL MESSAGE" to 21,
    "TAX RATE" to 23,
    "PRICE (+ TAX)" to 24,
    "FRAME 1" to 25,
    "FRAME 2" to 26,
    "TARE" to 35,
    "CLERK" to 36,
    "IMAGE 1" to 37,
    "IMAGE 2" to 38,
    "IMAGE 3" to 39,
    "IMAGE 4" to 40,
    "IMAGE 5" to 41,
    "IMAGE 6" to 42,
    "IMAGE 7" to 43,
    "IMAGE 8" to 44,
    "IMAGE 9" to 45,
    "IMAGE 10" to 46,
    "TEXT 1" to 73,
    "TEXT 2" to 74,
    "TEXT 3" to 75,
    "TEXT 4" to 76,
    "TEXT 5" to 77,
    "TEXT 6" to 78,
    "TEXT 7" to 79,
    "TEXT 8" to 80,
    "TEXT 9" to 81,
    "TEXT 10" to 82,
    "TEXT 11" to 83,
    "TEXT 12" to 84,
    "TEXT 13" to 85,
    "TEXT 14" to 86,
    "TEXT 15" to 87,
    "TEXT 16" to 88,
    "TEXT 17" to 89,
    "TEXT 18" to 90,
    "TEXT 19" to 91,
    "TEXT 20" to 92,
    "PLACE" to 95,
    "AVERAGE PRICE" to 101,
    "AVERAGE WEIGHT" to 102,
    "BORN COUNTRY" to 113,
    "FATTEN COUNTRY" to 114,
    "SLAUGTHER HOUSE" to 115,
    "CUTTING HALL" to 116,
    "REFER NO" to 117,
    "ORIGIN" to 118,
    "MULTI BARCODE 1" to 126,
    "MULTI BARCODE 2" to 127,
    "TEMPERATURE" to 130,
    "SERIAL NO" to 131,
    "GROSS WEIGHT" to 133,
    "REWRAP" to 135,
    "KIND" to 137,
    "CATEGORY" to 138,
    "BREED" to 139,
    "CONTACT" to 140,
    "GTIN" to 141,
    "SUPPLIER CODE" to 142,
    "SUPPLIER NAME" to 143,
    "SUPPLIER ADDRESS 1" to 144,
    "SUPPLIER ADDRESS 2" to 145
)

/**
 * Holds the same 81 pairs as printFormatIndexListStringList with key and value swapped, so a label
 * maps to a number there and back to the same label here. Adding or renaming an item means
 * changing both maps the same way. A number in a gap, such as 22 or 30, gets null from get.
 */
val printFormatIndexList = mapOf(
    1 to "PLU NO",
    2 to "PRICE (-TAX)",
    3 to "UNIT PRICE",
    4 to "WEIGHT",
    5 to "QUANTITY",
    6 to "PACKED DATE",
    7 to "PACKED TIME",
    8 to "COMMODITY",
    9 to "QUANTITY UNIT",
    10 to "SELL DATE",
    11 to "SELL TIME",
    12 to "BARCODE",
    13 to "SHOP NAME",
    14 to "DISCOUNT VALUE",
    15 to "USED DATE",
    16 to "LOGO",
    17 to "MAIN GROUP CODE",
    18 to "DEPARTMENT CODE",
    19 to "SCALE NUMBER",
    20 to "INGREDIENT",
    21 to "SPECIAL MESSAGE",
    23 to "TAX RATE",
    24 to "PRICE (+ TAX)",
    25 to "FRAME 1",
    26 to "FRAME 2",
    35 to "TARE",
    36 to "CLERK",
    37 to "IMAGE 1",
    38 to "IMAGE 2",
    39 to "IMAGE 3",
    40 to "IMAGE 4",
    41 to "IMAGE 5",
    42 to "IMAGE 6",
    43 to "IMAGE 7",
    44 to "IMAGE 8",
    45 to "IMAGE 9",
    46 to "IMAGE 10",
    73 to "TEXT 1",
    74 to "TEXT 2",
    75 to "TEXT 3",
    76 to "TEXT 4",
    77 to "TEXT 5",
    78 to "TEXT 6",
    79 to "TEXT 7",
    80 to "TEXT 8",
    81 to "TEXT 9",
    82 to "TEXT 10",
    83 to "TEXT 11",
    84 to "TEXT 12",
    85 to "TEXT 13",
    86 to "TEXT 14",
    87 to "TEXT 15",
    88 to "TEXT 16",
    89 to "TEXT 17",
    90 to "TEXT 18",
    91 to "TEXT 19",
    92 to "TEXT 20",
    95 to "PLACE",
    101 to "AVERAGE PRICE",
    102 to "AVERAGE WEIGHT",
    113 to "BORN COUNTRY",
    114 to "FATTEN COUNTRY",
    115 to "SLAUGTHER HOUSE",
    116 to "CUTTING HALL",
    117 to "REFER NO",
    118 to "ORIGIN",
    126 to "MULTI BARCODE 1",
    127 to "MULTI BARCODE 2",
    130 to "TEMPERATURE",
    131 to "SERIAL NO",
    133 to "GROSS WEIGHT",
    135 to "REWRAP",
    137 to "KIND",
    138 to "CATEGORY",
    139 to "BREED",
    140 to "CONTACT",
    141 to "GTIN",
    142 to "SUPPLIER CODE",
    143 to "SUPPLIER NAME",
    144 to "SUPPLIER ADDRESS 1",
    145 to "SUPPLIER ADDRESS 2"

)

// Prints a copy of a key field with its type switched to HEX
fun main(args: Array<String>) {
    // The Field built here is a temporary; copy yields a second Field that keeps its other values
    // and differs only in Type, which becomes HEX instead of BCD.
    val field = Field("Code", 1, "BCD", 4).copy(Type = "HEX")
    // println writes the copied Field's toString output to standard output.
    println(field)
}
