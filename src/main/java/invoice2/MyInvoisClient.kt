/*
 * Submits, cancels and validates e-invoice documents against a REST API using HttpURLConnection,
 * and reports each outcome through an InvoiceCallback rather than a return value. To submit, it
 * builds a UBL invoice as a DOM tree and serializes it to one string. That exact string is sent
 * both Base64-encoded and as a SHA-256 hex hash inside a JSON body. Each of the three public calls
 * reads its bearer token from MyrAuthStore. On a 401 it refreshes the token once through
 * fetchAccessToken, which writes the new token back to MyrAuthStore, and then repeats itself once,
 * guarded by the per-thread authRetry flag. Error bodies from every endpoint go through one shared
 * reader into MyrErrorResponse.
 */
package invoice2

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.myrInvoiceDto.MyrErrorResponse
import cn.valririo.www.mo.myrInvoiceDto.MyrGetAccessTokenResponse
import cn.valririo.www.mo.myrInvoiceDto.MyrInvoiceCancelRequest
import cn.valririo.www.mo.myrInvoiceDto.MyrInvoiceSubmitRequest
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkTicketPayment
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.io.IOException
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import log.Logger2
import org.w3c.dom.Document
import org.w3c.dom.Element
import app.lan.Base64Utils as Base64Util

/**
 * The only mutable state held here is the per-thread authRetry flag. Tokens and taxpayer
 * identifiers are read from and written to MyrAuthStore.
 */
class MyInvoisClient {

    /**
     * The endpoint paths below are joined to baseUrl by plain string concatenation. So each path
     * starts with "/", and a path that takes a trailing value ends with "/".
     */
    private val baseUrl = "https://preprod-api.myinvois.hasil.gov.my"
    private val tokenPath = "/connect/token"
    private val taxpayerValidatePath = "/api/v1.0/taxpayer/validate/"
    private val submissionPath = "/api/v1.0/documentsubmissions"
    /**
     * cancelInvoice appends the document uuid and then "/state" to this path.
     */
    private val documentStatePath = "/api/v1.0/documents/state/"
    /**
     * True only while a request method is repeating itself after a 401 on the current thread. The
     * nested call sees true, so a second 401 falls through to the ordinary failure branch. Each
     * retry clears it in a finally block, so the next request on that thread starts without it
     * even if the retry throws.
     */
    private val authRetry = ThreadLocal<Boolean>()

    /**
     * For submit and cancel, success receives the raw response body, and for validateTin it
     * receives null. failed receives either the IOException from the connection or a
     * ConnectException whose message is the server's error message, which may be null.
     */
    interface InvoiceCallback {
        fun success(retMsg: Any?)
        fun failed(e: Exception)
    }

    /**
     * Returns the created element so callers can still add attributes, as the InvoiceTypeCode step
     * does with listVersionID.
     */
    private fun appendElement(doc: Document, parent: Element, tagName: String, text: String): Element {
        val el = doc.createElement(tagName)
        el.textContent = text
        parent.appendChild(el)
        return el
    }

    /**
     * Builds on appendElement and sets one attribute on the new element.
     */
    private fun appendElementWithAttribute(doc: Document, parent: Element, tagName: String, text: String, attrName: String, attrValue: String): Element {
        val el = appendElement(doc, parent, tagName, text)
        el.setAttribute(attrName, attrValue)
        return el
    }

    /**
     * Builds on appendElementWithAttribute and adds a second attribute, giving an element with
     * text and two attributes.
     */
    private fun appendElementWithAttributes(
        doc: Document, parent: Element, tagName: String, text: String,
        attr1Name: String, attr1Value: String, attr2Name: String, attr2Value: String
    ): Element {
        val el = appendElementWithAttribute(doc, parent, tagName, text, attr1Name, attr1Value)
        el.setAttribute(attr2Name, attr2Value)
        return el
    }

