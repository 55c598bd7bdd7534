/*
 * Turns one imported PLU row into field values for several scale record types. The template pairs
 * expressions over numbered input columns with target field names, and the converter reads its map
 * by those same names. Column 1 feeds PLUNo, SpmCode, IngCode and TbtCode, and the fonts of each
 * text group share one column. MubCode1 and MubCode2 are the constants 1000 and 1001, not input
 * columns. The converter walks the map in a fixed order, checks the fields that carry limits and
 * reports each result as (record type, field, value, index) through cbSetValue, covering Plu, Pls,
 * Cfp, Spm, Ing and Cmt records.
 */
package com.pelviza.port

import com.pelviza.internal.common.Common
import com.pelviza.internal.common.ConverterMap
import com.pelviza.internal.common.IConverter
import com.pelviza.internal.common.ScaleDataException
import com.pelviza.internal.common.getNotEmpty
import com.pelviza.internal.common.isIntAndLengthIn

// maps the numbered source columns $(n) to the PLU target fields
const val awPluTemplate =
    """[{ "source_expr": "$(1)",           "target_field": "PLUNo" },""" +
    """{ "source_expr": "$(1)",           "target_field": "SpmCode" },""" +
    """{ "source_expr": "$(1)",           "target_field": "IngCode" },""" +
    """{ "source_expr": "$(1)",           "target_field": "TbtCode" },""" +
    """{ "source_expr": "1000",            "target_field": "MubCode1" },""" +
    """{ "source_expr": "1001",            "target_field": "MubCode2" },""" +
    """{ "source_expr": "$(2)",           "target_field": "ItemCode" },""" +
    """{ "source_expr": "$(3)",           "target_field": "Commodity1" },""" +
    """{ "source_expr": "$(4)",           "target_field": "Commodity2" },""" +
    """{ "source_expr": "$(5)",           "target_field": "Commodity3" },""" +
    """{ "source_expr": "$(6)",           "target_field": "Commodity4" },""" +
    """{ "source_expr": "mul($(7),100)",  "target_field": "UnitPrice" },""" +
    """{ "source_expr": "$(8)",           "target_field": "WeightingFlag" },""" +
    """{ "source_expr": "$(9)",           "target_field": "BarcodeFlag" },""" +
    """{ "source_expr": "$(10)",          "target_field": "BarcodeFormat" },""" +
    """{ "source_expr": "$(11)",          "target_field": "UsedByDate" },""" +
    """{ "source_expr": "$(12)",          "target_field": "SellByDate" },""" +
    """{ "source_expr": "$(13)",          "target_field": "PackedByDate" },""" +
    """{ "source_expr": "add($(14),30)",  "target_field": "LabelFormat1" },""" +
    """{ "source_expr": "$(15)",          "target_field": "BarcodeType" },""" +
    """{ "source_expr": "$(16)",          "target_field": "SpecialMessage1" },""" +
    """{ "source_expr": "$(17)",          "target_field": "SpecialMessage2" },""" +
    """{ "source_expr": "$(18)",          "target_field": "SpecialMessage3" },""" +
    """{ "source_expr": "$(19)",          "target_field": "SpecialMessage4" },""" +
    """{ "source_expr": "$(20)",          "target_field": "SpecialMessage5" },""" +
    """{ "source_expr": "$(21)",          "target_field": "Ingredient1" },""" +
    """{ "source_expr": "$(22)",          "target_field": "Ingredient2" },""" +
    """{ "source_expr": "$(23)",          "target_field": "Ingredient3" },""" +
    """{ "source_expr": "$(24)",          "target_field": "Ingredient4" },""" +
    """{ "source_expr": "$(25)",          "target_field": "Ingredient5" },""" +
    """{ "source_expr": "$(26)",          "target_field": "Multibarcode2" },""" +
    """{ "source_expr": "$(27)",          "target_field": "TraceabilityFlag" },""" +
    """{ "source_expr": "$(28)",          "target_field": "TraceabilityNo" },""" +
    """{ "source_expr": "$(29)",          "target_field": "PriceOverride" },""" +
    """{ "source_expr": "$(30)",          "target_field": "Commodity1Font" },""" +
    """{ "source_expr": "$(30)",          "target_field": "Commodity2Font" },""" +
    """{ "source_expr": "$(30)",          "target_field": "Commodity3Font" },""" +
    """{ "source_expr": "$(30)",          "target_field": "Commodity4Font" },""" +
    """{ "source_expr": "$(31)",          "target_field": "SpecialMessage1Font" },""" +
    """{ "source_expr": "$(31)",          "target_field": "SpecialMessage2Font" },""" +
    """{ "source_expr": "$(31)",          "target_field": "SpecialMessage3Font" },""" +
    """{ "source_expr": "$(31)",          "target_field": "SpecialMessage4Font" },""" +
    """{ "source_expr": "$(31)",          "target_field": "SpecialMessage5Font" },""" +
    """{ "source_expr": "$(32)",          "target_field": "Ingredient1Font" },""" +
    """{ "source_expr": "$(32)",          "target_field": "Ingredient2Font" },""" +
    """{ "source_expr": "$(32)",          "target_field": "Ingredient3Font" },""" +
    """{ "source_expr": "$(32)",          "target_field": "Ingredient4Font" },""" +
    """{ "source_expr": "$(32)",          "target_field": "Ingredient5Font" },""" +
    """{ "source_expr": "$(33)",          "target_field": "BarcodeX" },""" +
    """{ "source_expr": "$(35)",          "target_field": "SellByTime" },""" +
    """{ "source_expr": "$(36)",          "target_field": "PackedByTime" },""" +
    """{ "source_expr": "$(34)",          "target_field": "Multibarcode1Len" }]"""

