/*
 * One nutrient table row in the JSON: the name, the quantity with its unit, and the NRV percentage
 * text.
 */
package cn.valririo.www.hardware.printer.oject

import com.google.gson.annotations.SerializedName

data class ProductNutrientTableRow(
    @SerializedName("Name")
    val name: String,
    @SerializedName("Quantity")
    val quantity: String,
    @SerializedName("NrvValue")
    val nrvValue: String,
)