    /**
     * Reads errorStream and falls back to inputStream when the connection has no error stream.
     * Lines are joined without separators, which does not affect JSON parsing. Gson returns null
     * for an empty body, which is why callers read the message through a safe call.
     */
    private fun readErrorResponse(conn: HttpURLConnection): MyrErrorResponse? {
        val reader = BufferedReader(InputStreamReader(conn.errorStream ?: conn.inputStream))
        val sb = StringBuilder()
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            sb.append(line)
        }
        return JsonUtil.getGson().fromJson(sb.toString(), MyrErrorResponse::class.java)
    }

    // Last day of the current month
    private fun getNextMonthEndDate(): String {
        // Uses the device's default time zone. From the 31st of a 31-day month, adding a month
        // clamps to the next month's last day. Setting day 1 and then stepping back one day still
        // lands on the 31st of the current month. From day 10 of a 30-day month, the result is day
        // 30.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val year = calendar.get(Calendar.YEAR)
        // Calendar months are zero-based, so one is added before formatting.
        val month = calendar.get(Calendar.MONTH) + 1
        return String.format("%04d-%02d-%02d", year, month, day)
    }

    /**
     * Returns the serialized XML text. submitInvoice hashes and encodes exactly this string, so
     * the output must not be altered between those two steps.
     */
    private fun buildInvoiceXml(
        ticketUid: Long,
        totalAmount: BigDecimal,
        products: List<Product>,
        sdkTicketPayments: List<SdkTicketPayment>
    ): String {
        // Read once from MyrAuthStore and reused for both the supplier and the customer party.
        val tin = MyrAuthStore.getTin()
        val idValue = MyrAuthStore.getIdValue()
        val idTypeIndex = MyrAuthStore.getIdTypeIndex()
        // idTypeIndex 0 selects BRN and 1 selects NRIC. Any other index throws
        // ArrayIndexOutOfBoundsException here, before any XML is built.
        val idTypeArray = arrayOf("BRN", "NRIC")
        val idType = idTypeArray[idTypeIndex]

        val dbf = DocumentBuilderFactory.newInstance()
        val builder = dbf.newDocumentBuilder()
        val doc = builder.newDocument()

        // The root element is in the Invoice namespace. The cac and cbc prefixes are declared as
        // plain attributes, and every child is created through createElement with a prefixed
        // qualified name, so the serializer writes those prefixes exactly as given.
        val invoice = doc.createElementNS("urn:oasis:names:specification:ubl:schema:xsd:Invoice-2", "Invoice")
        invoice.setAttribute("xmlns:cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2")
        invoice.setAttribute("xmlns:cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2")
        doc.appendChild(invoice)

        // 2. Invoice information
        val invoiceNumber = "INV$ticketUid"
        // Produces the same value that submitInvoice puts in codeNumber, for example ticketUid 123
        // gives "INV123".
        appendElement(doc, invoice, "cbc:ID", invoiceNumber)
        
        // A single UTC snapshot feeds both the date and the time, so they describe the same
        // instant. For example, 9:05:03 UTC becomes "09:05:03Z".
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val secs = calendar.get(Calendar.SECOND)
        
        val nowDate = String.format("%04d-%02d-%02d", year, month, day)
        val timeVal = String.format("%02d:%02d:%02dZ", hour, minute, secs)
        
        appendElement(doc, invoice, "cbc:IssueDate", nowDate)
        appendElement(doc, invoice, "cbc:IssueTime", timeVal)

        val invoiceTypeCode = appendElement(doc, invoice, "cbc:InvoiceTypeCode", "01")
        invoiceTypeCode.setAttribute("listVersionID", "1.0")
        
        appendElement(doc, invoice, "cbc:DocumentCurrencyCode", "MYR")

        // The period starts at today's UTC date and ends at the month end computed in the default
        // time zone.
        val invoicePeriod = doc.createElement("cac:InvoicePeriod")
        appendElement(doc, invoicePeriod, "cbc:StartDate", nowDate)
        appendElement(doc, invoicePeriod, "cbc:EndDate", getNextMonthEndDate())
        appendElement(doc, invoicePeriod, "cbc:Description", "Monthly")
        invoice.appendChild(invoicePeriod)

        // 3. Supplier information
        val accountingSupplierParty = doc.createElement("cac:AccountingSupplierParty")
        val supplierParty = doc.createElement("cac:Party")
        appendElementWithAttribute(doc, supplierParty, "cbc:IndustryClassificationCode", "56101", "name", "Computer programming activities")

        // Two PartyIdentification blocks are added in order: the TIN first, then the ID under the
        // BRN or NRIC scheme chosen above.
        val supplierPartyIdTin = doc.createElement("cac:PartyIdentification")
        appendElementWithAttribute(doc, supplierPartyIdTin, "cbc:ID", tin, "schemeID", "TIN")
        supplierParty.appendChild(supplierPartyIdTin)

        val supplierPartyIdReg = doc.createElement("cac:PartyIdentification")
        appendElementWithAttribute(doc, supplierPartyIdReg, "cbc:ID", idValue, "schemeID", idType)
        supplierParty.appendChild(supplierPartyIdReg)

        val supplierPostularAddress = doc.createElement("cac:PostalAddress")
        appendElement(doc, supplierPostularAddress, "cbc:CityName", "Kuala Lumpur")
        appendElement(doc, supplierPostularAddress, "cbc:PostalZone", "55100")
        appendElement(doc, supplierPostularAddress, "cbc:CountrySubentityCode", "14")
        
        // Each address line gets its own AddressLine wrapper, written in the array's order.
        for (line in arrayOf("Unit 1-01", "Example Tower", "Example Business Park")) {
            val addressLine = doc.createElement("cac:AddressLine")
            appendElement(doc, addressLine, "cbc:Line", line)
            supplierPostularAddress.appendChild(addressLine)
        }

        val country = doc.createElement("cac:Country")
        // The Country node is appended after the address lines, and DOM keeps insertion order, so
        // Country follows them in the output.
        appendElementWithAttributes(doc, country, "cbc:IdentificationCode", "MYS", "listID", "ISO3166-1", "listAgencyID", "6")
        supplierPostularAddress.appendChild(country)
        supplierParty.appendChild(supplierPostularAddress)

        val partyLegalEntity = doc.createElement("cac:PartyLegalEntity")
        appendElement(doc, partyLegalEntity, "cbc:RegistrationName", "Restaurants and restaurant cum night clubs")
        supplierParty.appendChild(partyLegalEntity)

        val contact = doc.createElement("cac:Contact")
        appendElement(doc, contact, "cbc:Telephone", "+60100000000")
        appendElement(doc, contact, "cbc:ElectronicMail", "contact@supplier.example")
        supplierParty.appendChild(contact)

        // The output order of elements equals the order of appendChild calls, so moving an append
        // moves that element in the serialized XML.
        accountingSupplierParty.appendChild(supplierParty)
        invoice.appendChild(accountingSupplierParty)

        // 4. Customer information
        val accountingCustomerParty = doc.createElement("cac:AccountingCustomerParty")
        val customerParty = doc.createElement("cac:Party")
        
        val customerPartyIdTin = doc.createElement("cac:PartyIdentification")
        // The customer party reuses the same tin and idValue as the supplier. Only the address,
        // registration name and contact differ.
        appendElementWithAttribute(doc, customerPartyIdTin, "cbc:ID", tin, "schemeID", "TIN")
        customerParty.appendChild(customerPartyIdTin)

        val customerPartyIdReg = doc.createElement("cac:PartyIdentification")
        appendElementWithAttribute(doc, customerPartyIdReg, "cbc:ID", idValue, "schemeID", idType)
        customerParty.appendChild(customerPartyIdReg)

        val customerPostularAddress = doc.createElement("cac:PostalAddress")
        appendElement(doc, customerPostularAddress, "cbc:CityName", "Kuala Lumpur")
        appendElement(doc, customerPostularAddress, "cbc:PostalZone", "50480")
        appendElement(doc, customerPostularAddress, "cbc:CountrySubentityCode", "14")
        
        for (line in arrayOf("Lot 66", "Bangunan Merdeka", "Persiaran Jaya")) {
            val addressLine = doc.createElement("cac:AddressLine")
            appendElement(doc, addressLine, "cbc:Line", line)
            customerPostularAddress.appendChild(addressLine)
        }

        val customerCountry = doc.createElement("cac:Country")
        appendElementWithAttributes(doc, customerCountry, "cbc:IdentificationCode", "MYS", "listID", "ISO3166-1", "listAgencyID", "6")
        customerPostularAddress.appendChild(customerCountry)
        customerParty.appendChild(customerPostularAddress)

        val customerLegal = doc.createElement("cac:PartyLegalEntity")
        appendElement(doc, customerLegal, "cbc:RegistrationName", "SAMPLE BUYER COMPANY")
        customerParty.appendChild(customerLegal)

        val customerContact = doc.createElement("cac:Contact")
        appendElement(doc, customerContact, "cbc:Telephone", "+60-123456789")
        appendElement(doc, customerContact, "cbc:ElectronicMail", "name@buyer.com")
        customerParty.appendChild(customerContact)

        accountingCustomerParty.appendChild(customerParty)
        invoice.appendChild(accountingCustomerParty)

        // 5. Payment information
        val paymentTerms = doc.createElement("cac:PaymentTerms")
        appendElement(doc, paymentTerms, "cbc:Note", "Payment method is cash")
        invoice.appendChild(paymentTerms)

        // 6 invoice summary
        val taxTotalNode = doc.createElement("cac:TaxTotal")
        // The TaxableAmount and the tax-inclusive and payable amounts all use the ticket total
        // passed in. The header and subtotal TaxAmount and the tax-exclusive amount come from the
        // product sums.
        var ticketTotalAmountWithoutTax = BigDecimal.ZERO
        // Example: products (amount 10.00, tax 0.60) and (amount 5.00, tax null) give an amount
        // without tax of 15.00 and a tax of 0.60. A null taxFee adds no tax, but that product's
        // amount is still counted.
        var ticketTotalTaxAmount = BigDecimal.ZERO
        for (product in products) {
            ticketTotalAmountWithoutTax = ticketTotalAmountWithoutTax.add(product.amount)
            if (product.taxFee != null) {
                ticketTotalTaxAmount = ticketTotalTaxAmount.add(product.taxFee)
            }
        }
        val ticketTotalTaxAmountVal = AmountUtils.formatAmount(ticketTotalTaxAmount)
        // The same formatted tax string is written here and again as the subtotal TaxAmount, so
        // the header and subtotal always agree.
        appendElementWithAttribute(doc, taxTotalNode, "cbc:TaxAmount", ticketTotalTaxAmountVal, "currencyID", "MYR")

        val taxSubtotalNode = doc.createElement("cac:TaxSubtotal")
        val taxableAmountVal = AmountUtils.formatAmount(totalAmount)
        appendElementWithAttribute(doc, taxSubtotalNode, "cbc:TaxableAmount", taxableAmountVal, "currencyID", "MYR")
        appendElementWithAttribute(doc, taxSubtotalNode, "cbc:TaxAmount", ticketTotalTaxAmountVal, "currencyID", "MYR")

        val taxCategoryNode = doc.createElement("cac:TaxCategory")
        appendElement(doc, taxCategoryNode, "cbc:ID", "01")

        val taxSchemeNode = doc.createElement("cac:TaxScheme")
        appendElementWithAttributes(doc, taxSchemeNode, "cbc:ID", "OTH", "schemeID", "UN/ECE 5153", "schemeAgencyID", "6")

        taxCategoryNode.appendChild(taxSchemeNode)
        taxSubtotalNode.appendChild(taxCategoryNode)
        taxTotalNode.appendChild(taxSubtotalNode)
        invoice.appendChild(taxTotalNode)

        val legalMonetaryTotal = doc.createElement("cac:LegalMonetaryTotal")
        val ticketTotalAmountWithoutTaxVal = AmountUtils.formatAmount(ticketTotalAmountWithoutTax)
        appendElementWithAttribute(doc, legalMonetaryTotal, "cbc:TaxExclusiveAmount", ticketTotalAmountWithoutTaxVal, "currencyID", "MYR")
        
        val ticketAmountStr = AmountUtils.formatAmount(totalAmount)
        appendElementWithAttribute(doc, legalMonetaryTotal, "cbc:TaxInclusiveAmount", ticketAmountStr, "currencyID", "MYR")
        appendElementWithAttribute(doc, legalMonetaryTotal, "cbc:PayableAmount", ticketAmountStr, "currencyID", "MYR")
        invoice.appendChild(legalMonetaryTotal)

        // Only products with a positive taxFee become invoice lines. Products with null or zero
        // tax still count in the totals above but get no line. If none qualify, the document has
        // no InvoiceLine at all.
        val filteredProducts = ArrayList<Product>()
        for (product in products) {
            if (product.taxFee != null && product.taxFee.compareTo(BigDecimal.ZERO) > 0) {
                filteredProducts.add(product)
            }
        }

        var index = 0
        for (product in filteredProducts) {
            index++
            val invoiceLine = doc.createElement("cac:InvoiceLine")
            // Line IDs number the filtered list only: 001, 002 and so on. %03d sets a minimum
            // width, so the thousandth line becomes "1000".
            val lineId = String.format("%03d", index)
            appendElement(doc, invoiceLine, "cbc:ID", lineId)

            val lineExtAmt = AmountUtils.formatAmount(product.amount)
            appendElementWithAttribute(doc, invoiceLine, "cbc:LineExtensionAmount", lineExtAmt, "currencyID", "MYR")

            val lineTaxTotal = doc.createElement("cac:TaxTotal")
            val lineTaxAmt = AmountUtils.formatAmount(product.taxFee)
            appendElementWithAttribute(doc, lineTaxTotal, "cbc:TaxAmount", lineTaxAmt, "currencyID", "MYR")

            val lineSubtotal = doc.createElement("cac:TaxSubtotal")
            val lineTaxableAmt = AmountUtils.formatAmount(product.amount)
            appendElementWithAttribute(doc, lineSubtotal, "cbc:TaxableAmount", lineTaxableAmt, "currencyID", "MYR")
            // Each line's subtotal reports a tax amount of "0". Its taxable amount is the
            // product's amount.
            appendElementWithAttribute(doc, lineSubtotal, "cbc:TaxAmount", "0", "currencyID", "MYR")

            val lineCat = doc.createElement("cac:TaxCategory")
            appendElement(doc, lineCat, "cbc:ID", "E")
            // Trailing zeros are dropped from the rate without rounding, so whole rates like 6.00
            // become "6" and a fractional rate such as 6.5 keeps its digits.
            val taxRate = product.sdkProduct.getTaxFeeRate()
            // maxOf stops the scale from going negative. A rate of 10 strips to 1E+1 with scale
            // -1, and setting scale 0 instead hands formatAmount the plain value 10.
            val taxRateStr = AmountUtils.formatAmount(taxRate.setScale(maxOf(0, taxRate.stripTrailingZeros().scale())))
            appendElement(doc, lineCat, "cbc:Percent", taxRateStr)
            appendElement(doc, lineCat, "cbc:TaxExemptionReason", "Exempt New Means of Transport")

            val lineScheme = doc.createElement("cac:TaxScheme")
            appendElementWithAttributes(doc, lineScheme, "cbc:ID", "OTH", "schemeID", "UN/ECE 5153", "schemeAgencyID", "6")

            lineCat.appendChild(lineScheme)
            lineSubtotal.appendChild(lineCat)
            lineTaxTotal.appendChild(lineSubtotal)
            invoiceLine.appendChild(lineTaxTotal)

            val item = doc.createElement("cac:Item")
            val prodName = product.sdkProduct.name
            appendElement(doc, item, "cbc:Description", prodName)

            val originCountry = doc.createElement("cac:OriginCountry")
            appendElement(doc, originCountry, "cbc:IdentificationCode", "MYS")
            item.appendChild(originCountry)

            val classification = doc.createElement("cac:CommodityClassification")
            appendElementWithAttribute(doc, classification, "cbc:ItemClassificationCode", "022", "listID", "CLASS")
            item.appendChild(classification)
            invoiceLine.appendChild(item)

            val price = doc.createElement("cac:Price")
            // PriceAmount comes from sdkProduct.sellPrice. LineExtensionAmount, TaxableAmount and
            // the ItemPriceExtension Amount all come from product.amount.
            val priceAmt = AmountUtils.formatAmount(product.sdkProduct.sellPrice)
            appendElementWithAttribute(doc, price, "cbc:PriceAmount", priceAmt, "currencyID", "MYR")
            invoiceLine.appendChild(price)

            val itemPriceExt = doc.createElement("cac:ItemPriceExtension")
            val amtStr = AmountUtils.formatAmount(product.amount)
            appendElementWithAttribute(doc, itemPriceExt, "cbc:Amount", amtStr, "currencyID", "MYR")
            invoiceLine.appendChild(itemPriceExt)

            invoice.appendChild(invoiceLine)
        }

        // Uses the default transformer with indentation turned on, which also writes an XML
        // declaration. Any change to these output properties changes both the encoded document and
        // its hash.
        val transformer = TransformerFactory.newInstance().newTransformer()
        transformer.setOutputProperty(OutputKeys.INDENT, "yes")
        val domSource = DOMSource(doc)
        val writer = StringWriter()
        transformer.transform(domSource, StreamResult(writer))
        return writer.toString()
    }

    /**
     * Returns 64 lowercase hex characters. Masking with 0xff stops negative bytes from
     * sign-extending: byte -1 gives "ff", not "ffffffff". A single digit gets a leading zero, so
     * byte 10 gives "0a".
     */
    private fun sha256Hex(input: String): String {
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = input.toByteArray(Charsets.UTF_8)
            val hashBytes = digest.digest(bytes)
            val hexString = StringBuilder()
            for (b in hashBytes) {
                val hex = Integer.toHexString(0xff and b.toInt())
                if (hex.length == 1) hexString.append('0')
                hexString.append(hex)
            }
            Logger2.debug("dev---->sha256====$hexString")
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            // Rethrown as an unchecked exception so that submitInvoice, which catches only
            // IOException, needs no extra handling.
            throw RuntimeException(e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Posts a form-encoded client-credentials request. It returns the new token on success and
     * null on any failure, and shows a toast on every failure path.
     */
    private fun fetchAccessToken(): String? {
        try {
            val fullUrl = baseUrl + tokenPath
            val url = URL(fullUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.doInput = true
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            connection.useCaches = false
            connection.requestMethod = "POST"

            val payload = StringBuilder()
            payload.append("client_id=").append("YOUR_CLIENT_ID")
            payload.append("&client_secret=").append("YOUR_CLIENT_SECRET")
            payload.append("&grant_type=client_credentials")
            payload.append("&scope=InvoicingAPI")

            val bytes = payload.toString().toByteArray(Charsets.UTF_8)
            // Content-Length is the UTF-8 byte count of the same payload string that is written
            // below.
            connection.setRequestProperty("Content-Length", bytes.size.toString())
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Charset", "UTF-8")
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")

            val outputStream = DataOutputStream(connection.outputStream)
            outputStream.writeBytes(payload.toString())
            outputStream.flush()
            outputStream.close()

            // Only 200 counts as success. The token is saved to MyrAuthStore before it is
            // returned, so the retrying caller's next request picks it up through getAccessToken.
            if (connection.responseCode == 200) {
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                val sb = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                println("dev--->getTaxAccessToken response received")
                val body = JsonUtil.getGson().fromJson(sb.toString(), MyrGetAccessTokenResponse::class.java)
                MyrAuthStore.saveAccessToken(body.access_token)
                return body.access_token
            } else {
                val body = readErrorResponse(connection)
                // The failure is shown as a toast and null is returned. The retrying caller
                // ignores the result and repeats its request with whatever token the store holds.
                ManagerApp.getInstance().showToast(body?.message)
                return null
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Connection and read failures are also reported by toast with the exception message.
            ManagerApp.getInstance().showToast(e.message)
            return null
        }
    }

    /**
     * Sends a PUT to the document's state endpoint. The server's reply is reported through the
     * callback: the body on 200, otherwise the server's error message.
     */
    fun cancelInvoice(uuid: String, callback: InvoiceCallback) {
        try {
            val fullUrl = baseUrl + documentStatePath + uuid + "/state"
            val url = URL(fullUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.doInput = true
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            connection.useCaches = false
            connection.requestMethod = "PUT"

            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Charset", "UTF-8")
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept", "application/json")
            // The token is read when the request is built. A retry rebuilds the whole connection,
            // so it sends the refreshed token.
            connection.setRequestProperty("Authorization", "Bearer " + MyrAuthStore.getAccessToken())

            // The body is a freshly constructed MyrInvoiceCancelRequest serialized by Gson.
            val bodyObj = MyrInvoiceCancelRequest()
            val jsonStr = JsonUtil.getGson().toJson(bodyObj)

            val outputStream = DataOutputStream(connection.outputStream)
            outputStream.writeBytes(jsonStr)
            outputStream.flush()
            outputStream.close()

            val responseCode = connection.responseCode
            // On the first 401 for this thread, it refreshes the token and calls itself once. The
            // nested call sees the flag set, so a second 401 is reported through failed. The
            // return stops the outer call from also reading the 401 response.
            if (responseCode == 401 && authRetry.get() != true) {
                authRetry.set(true)
                try {
                    fetchAccessToken()
                    cancelInvoice(uuid, callback)
                } finally {
                    authRetry.remove()
                }
                return
            }

            // Cancellation accepts only 200, while submission also accepts 201 and 202.
            if (responseCode == 200) {
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                val sb = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                println("dev--->cancelInvoice--->response Body = $sb")
                callback.success(sb.toString())
            } else {
                val body = readErrorResponse(connection)
                callback.failed(ConnectException(body?.message))
            }
        } catch (e: IOException) {
            e.printStackTrace()
            callback.failed(e)
        }
    }

    /**
     * Wraps one generated invoice into a submission request and posts it. Success is reported on
     * 200, 201 or 202, with the raw response body.
     */
    fun submitInvoice(
        ticketUid: Long,
        totalAmount: BigDecimal,
        products: List<Product>,
        sdkTicketPayments: List<SdkTicketPayment>,
        callback: InvoiceCallback
    ) {
        try {
            val fullUrl = baseUrl + submissionPath
            val url = URL(fullUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.doInput = true
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            connection.useCaches = false
            connection.requestMethod = "POST"

            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Charset", "UTF-8")
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("Authorization", "Bearer " + MyrAuthStore.getAccessToken())

            val request = MyrInvoiceSubmitRequest()
            // Each request carries exactly one document.
            request.documents = ArrayList<MyrInvoiceSubmitRequest.DocumentsDTO>()
            val document = MyrInvoiceSubmitRequest.DocumentsDTO()
            request.documents.add(document)
            
            document.format = "XML"
            // Matches the cbc:ID that buildInvoiceXml writes for the same ticketUid.
            document.codeNumber = "INV$ticketUid"
            // The XML is built once and both fields below are derived from this one string. A
            // second build would carry a different IssueTime and no longer match the hash. A 401
            // retry rebuilds the XML, and with it the hash, from scratch.
            val xmlStr = buildInvoiceXml(ticketUid, totalAmount, products, sdkTicketPayments)
            Logger2.debug("dev---->myrInvoice document=$xmlStr")
            document.document = Base64Util.encodeBase64(xmlStr.toByteArray(Charsets.UTF_8))
            document.documentHash = sha256Hex(xmlStr)

            val jsonStr = JsonUtil.getGson().toJson(request)
            val bytes = jsonStr.toByteArray(Charsets.UTF_8)
            // The header must be set before outputStream is opened, because HttpURLConnection
            // rejects request property changes once it is connected.
            connection.setRequestProperty("Content-Length", bytes.size.toString())

            val outputStream = DataOutputStream(connection.outputStream)
            outputStream.writeBytes(jsonStr)
            outputStream.flush()
            outputStream.close()

            val responseCode = connection.responseCode
            // Uses the same single-retry pattern as cancelInvoice: refresh the token, repeat once
            // with the same arguments, clear the flag in finally, and return.
            if (responseCode == 401 && authRetry.get() != true) {
                authRetry.set(true)
                try {
                    fetchAccessToken()
                    submitInvoice(ticketUid, totalAmount, products, sdkTicketPayments, callback)
                } finally {
                    authRetry.remove()
                }
                return
            }

            // Any of 200, 201 or 202 counts as accepted, and the raw body is passed to success.
            if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                val sb = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                println("dev--->response Body = $sb")
                callback.success(sb.toString())
            } else {
                val body = readErrorResponse(connection)
                callback.failed(ConnectException(body?.message))
            }
        } catch (e: IOException) {
            e.printStackTrace()
            callback.failed(e)
        }
    }

    /**
     * Calls the taxpayer validation endpoint with GET. Only the status code matters: 200 succeeds
     * with a null result.
     */
    fun validateTin(tin: String, idType: String, idValue: String, callback: InvoiceCallback) {
        try {
            // tin is appended as given, while idType and idValue are URL-encoded as query
            // parameters. For example, idType "NRIC" produces "?idType=NRIC".
            val fullUrl = baseUrl + taxpayerValidatePath + tin +
                "?idType=" + URLEncoder.encode(idType, "UTF-8") +
                "&idValue=" + URLEncoder.encode(idValue, "UTF-8")
            val url = URL(fullUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Authorization", "Bearer " + MyrAuthStore.getAccessToken())

            val responseCode = connection.responseCode
            // The retry sits inside an else-if chain, so no return is needed to skip the other
            // branches after it.
            if (responseCode == 401 && authRetry.get() != true) {
                authRetry.set(true)
                try {
                    fetchAccessToken()
                    validateTin(tin, idType, idValue, callback)
                } finally {
                    authRetry.remove()
                }
            } else if (responseCode == 200) {
                println("dev--->validateTin success")
                callback.success(null)
            } else {
                val body = readErrorResponse(connection)
                callback.failed(ConnectException(body?.message))
            }
        } catch (e: IOException) {
            // IOExceptions go straight to failed, without printing a stack trace.
            callback.failed(e)
        }
    }
}