/**
 * Wraps two IConverter objects in a ConverterMap, and the second one holds the row conversion. Its
 * callback takes a record type, a field name, a value and an index. Index 0 is used for single
 * records, while 1 or a text slot number keeps the repeated Cfp and Cmt records apart.
 */
val awConvertDescPlu = ConverterMap(object : IConverter {
    override fun run(
        curLineNo: Int,
        csvValues: Map<String, String>,
        cbSetValue: (String, String, String, Int) -> Unit
    ) {
        TODO("not implemented")
    }
}, object : IConverter {
    // Every check sits just before the value it guards is written, so when a check throws, the
    // fields handled earlier in this method have already gone to cbSetValue. ScaleDataException
    // messages carry the current line number as a Line# prefix.
    @Throws(ScaleDataException::class)
    override fun run(
        curLineNo: Int,
        csvValues: Map<String, String>,
        cbSetValue: (String, String, String, Int) -> Unit
    ) {
                // PLUNo comes from column 1, the same column as SpmCode and IngCode, so the
                // special message and ingredient file numbers written further down equal the PLU
                // number.
                val pluNo = csvValues.getNotEmpty("PLUNo") { "Invalid plu no." }


                cbSetValue("Plu", "PLUNo", pluNo, 0)



                // The template builds UnitPrice with mul($(7),100), so the six-character check
                // applies to the value that expression produced, not to column 7 as typed.
                val unitAmt = csvValues.getNotEmpty("UnitPrice") { "Invalid unit price." }
                if (!unitAmt.isIntAndLengthIn(6)) {
                    throw ScaleDataException("Line#$curLineNo: Invalid unit price")
                }
                cbSetValue("Plu", "UnitPrice", unitAmt, 0)


                // PriceOverride must pass a one-character check before it is turned into
                // PriceChangeFlag.
                val priceOverride = csvValues.getNotEmpty("PriceOverride") { "Invalid price override." }
                if (!priceOverride.isIntAndLengthIn(1)) {
                    throw ScaleDataException("Line#$curLineNo: Invalid unit price override")
                }
                // The flag is inverted. PriceOverride "0" gives PriceChangeFlag "1", and any other
                // accepted value such as "1" gives "0".
                cbSetValue("Plu", "PriceChangeFlag", if (priceOverride != "0") "0" else "1", 0)



                // WeightingFlag must pass a one-character check before anything is written for it.
                val weightingFlag = csvValues
                                    .getNotEmpty("WeightingFlag") { "Invalid weightingFlag." }

                if (!weightingFlag.isIntAndLengthIn(1)) {
                    throw ScaleDataException("Line#$curLineNo: Invalid weighting Flag")
                }

                // The raw flag is always sent first. Input "0" is sent once as "0", while input
                // "2" is sent as "2", then again as "4", together with Quantity "1".
                cbSetValue("Plu", "WeightingFlag", weightingFlag, 0)
                if (weightingFlag != "0") {
                    cbSetValue("Plu", "WeightingFlag", "4", 0)
                    cbSetValue("Plu", "Quantity", "1", 0)
                }

               // place of origin
               csvValues["PlaCode"]?.let { placeCode ->
                    if (placeCode.isNotEmpty()) {
                        // Place of origin is optional, and a missing or empty PlaCode skips the
                        // whole block. The code goes onto the PLU, and a Pls record follows only
                        // when PlaceName is also non-empty.
                        cbSetValue("Plu", "Place_of_origin_NO", placeCode, 0)
                        csvValues["PlaceName"]?.also { placeName ->
                            if (placeName.isNotEmpty()) {
                                // The Pls record uses PlaCode as its file number. PlaceFont is
                                // read only on this path, so it is required only when both the
                                // place code and the place name are present.
                                cbSetValue("Pls", "File_number", placeCode, 0)
                                csvValues
                                    .getNotEmpty("PlaceFont") { "Missing place font" }
                                    .let { placeFont ->
                                        cbSetValue("Pls", "Character_size", placeFont, 0)
                                    }
                                cbSetValue("Pls", "Name", placeName, 0)
                            }
                        }
                    }
                }
                
                // PLUTare is required but is passed on without any format check.
                cbSetValue("Plu", "PLUTare",
                        csvValues.getNotEmpty("PLUTare") { "Invalid plu tare" },
                        0)

                // BarcodeFormat may carry a second part after "&". The first part is the format
                // number, and a second part, when present, is used as the JAN code as it stands.
                // Example: "101&2012345000000" gives format "101" and JAN code "2012345000000".
                // "101" alone gives format "101", and the JAN code is then built from BarcodeFlag
                // and ItemCode. Parts after a second "&" are not read.
                val barcodeSplit = csvValues
                                    .getNotEmpty("BarcodeFormat") { "Invalid barcode format." }.split("&")
                // Add BarcodeFormat
                barcodeSplit.let {
                    if (it.isNotEmpty()) it[0] else ""
                }.also { barcodeFormat ->
                    if (!barcodeFormat.isIntAndLengthIn(3)) {
                        // Only the part before "&" goes through the three-character check.
                        throw ScaleDataException("Line#$curLineNo: Invalid barcode format #")
                    }

                    cbSetValue("Plu", "BarcodeFormat", barcodeFormat, 0)
                }

                // ItemCode is read in both branches, even when the JAN code comes from
                // BarcodeFormat, because it is also copied to Free_numeric_data_1 below.
                csvValues
                    .getNotEmpty("ItemCode") { "Invalid Item code." }
                    .let { itemCode ->
                        if (barcodeSplit.size > 1) {
                            // The part after "&" is passed on without the 18-character check that
                            // the built code gets in the other branch.
                            cbSetValue("Plu", "JAN_code", barcodeSplit[1], 0)
                        } else {
                            // In this branch the JAN code is BarcodeFlag followed by ItemCode,
                            // padded on the right with '0' to 18 characters. Example: flag "20"
                            // and item "12345" give "2012345" plus eleven zeros,
                            // "201234500000000000". A flag longer than two characters is rejected
                            // first.
                            csvValues.getNotEmpty("BarcodeFlag") { "Invalid barcode flag." }.let { barcodeFlag ->

                                if (barcodeFlag.length > 2) {
                                    throw ScaleDataException("Line#$curLineNo: Invalid barcode flag")
                                }

                                ("$barcodeFlag$itemCode").padEnd(18, '0')
                                .also {
                                    // padEnd never shortens a string, so a flag plus item code
                                    // longer than 18 characters stays longer than 18 and fails
                                    // this check.
                                    if (!it.isIntAndLengthIn(18)) {
                                        throw ScaleDataException("Line#$curLineNo: Invalid item code")
                                    }

                                    cbSetValue(
                                            "Plu",
                                            "JAN_code",
                                        it, 0
                                    )
                                }
                            }
                        }
                        cbSetValue("Plu", "Free_numeric_data_1", itemCode, 0)
                    }

                // Because MubCode1 and MubCode2 are template constants, every converted PLU refers
                // to the same two interface keys.
                val mubCode1 = csvValues.getNotEmpty("MubCode1") { "Invalid mubCode1" }

                // Multibarcode1Len comes from column 34 and becomes the data length of the Code128
                // interface record.
                val multibarcode1Len = csvValues.getNotEmpty("Multibarcode1Len") { "Invalid multibarcode1 length" }

                // first multi-barcode: Code128 interface
                cbSetValue("Plu", "JAN_code2", mubCode1, 0)
                // The barcode settings here are fixed literals: format 95 on the PLU, and barcode
                // type 0 and data link 66 on the Cfp record. Only the key and the data length come
                // from the row.
                cbSetValue("Plu", "BarcodeFormat2", "95", 0)
                // This Cfp record uses index 0 and the QR record below uses index 1. That index is
                // all that separates the two sets of Cfp fields, which share the same names.
                cbSetValue("Cfp", "KeyCode", mubCode1, 0)
                cbSetValue("Cfp", "DescriptionTitle", "Interface Code128", 0)
                cbSetValue("Cfp", "BarcodeType", "0", 0)
                cbSetValue("Cfp", "Item_A_Data_Digit", multibarcode1Len, 0)
                cbSetValue("Cfp", "Item_A_Data_Link", "66", 0)
                cbSetValue("Cfp", "Item_A_Behavior_when_unprintable", "1", 0)
                cbSetValue("Cfp", "Item_A_Behavior_When_Overflow", "7", 0)

                // MubCode2 keys the second interface record in the same way MubCode1 keys the
                // first.
                val mubCode2 = csvValues.getNotEmpty("MubCode2") { "Invalid mubcode2" }

                    // second multi-barcode: QR interface
                    cbSetValue("Plu", "JAN_code3", mubCode2, 0)
                    // The second multi-barcode follows the first, on JAN_code3 and BarcodeFormat3,
                    // again with format 95.
                    cbSetValue("Plu", "BarcodeFormat3", "95", 0)

                    // Cfp index 1 is the QR interface with barcode type 11 and twelve items, A
                    // through L. Each item has data digit 0, unprintable behavior 1 and overflow
                    // behavior 7. The data links rise by one per letter, from 187 for A to 198 for
                    // L.
                    cbSetValue("Cfp", "KeyCode", mubCode2, 1)
                    cbSetValue("Cfp", "DescriptionTitle", "Interface QR", 1)
                    cbSetValue("Cfp", "BarcodeType", "11", 1)
                    cbSetValue("Cfp", "Item_A_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_A_Data_Link", "187", 1)
                    cbSetValue("Cfp", "Item_A_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_A_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_B_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_B_Data_Link", "188", 1)
                    cbSetValue("Cfp", "Item_B_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_B_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_C_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_C_Data_Link", "189", 1)
                    cbSetValue("Cfp", "Item_C_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_C_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_D_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_D_Data_Link", "190", 1)
                    cbSetValue("Cfp", "Item_D_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_D_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_E_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_E_Data_Link", "191", 1)
                    cbSetValue("Cfp", "Item_E_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_E_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_F_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_F_Data_Link", "192", 1)
                    cbSetValue("Cfp", "Item_F_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_F_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_G_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_G_Data_Link", "193", 1)
                    cbSetValue("Cfp", "Item_G_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_G_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_H_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_H_Data_Link", "194", 1)
                    cbSetValue("Cfp", "Item_H_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_H_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_I_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_I_Data_Link", "195", 1)
                    cbSetValue("Cfp", "Item_I_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_I_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_J_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_J_Data_Link", "196", 1)
                    cbSetValue("Cfp", "Item_J_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_J_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_K_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_K_Data_Link", "197", 1)
                    cbSetValue("Cfp", "Item_K_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_K_Behavior_When_Overflow", "7", 1)
                    cbSetValue("Cfp", "Item_L_Data_Digit", "0", 1)
                    cbSetValue("Cfp", "Item_L_Data_Link", "198", 1)
                    cbSetValue("Cfp", "Item_L_Behavior_when_unprintable", "1", 1)
                    cbSetValue("Cfp", "Item_L_Behavior_When_Overflow", "7", 1)

                // wrapped at 30 chars, at most 20 free text lines
                Common.wrapTextBlock(
                    csvValues.getNotEmpty("Multibarcode2") { "Invalid multibarcode2" }, 30
                ).split('\n').let { lines ->
                    val len = minOf(20, lines.size)

                        // len caps the count at 20. A text that wraps to 25 lines writes only
                        // Free_text1 to Free_text20, while one that wraps to 3 lines writes
                        // Free_text1 to Free_text3 and sends nothing for the higher slots.
                        for (index in 1..len) {
                            // Every written line gets printing flag "51" in its own slot. The loop
                            // index is 1-based to match the field names, hence lines[index - 1].
                            cbSetValue("Plu", "Frag_for_printing_Free_text$index", "51", 0)
                            
                            cbSetValue("Plu", "Free_text$index", lines[index - 1], 0)
                    }
                }
                
                // The template builds LabelFormat1 with add($(14),30), so the two-character check
                // applies to the value after that expression, not to column 14 as typed.
                csvValues
                    .getNotEmpty("LabelFormat1") { "Invalid label format." }
                    .also {
                    if (!it.isIntAndLengthIn(2))
                        throw ScaleDataException("Line#$curLineNo; Invalid label format #")
                }.also {
                    cbSetValue("Plu", "LabelFormat1", it, 0)
                }

                // use by date
                csvValues["UsedByDate"]?.let {
                    // The three date fields are optional. When one is present and non-empty, it
                    // must pass a three-character check. The input UsedByDate is written to the
                    // scale field SellByDate, and the input SellByDate is written to TasteByDate.
                    if (it.isNotEmpty()) {
                        if (!it.isIntAndLengthIn(3))
                            throw ScaleDataException("Line#$curLineNo: Invalid used by date")

                        cbSetValue("Plu", "SellByDateFlag", "1", 0)
                        cbSetValue("Plu", "SellByDate", it, 0)
                    }
                }

                // sell by date
                csvValues["SellByDate"]?.let {
                    if (it.isNotEmpty()) {
                        if (!it.isIntAndLengthIn(3))
                            throw ScaleDataException("Line#$curLineNo: Invalid sell by date")

                        // SellByDate lands in TasteByDate and sets TasteByDateFlag, so the scale
                        // field names sit one step off from the input names.
                        cbSetValue("Plu", "TasteByDateFlag", "1", 0)
                        cbSetValue("Plu", "TasteByDate", it, 0)
                    }
                }

                // packed date
                csvValues["PackedByDate"]?.let {
                    if (it.isNotEmpty()) {
                        if (!it.isIntAndLengthIn(3))
                            throw ScaleDataException("Line#$curLineNo: Invalid packed date")

                        // PackedByDate is checked but only turns on PackedDateFlag; its value is
                        // not written.
                        cbSetValue("Plu", "PackedDateFlag", "1", 0)
                    }
                }


                // packed time
                csvValues["PackedByTime"]?.let {
                    // PackedByTime only needs to be non-empty. Its content is neither checked nor
                    // written, and only the flag is set.
                    if (it.isNotEmpty()) {
                        cbSetValue("Plu", "PackedTimeFlag", "1", 0)
                    }
                }


                  // comm 1

                csvValues["Commodity1"]?.let {
                    // Each commodity name is written only when it is present and non-empty, with
                    // every double quote doubled, so A"B becomes A""B. Only in that case is the
                    // matching font read, and in the template all four fonts come from column 30.
                    if (it.isNotEmpty()) {
                    
                        cbSetValue("Plu", "CommodityName1", csvValues["Commodity1"]?.replace("\"", "\"\"") ?: "",
                            0
                        )
                    
                        cbSetValue("Plu", "CommodityFont1", csvValues
                                                    .getNotEmpty("Commodity1Font") { "Missing commodity1 font" }
                                                    , 0)
                    }
                }

                  // comm 2
                csvValues["Commodity2"]?.let {
                    // The same pattern as Commodity1, with its own font key.
                    if (it.isNotEmpty()) {
                    
                        cbSetValue("Plu", "CommodityName2", csvValues["Commodity2"]?.replace("\"", "\"\"") ?: "",
                            0
                        )
                           
                        cbSetValue("Plu", "CommodityFont2", csvValues
                                                    .getNotEmpty("Commodity2Font") { "Missing commodity2 font" }
                                                    , 0)
                    
                    }
                }

                  // comm 3
                csvValues["Commodity3"]?.let {
                    // The same pattern as Commodity1, with its own font key.
                    if (it.isNotEmpty()) {
                        
                        cbSetValue("Plu", "CommodityName3", csvValues["Commodity3"]?.replace("\"", "\"\"") ?: "",
                            0
                        )
                           
                        cbSetValue("Plu", "CommodityFont3", csvValues
                                                    .getNotEmpty("Commodity3Font") { "Missing commodity3 font" }
                                                    , 0)
                     
                    }
                }

                  // comm 4
                csvValues["Commodity4"]?.let {
                    // The same pattern as Commodity1, with its own font key.
                    if (it.isNotEmpty()) {
                           
                        cbSetValue("Plu", "CommodityName4", csvValues["Commodity4"]?.replace("\"", "\"\"") ?: "",
                            0
                        )
                           
                        cbSetValue("Plu", "CommodityFont4", csvValues
                                                    .getNotEmpty("Commodity4Font") { "Missing commodity4 font" }
                                                    , 0)
                       
                    }
                }

            // special messages
            val spm = csvValues.getNotEmpty("SpmCode") { "line $curLineNo: Invalid spmCode" }
            // SpmCode, read just above, is required even when no message slot is filled, because
            // it is read before the loop. spmFilled records whether any slot was non-empty, and it
            // decides below whether the PLU links to a message file or gets "0".
            var spmFilled: Boolean = false
            // Slots 1 to 10 are visited. A key missing from the map is skipped by ?. just as an
            // empty value is skipped by isNotEmpty, so slots 6 to 10, which the template does not
            // produce, pass through without effect.
            for (i in 1..10) {
                // font holds the font key and spmFont holds the message key. Both are passed to
                // the Spm record as they are, so Spm field names match the input keys exactly.
                val font = String.format("SpecialMessage%dFont", i)
                val spmFont = String.format("SpecialMessage%d", i)
                csvValues[spmFont]?.also {
                    if (it.isNotEmpty()) {

                        spmFilled = true
                        // A slot's font is required only when that slot's message is non-empty.
                        cbSetValue("Spm", font, csvValues.getNotEmpty(font) { "Missing special message font." }
                                                                                    , 0)
                        
                        cbSetValue("Spm", spmFont, it.replace("\"", "\"\""), 0)
                    }
                }

            }

            // Example: when only SpecialMessage2 is filled, the PLU gets SpecialMessageNo equal to
            // SpmCode, and the Spm record gets the same File_number. When every slot is empty,
            // SpecialMessageNo is "0" and no Spm File_number is sent.
            if (spmFilled) {
                cbSetValue("Plu", "SpecialMessageNo", spm, 0)
                
                cbSetValue("Spm", "File_number", spm, 0)
                
            } else {
                cbSetValue("Plu", "SpecialMessageNo", "0", 0)
                
            }
            
            //  add ing value if count of file is nonzero.
            var ingFilled: Boolean = false

            // The outer ingredient holds the IngCode value. Inside the loop a second val of the
            // same name hides it and holds the key "Ingredient%d", so code inside the loop sees
            // the key, and code after the loop sees IngCode again.
            val ingredient = csvValues.getNotEmpty("IngCode") { "line $curLineNo: Invalid ingCode" }
            for (i in 1..10) {
                val font = String.format("Ingredient%dFont", i)
                val ingredient = String.format("Ingredient%d", i)
                csvValues[ingredient]?.also {
                    if (it.isNotEmpty()) {
                        ingFilled = true
                        

                        // As with special messages, the font is required only for a non-empty
                        // ingredient slot, and the font key is also the Ing field name.
                        cbSetValue("Ing",
                                font, csvValues
                                .getNotEmpty(font) { "Missing ingredient font." },
                                0)
                            
                        

                        // Quotes are doubled here in the same way as for commodity names.
                        cbSetValue("Ing", ingredient, it.replace("\"", "\"\""), 0)
                    }
                }

            }

            // IngredientNo and the Ing File_number are IngCode when any slot was non-empty.
            // Otherwise IngredientNo is "0", and no Ing File_number is sent.
            if (ingFilled) {
                cbSetValue("Plu", "IngredientNo", ingredient, 0)
                
                cbSetValue("Ing", "File_number", ingredient, 0)
            } else {
                cbSetValue("Plu", "IngredientNo", "0", 0)
                
            }

                // add text values
                for (i in 1..16) {

                    // text may be null or empty. It is fetched for every slot but used only when
                    // that slot's TextCode is set.
                    val text = csvValues[String.format("Text%d", i)]
                    // code holds the key name, and the run block below receives that key's value
                    // as this.
                    val code = String.format("TextCode%d", i)

                        csvValues[code]?.run {
                            // A text slot produces output only when its TextCode value is
                            // non-empty. That value goes to PLU_TEXT_i_NO and becomes the Cmt file
                            // number. The Cmt index is the slot number, 1 to 16, which keeps the
                            // sixteen comment records apart.
                            if (isNotEmpty()) {
                                val textCode = String.format("PLU_TEXT_%d_NO", i)
                                val fileNo = this
                                fileNo.let {
                                    cbSetValue("Plu",
                                    textCode, it, 0)
                                    

                                    cbSetValue("Cmt", "File_number", it, i)
                                }


                                // A code without text still produces a Cmt record marked with
                                // DeleteFlag "1" and an empty first line. Its Text%dFont is still
                                // read below.
                                if (text == null || text.isEmpty()) {
                                    cbSetValue("Cmt", "DeleteFlag", "1", i)
                                }
                            
                                
                                // Quotes are doubled as for the other free-text fields. A null
                                // text becomes an empty string.
                                cbSetValue("Cmt",
                                        "1st_line_of_text_name", (text ?: "").replace("\"", "\"\""),
                                        i
                                    )
                                

                                cbSetValue("Cmt",
                                    "Flag_for_1st_line_of_text_name",
                                    csvValues.getNotEmpty(String.format("Text%dFont", i)) { "Missing text font" },
                                    i
                                )
                                
                            }
                      }
                }

            // Each of the ten ImageNo keys is read through getNotEmpty with its own message and
            // copied without a format check into Image_1 to Image_10. These are the last values
            // sent for the row.
            cbSetValue("Plu", "Image_1", csvValues
                                    .getNotEmpty("ImageNo1") { "Invalid image no 1" }
                                    , 0)
            
            cbSetValue("Plu", "Image_2", csvValues
                                    .getNotEmpty("ImageNo2") { "Invalid image no 2" }
                                    , 0)
            
            cbSetValue("Plu", "Image_3", csvValues
                                    .getNotEmpty("ImageNo3") { "Invalid image no 3" }
                                    , 0)
            
            cbSetValue("Plu", "Image_4", csvValues
                                    .getNotEmpty("ImageNo4") { "Invalid image no 4" }
                                    , 0)
            
            cbSetValue("Plu", "Image_5", csvValues
                                    .getNotEmpty("ImageNo5") { "Invalid image no 5" }
                                    , 0)
            
            cbSetValue("Plu", "Image_6", csvValues
                                    .getNotEmpty("ImageNo6") { "Invalid image no 6" }
                                    , 0)
            
            cbSetValue("Plu", "Image_7", csvValues
                                    .getNotEmpty("ImageNo7") { "Invalid image no 7" }
                                    , 0)
            
            cbSetValue("Plu", "Image_8", csvValues
                                    .getNotEmpty("ImageNo8") { "Invalid image no 8" }
                                    , 0)
            
            cbSetValue("Plu", "Image_9", csvValues
                                    .getNotEmpty("ImageNo9") { "Invalid image no 9" }
                                    , 0)
            
            cbSetValue("Plu", "Image_10", csvValues
                                    .getNotEmpty("ImageNo10") { "Invalid image no 10" }
                                    , 0)
            

    }
})
