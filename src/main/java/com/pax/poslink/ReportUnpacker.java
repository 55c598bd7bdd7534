/*
 * Turns the list of string parameters a terminal returns for a report request into the fields of a
 * ReportResponse. unpackReport first places each parameter in a 32-slot value list through the
 * per-report-type table sourceIndexes, then splits the slots into sub-fields and walks
 * fieldLayouts row by row; each row names a source slot, a sub-position, a format code and a
 * destination. A destination is either a named response field, set through setResponseField, or an
 * XML element in one of two DOM documents, ExtData and TransTotal, which are serialized at the end
 * with their outer tags cut off. Total rows also feed per-group running sums, and the slot of
 * KEY=VALUE entries is spread over response sub-objects by routeField, tagRenames and
 * unpackAddlRspData.
 */
package com.pax.poslink;

import com.pax.poslink.mapping.BatchResponseUnpacker;
import com.pax.poslink.mapping.MapBuilder;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Decode the string parameters to object fields in ReportResponse, according
 * the report type.
 *
 */
class ReportUnpacker
{
    /**
     * Keys of the KEY=VALUE entries read from slot 17 that get a different element name in
     * ExtData; each put pairs a key as it arrives with the name used in its place, so an entry
     * TABLE=5 is written as a TableNum element holding 5. TIC and ADDLRSPDATA are listed only so
     * the ExtData loop reaches their special branches: neither produces an element, TIC goes
     * straight to TransactionIntegrityClass and ADDLRSPDATA is split by unpackAddlRspData. Keys
     * absent from the map keep their own text as the element name.
     */
    private final static Map<String, String> tagRenames = MapBuilder.builder()
        .put("TABLE", "TableNum")
        .put("GUEST", "GuestNum")
        .put("TICKET", "TicketNum")
    .put("DISAMT", "DisamtNum")
    .put("CHGAMT", "ChgamtNum")
    .put("SIGNSTATUS", "SignStatusNum")

        .put("FPS", "FPSOffline")
    .put("FPSSIGN", "FPSSignStatusNum")
    .put("FPSRECEIPT", "FPSReceiptModeNum")
        .put("REPORTSTATUS", "ReportStatusNum")
    .put("TOKEN", "Token")

        .put("ADDLRSPDATA", "AddlRspData")
    .put("MM_NAME", "MM_Name")
    .put("HOSTECHODATA", "HostEchoData")
    .put("VALCODE", "ValCode")
    .put("USERLANGUAGESTATUS", "UserLanguageStatus")
    .put("GLOBALUID", "GlobalUID")
    .put("TIC", "TIC")
        .build();
    /**
     * Element name for each field id, the id being column 0 of a fieldLayouts row. tagName reads
     * it to name ExtData and TransTotal elements, and the running-sum code matches substrings of
     * it, so editing an entry changes both the XML and the group a total is summed into. Ids 0 to
     * 144 carry names, ids 145 to 229 are blank because rows with those ids only go to
     * setResponseField, and ids 230 to 237 follow the blanks, giving 238 entries. A blank or
     * missing name would reach createElement as an empty string, which throws DOMException.
     */
    static String[] tagNames = { "ResultCode","ResultTxt","EDCType","CreditSaleCount","CreditSaleAmount","CreditForcedCount","CreditForcedAmount","CreditReturnCount","CreditReturnAmount","CreditAuthCount","CreditAuthAmount","CreditPostAuthCount","CreditPostAuthAmount","CreditVoidCount","CreditVoidAmount","DebitSaleCount","DebitSaleAmount","DebitReturnCount","DebitReturnAmount","EBTSaleCount","EBTSaleAmount","EBTReturnCount","EBTReturnAmount","EBTWithdrawalCount","EBTWithdrawalAmount","EBTVoidCount","EBTVoidAmount","GiftSaleCount","GiftSaleAmount","GiftAuthCount","GiftAuthAmount","GiftPostAuthCount","GiftPostAuthAmount","GiftActivateCount","GiftActivateAmount","GiftIssueCount","GiftIssueAmount","GiftReloadCount","GiftReloadAmount","GiftReturnCount","GiftReturnAmount","GiftForcedCount","GiftForcedAmount","GiftCashoutCount","GiftCashoutAmount","GiftDeactivateCount","GiftDeactivateAmount","GiftVoidCount","GiftVoidAmount","GiftAdjustCount","GiftAdjustAmount","LoyaltyRedeemCount","LoyaltyRedeemAmount","LoyaltyIssueCount","LoyaltyIssueAmount","LoyaltyReloadCount","LoyaltyReloadAmount","LoyaltyReturnCount","LoyaltyReturnAmount","LoyaltyForcedCount","LoyaltyForcedAmount","LoyaltyActivateCount","LoyaltyActivateAmount","LoyaltyDectivateCount","LoyaltyDeactivateAmount","LoyaltyVoidCount","LoyaltyVoidAmount","CashSaleCount","CashSaleAmount","CashReturnCount","CashReturnAmount","CashVoidCount","CashVoidAmount","CheckSaleCount","CheckSaleAmount","CheckAdjustCount","CheckAdjustAmount","CheckVoidCount","CheckVoidAmount","TotalRecord","RecordNumber","PaymentType","OrigPaymentType","HostTraceNum","BatchNum","AuthCode","HostCode","HostResponse","Message","ApprovedAmount","RemainingBalance","ExtraBalance","BogusAccountNum","CardType","CvResponse","RefNum","ECRRefNum","Timestamp","ClerkID","ShiftID","ReportType","CreditCount","CreditAmount","DebitCount","DebitAmount","EBTCount","EBTAmount","GiftCount","GiftAmount","LoyaltyCount","LoyaltyAmount","CashCount","CashAmount","CHECKCount","CHECKAmount","PLEntryMode","PLNameOnCard","PLCardPresent","PLZip","PLPONumber","PLCustCode","AmountDue","TipAmount","CashBackAmount","MerchantFee","TaxAmount","ExpDate","EBTType","VoucherNum","NewAccountNo","CVVMessage","CheckSaleType","CheckRoutingNum","CheckNum","CheckType","CheckIDType","CheckIDValue","Birth","PhoneNum","TaxExempt","TaxExemptID","TableNum","GuestNum","TicketNum","Line",
        "","","","","","","","","","",
        "","","","","","","","","","",
        "","","","","","","","","","",
        "","","","","","","","","","",
        "","","","","","","","","","",
        "","","","","","","","","","",
        "","","","","","","","","","",
        "","","","","","","","","","",
        "","","","","",
        "DebitAuthCount","DebitAuthAmount","DebitPostAuthCount","DebitPostAuthAmount","EBTAuthCount","EBTAuthAmount","EBTPostAuthCount","EBTPostAuthAmount" };

    /*
    For each report type (the array index), this table maps the position of each server parameter
    to its slot in the field value list.  Negative entries are ignored.
     */
    static int sourceIndexes[][] =
        {

        {
            -1
        },

        {
            0,
            1,
            2,
            3,
            4,
            5,
            17
        },

        {
            -1
        },

        {
            0,
            1,
            2,
            3,
            6,
            7,
            8,
            4,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            27
        },

        {
            -1
        },

        {
            0,
            1,
            2,
            3,
            8,
            4,
            9,
            11,
            12,
            13
        },

        {
            -1
        },

        {
            0,
            1,
            2,
            3,
            18,
            19,
            20,
            21
        },

        {
            -1
        },

        {
            0,
            1,
            2,
            3,
            22,
            23,
            21,
            24
        },

        {
            -1
        },

        {
            0,
            1,
            2,
            3,
            25,
            26
        },

        {
            -1
        },

        {
            0,
            1,
            2,
            3,
            8,
            4,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            27,
            28,
            29
        }

    };

    /**
     * One row per result field, read in order by unpackReport. Column 0 is the field id (the case
     * in setResponseField and the index into tagNames); column 1 the value slot the text comes
     * from; column 2 the sub-position within that slot's split parts, or -1 for the whole slot;
     * column 3 the ordinal of a POSLinkCommon.ReportFieldType that selects the formatting case;
     * column 4 zero to set a ReportResponse field, nonzero to emit XML; column 5 zero to skip the
     * row; columns 6 and 7 two extra indexes whose meaning depends on the format case.
     */
    static int[][] fieldLayouts = new int[][] {

        {
            0,
            2,
            -1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            1,
            3,
            -1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            2,
            4,
            -1,
            POSLinkCommon.ReportFieldType.EDCTYPE.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            3,
            5,
            0,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            4,
            5,
            1,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            5,
            5,
            2,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            6,
            5,
            3,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            7,
            5,
            4,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            8,
            5,
            5,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            9,
            5,
            6,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            10,
            5,
            7,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            11,
            5,
            8,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            12,
            5,
            9,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            0,
            1
        },

        {
            13,
            5,
            10,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            0,
            1
        },

        {
            14,
            5,
            11,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            0,
            1
        },

        {
            15,
            5,
            0,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            1,
            2
        },

        {
            16,
            5,
            1,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            1,
            2
        },

        {
            17,
            5,
            2,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            1,
            2
        },

        {
            18,
            5,
            3,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            1,
            2
        },

        {
            230,
            5,
            4,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            1,
            2
        },

        {
            231,
            5,
            5,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            1,
            2
        },

        {
            232,
            5,
            6,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            1,
            2
        },

        {
            233,
            5,
            7,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            1,
            2
        },

        {
            19,
            5,
            0,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            20,
            5,
            1,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            21,
            5,
            2,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            22,
            5,
            3,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            23,
            5,
            4,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            24,
            5,
            5,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            25,
            5,
            6,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            2,
            4
        },

        {
            26,
            5,
            7,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            2,
            4
        },

        {
            234,
            5,
            6,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            235,
            5,
            7,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            236,
            5,
            8,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            237,
            5,
            9,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            2,
            4
        },

        {
            27,
            5,
            0,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            28,
            5,
            1,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            29,
            5,
            2,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            30,
            5,
            3,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            31,
            5,
            4,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            32,
            5,
            5,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            33,
            5,
            6,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            34,
            5,
            7,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            35,
            5,
            8,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            36,
            5,
            9,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            37,
            5,
            10,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            38,
            5,
            11,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            39,
            5,
            12,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            40,
            5,
            13,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            41,
            5,
            14,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            42,
            5,
            15,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            43,
            5,
            16,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            44,
            5,
            17,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            45,
            5,
            18,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            46,
            5,
            19,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            47,
            5,
            20,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            3,
            5
        },

        {
            48,
            5,
            21,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            3,
            5
        },

        {
            49,
            5,
            20,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            50,
            5,
            21,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            3,
            5
        },

        {
            51,
            5,
            0,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            52,
            5,
            1,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            53,
            5,
            2,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            54,
            5,
            3,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            55,
            5,
            4,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            56,
            5,
            5,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            57,
            5,
            6,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            58,
            5,
            7,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            59,
            5,
            8,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            60,
            5,
            9,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            61,
            5,
            10,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            62,
            5,
            11,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            63,
            5,
            12,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            64,
            5,
            13,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            4,
            6
        },

        {
            65,
            5,
            14,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            4,
            6
        },

        {
            66,
            5,
            15,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            4,
            6
        },

        {
            67,
            5,
            0,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            5,
            7
        },

        {
            68,
            5,
            1,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            5,
            7
        },

        {
            69,
            5,
            2,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            5,
            7
        },

        {
            70,
            5,
            3,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            5,
            7
        },

        {
            71,
            5,
            4,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            5,
            7
        },

        {
            72,
            5,
            5,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            5,
            7
        },

        {
            73,
            5,
            0,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            6,
            3
        },

        {
            74,
            5,
            1,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            6,
            3
        },

        {
            75,
            5,
            2,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            6,
            3
        },

        {
            76,
            5,
            3,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            1,
            6,
            3
        },

        {
            77,
            5,
            4,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            6,
            3
        },

        {
            78,
            5,
            5,
            POSLinkCommon.ReportFieldType.REPORTTOTAL.ordinal(),
            (int) 1,
            0,
            6,
            3
        },

        {
            79,
            6,
            -1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            80,
            7,
            -1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            81,
            9,
            -1,
            POSLinkCommon.ReportFieldType.PAYMENTTYPE.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            82,
            10,
            -1,
            POSLinkCommon.ReportFieldType.PAYMENTTYPE.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            83,
            8,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            84,
            24,
            -1,
            POSLinkCommon.ReportFieldType.TIMESTAMP.ordinal(),
            (int) 0,
            1,
            8,
            5
        },

        {
            85,
            8,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            86,
            8,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            87,
            8,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            88,
            8,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            178,
            8,
            6,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            207,
            8,
            7,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            208,
            8,
            8,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            206,
            8,
            9,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            209,
            8,
            10,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            212,
            8,
            11,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            218,
            8,
            12,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },


        {
            89,
            11,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            90,
            11,
            6,
            POSLinkCommon.ReportFieldType.BALANCE.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            91,
            11,
            7,
            POSLinkCommon.ReportFieldType.BALANCE.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            92,
            12,
            0,
            POSLinkCommon.ReportFieldType.ACCTNUM.ordinal(),
            (int) 0,
            1,
            16,
            2
        },

        {
            115,
            12,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            126,
            12,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            127,
            12,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            128,
            12,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            129,
            12,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            93,
            12,
            6,
            POSLinkCommon.ReportFieldType.CARDTYPE.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            116,
            12,
            7,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            94,
            12,
            8,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            130,
            12,
            9,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            117,
            12,
            10,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            193,
            12,
            11,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            194,
            12,
            12,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            228,
            12,
            13,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            229,
            12,
            14,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            95,
            13,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            96,
            13,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            177,
            13,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            210,
            13,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            211,
            13,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            213,
            13,
            6,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            227,
            13,
            7,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            97,
            21,
            -1,
            POSLinkCommon.ReportFieldType.TIMESTAMP.ordinal(),
            (int) 0,
            1,
            13,
            2
        },

        {
            98,
            14,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            99,
            14,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            100,
            20,
            -1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            101,
            22,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            102,
            23,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            103,
            22,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            104,
            23,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            105,
            22,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            106,
            23,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            107,
            22,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            108,
            23,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            109,
            22,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            110,
            23,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            111,
            22,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            112,
            23,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            113,
            22,
            6,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            114,
            23,
            6,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            118,
            16,
            9,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            119,
            15,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            120,
            15,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            121,
            11,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            122,
            11,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            123,
            11,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            124,
            11,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            125,
            11,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            192,
            11,
            9,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            214,
            11,
            10,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            215,
            11,
            11,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            216,
            11,
            12,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            217,
            11,
            13,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            131,
            16,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            132,
            16,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            133,
            16,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            134,
            16,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            135,
            16,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            136,
            16,
            6,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            137,
            16,
            7,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            138,
            16,
            8,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            139,
            15,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            140,
            15,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            144,
            19,
            -1,
            POSLinkCommon.ReportFieldType.USS.ordinal(),
            (int) 1,
            1,
            -1,
            -1
        },

        {
            145,
            25,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            146,
            25,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            147,
            25,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            148,
            25,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            149,
            25,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            150,
            25,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            151,
            25,
            6,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            152,
            25,
            7,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            161,
            25,
            8,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            162,
            25,
            9,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            163,
            25,
            10,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            164,
            25,
            11,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            165,
            25,
            12,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            166,
            25,
            13,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            167,
            25,
            14,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            168,
            25,
            15,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            219,
            25,
            16,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            220,
            25,
            17,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            221,
            25,
            18,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            222,
            25,
            19,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },


        {
            153,
            26,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            154,
            26,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            155,
            26,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            156,
            26,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            157,
            26,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            158,
            26,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            159,
            26,
            6,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            160,
            26,
            7,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            169,
            26,
            8,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            170,
            26,
            9,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            171,
            26,
            10,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            172,
            26,
            11,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            173,
            26,
            12,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            174,
            26,
            13,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            175,
            26,
            14,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            176,
            26,
            15,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            223,
            26,
            16,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            224,
            26,
            17,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            225,
            26,
            18,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            226,
            26,
            19,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },


        {
            179,
            27,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            180,
            27,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            181,
            27,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            182,
            27,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            183,
            27,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            184,
            27,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            185,
            27,
            6,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            186,
            27,
            7,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            187,
            27,
            8,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            188,
            27,
            9,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            189,
            27,
            10,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            190,
            27,
            11,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            191,
            27,
            12,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            195,
            28,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            196,
            28,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            197,
            28,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            198,
            28,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            199,
            28,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            200,
            29,
            0,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            201,
            29,
            1,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            202,
            29,
            2,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            203,
            29,
            3,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            204,
            29,
            4,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        },

        {
            205,
            29,
            5,
            POSLinkCommon.ReportFieldType.COPY.ordinal(),
            (int) 0,
            1,
            -1,
            -1
        }

    };

    /**
     * Maps an EDC type name to the code that the total rows of fieldLayouts carry in column 7 and
     * that extractEdcValue compares with: credit rows carry 1, debit 2, check 3, EBT 4, gift 5,
     * loyalty 6 and cash 7. Matching is exact, since compareTo returns 0 only for identical
     * strings, so 'credit' or ' CREDIT' gives -1. A null argument throws NullPointerException;
     * unpackReport only calls this with a non-empty response.EDCType.
     */
    private int edcTypeCode(final String edcType){

        // translate the EDC type name to its code
        //
        if (edcType.compareTo("ALL") == 0) {
            // 0 is the one code for which extractEdcValue reads the '&'-grouped list holding every
            // group instead of comparing group codes.
            return 0;

        } else if (edcType.compareTo("CREDIT") == 0) {
            return 1;

        } else if (edcType.compareTo("DEBIT") == 0) {
            return 2;

        } else if (edcType.compareTo("CHECK") == 0) {
            return 3;

        } else if (edcType.compareTo("EBT") == 0) {
            return 4;

        } else if (edcType.compareTo("GIFT") == 0) {
            return 5;

        } else if (edcType.compareTo("LOYALTY") == 0) {
            return 6;

        } else if (edcType.compareTo("CASH") == 0) {
            return 7;
        }

        // Any other text gives -1, which unpackReport treats as a format error and answers with -1
        // itself.
        return -1;
    }

    /**
     * Holds the first 30 value slots of the current report under fixed names, filled purely by
     * position in unpackReport. The names are positional only; fieldLayouts, not these fields,
     * decides what each slot carries, so slot 5, named creditForcedCount here, is in fact the slot
     * every total row reads its text from.
     */
    class ReportFields {

        public String   resultCode;
        public String   resultTxt;
        public String   edcType;
        public String   creditSaleCount;
        public String   creditSaleAmount;
        public String   creditForcedCount;
        public String   creditForcedAmount;
        public String   creditReturnCount;
        public String   creditReturnAmount;
        public String   creditAuthCount;
        public String   creditAuthAmount;
        public String   creditPostAuthCount;
        public String   creditPostAuthAmount;
        public String   creditVoidCount;
        public String   creditVoidAmount;
        public String   debitSaleCount;
        public String   debitSaleAmount;
        public String   debitReturnCount;
        public String   debitReturnAmount;
        public String   ebtSaleCount;
        public String   ebtSaleAmount;
        public String   ebtReturnCount;
        public String   ebtReturnAmount;
        public String   ebtWithdrawalCount;
        public String   ebtWithdrawalAmount;
        public String   ebtVoidCount;
        public String   ebtVoidAmount;
        public String   giftSaleCount;
        public String   giftSaleAmount;
        public String   giftAuthCount;
        /**
         * Fixes the length of fieldValues at 32 slots even though only 30 named fields exist.
         * sourceIndexes entries of 32 or more are dropped by the bounds check in unpackReport, so
         * a table entry past 31 would need this value raised as well.
         */
        public int size() {
            return 32;
        }
    }

    /**
     * Recreated at the start of every unpackReport call and filled from that call's slots, so its
     * content only reflects the most recent call.
     */
    private ReportFields reportFields = null;

    // convert payment type number string to a string name (in English only)
    //
    private String paymentTypeLabel(final String type) {

        // The parsed number indexes POSLinkCommon.paymentTypeNames; what NumberParser yields for
        // non-numeric text is decided there, and only a result inside the table range or exactly
        // 99 produces a label.
        int n = com.pax.poslink.internal.util.NumberParser.parseInt(type);

        // A number inside the table range returns that entry with surrounding spaces trimmed, e.g.
        // '02' parses to 2 and returns entry 2.
        if (n >= 0 && n < POSLinkCommon.paymentTypeNames.length) {
            return (POSLinkCommon.paymentTypeNames[n].trim());
        }

        // 99 lies outside the name table yet has its own label; every other out-of-range number,
        // negative or too large, falls to the empty string, so an unknown type blanks the field
        // instead of failing the unpack.
        if (n == 99) {
            return "REVERSAL";
        }
        return "";
    }

    // convert payment type number string to a constant name string (in English only)
    //
    private String toPaymentTypeName(final String type){

        // Only the exact two-digit texts '00' to '07' are recognised; '1' or ' 01' falls through
        // to the empty string. This numbering differs from edcTypeCode: here '03' is EBT and '07'
        // CHECK, whereas edcTypeCode gives 3 for CHECK and 4 for EBT, so the two tables cannot be
        // used for each other.
        if (type.compareTo("00") == 0) {
            return "ALL";
        } else if (type.compareTo("01") == 0) {
            return "CREDIT";
        } else if (type.compareTo("02") == 0) {
            return "DEBIT";
        } else if (type.compareTo("03") == 0) {
            return "EBT";
        } else if (type.compareTo("04") == 0) {
            return "GIFT";
        } else if (type.compareTo("05") == 0) {
            return "LOYALTY";
        } else if (type.compareTo("06") == 0) {
            return "CASH";
        } else if (type.compareTo("07") == 0) {
            return "CHECK";
        }
        return "";
    }

    // fetch a tag name for a field ID
    //
    private String tagName(int id) {

        // Ids at or past the end of tagNames (238 entries) give an empty name instead of throwing;
        // a negative id still throws ArrayIndexOutOfBoundsException.
        if (id >= tagNames.length) {
            return "";
        }
        // Trimming keeps stray spaces in a table entry out of the XML element name and out of the
        // substring tests on totals.
        return tagNames[id].trim();
    }

    // The server response parameters are laid-out differently for each type of report.
    // This procedure pulls fields from each response parameter to populate the
    // ReportResponse fields.  Sometimes a single response parameter is copied to
    // multiple fields in the ReportResponse.
    //
    // The @tableIndex parameter is the report type number.
    //
    // The @params parameter is the list of string parameter values received from the server. Their order
    // being the same as the server document.
    //
    // @response is the object to update with the values.
    //
    // @edcCode is the EDC number used when 'response' carries no EDC type.
    //
    public int unpackReport(final int tableIndex, final String[] params, ReportResponse response, int edcCode)
    {
        // A one-character string holding the 0x1F unit separator, used to split most slots into
        // sub-fields and the line slot into Line elements. It is not a regular-expression
        // metacharacter, so String.split treats it literally.
        String parameterSeparator = new StringBuilder().append("").append('\u001f').toString();
        String[] temparray;

        // A fresh instance per call; its size() decides how many value slots exist.
        reportFields = new ReportFields();

        int count = reportFields.size();
        // One entry per value slot, indexed by the numbers found in sourceIndexes and in column 1
        // of fieldLayouts.
        String[] fieldValues = new String[count];

        // use the smaller of the server parameter count and the table length
        int lengthToUse = (params.length < sourceIndexes[tableIndex].length) ?
            params.length : sourceIndexes[tableIndex].length;

        // Every slot starts as an empty string, so slots the report type does not fill never hold
        // null; split of an empty string yields one empty part, which the sub-position length
        // checks below turn into an empty value.
        for (int i = 0; i < count; i++)
        {
            fieldValues[i] = "";
        }

        // Parameter i goes to slot sourceIndexes[tableIndex][i]. For report type 3 the eighth
        // parameter (i = 7) goes to slot 4 and the ninth (i = 8) to slot 9, so positions are not
        // simply shifted. Odd report types 1 to 13 carry real tables; even types hold only -1,
        // leaving every slot empty. A tableIndex outside 0 to 13 throws
        // ArrayIndexOutOfBoundsException when lengthToUse is computed. With type 1 and only five
        // parameters, slots 0 to 4 are filled and slots 5 and 17 stay empty.
        for (int i = 0; i < lengthToUse; i++)
        {
            int destinationIndex = sourceIndexes[tableIndex][i];
            // Negative entries and entries of 32 or more are skipped, so that parameter is
            // dropped; if two table positions named the same slot, the later parameter would win.
            if (destinationIndex >= 0 && destinationIndex < count)
            {
                fieldValues[destinationIndex] = params[i];
            }
        }

        // Copies slots 0 to 29 into reportFields by position only; slots 30 and 31 have no named
        // field.
        reportFields.resultCode = fieldValues[0];
        reportFields.resultTxt = fieldValues[1];
        reportFields.edcType = fieldValues[2];
        reportFields.creditSaleCount = fieldValues[3];
        reportFields.creditSaleAmount = fieldValues[4];
        reportFields.creditForcedCount = fieldValues[5];
        reportFields.creditForcedAmount = fieldValues[6];
        reportFields.creditReturnCount = fieldValues[7];
        reportFields.creditReturnAmount = fieldValues[8];
        reportFields.creditAuthCount = fieldValues[9];
        reportFields.creditAuthAmount = fieldValues[10];
        reportFields.creditPostAuthCount = fieldValues[11];
        reportFields.creditPostAuthAmount = fieldValues[12];
        reportFields.creditVoidCount = fieldValues[13];
        reportFields.creditVoidAmount = fieldValues[14];
        reportFields.debitSaleCount = fieldValues[15];
        reportFields.debitSaleAmount = fieldValues[16];
        reportFields.debitReturnCount = fieldValues[17];
        reportFields.debitReturnAmount = fieldValues[18];
        reportFields.ebtSaleCount = fieldValues[19];
        reportFields.ebtSaleAmount = fieldValues[20];
        reportFields.ebtReturnCount = fieldValues[21];
        reportFields.ebtReturnAmount = fieldValues[22];
        reportFields.ebtWithdrawalCount = fieldValues[23];
        reportFields.ebtWithdrawalAmount = fieldValues[24];
        reportFields.ebtVoidCount = fieldValues[25];
        reportFields.ebtVoidAmount = fieldValues[26];
        reportFields.giftSaleCount = fieldValues[27];
        reportFields.giftSaleAmount = fieldValues[28];
        reportFields.giftAuthCount = fieldValues[29];

        Document xmlDoc;
        Element rootElement;

        // This will contain the ExtData entries for any field name not
        // handled explicitly below.
        //
        try {
            // The ExtData document collects every element that is neither a response field nor a
            // total: the Line elements, tagged extra fields and the KEY=VALUE entries of slot 17.
            DocumentBuilderFactory docFactory =
                DocumentBuilderFactory.newInstance();

            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            xmlDoc = docBuilder.newDocument();
        } catch (ParserConfigurationException e) {
            // On a configuration failure the document is null and the exception is only logged;
            // processing carries on.
            xmlDoc = null;
            Log.exceptionLog(e);
        }

        if (xmlDoc != null) {
            // ExtData is the root element; its opening and closing tags are cut from the
            // serialized text at the end, so only its children reach response.ExtData.
            rootElement = xmlDoc.createElement("ExtData");
            xmlDoc.appendChild(rootElement);
        }
        else {
            rootElement = null;
        }

        // This will contain the TransTotal summary entries for the report total fields
        //
        Document xmlDocTransTotal;
        Element rootElementTransTotal = null;
        Element element;

        try{
            // A second, separate document so that totals are serialized apart from ExtData into
            // response.TransTotal.
            DocumentBuilderFactory docFactoryTransTotal = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilderTransTotal  = docFactoryTransTotal.newDocumentBuilder();
            xmlDocTransTotal  = docBuilderTransTotal.newDocument();
        } catch (ParserConfigurationException e) {
            xmlDocTransTotal = null;
            Log.exceptionLog(e);
        }

        // rootElementTransTotal keeps its initial null when this document could not be created.
        if (xmlDocTransTotal != null) {
            rootElementTransTotal = xmlDocTransTotal.createElement("TransTotal");
            xmlDocTransTotal.appendChild(rootElementTransTotal);
        }

        String[][] lines;

        // Only slots 0 to 29 are split into parts; slots 30 and 31 exist in fieldValues but have
        // no entry in lines, so a fieldLayouts row with a sub-position, and columns 6 of the
        // fallback and timestamp-style cases, must name a slot below 30.
        final int maxLines = 30;
        lines = new String[maxLines][];

        for (int i = 0; i < maxLines; i++) {
            // Slots 5, 22, 23, 25 and 26 are lists separated by '=': slot 5 is read by every total
            // row, 22 and 23 by the per-group count and amount rows (ids 101 to 114), 25 and 26 by
            // the per-card count and amount rows. All other slots use 0x1F. String.split drops
            // trailing empty parts, so 'a=b==' yields two parts and a sub-position past them reads
            // as missing.
            if (i == 22 || i == 23 ||
                i == 5 || i == 25 || i == 26) {
                temparray = fieldValues[i].split("=");
            }
            else {
                temparray = fieldValues[i].split(parameterSeparator);
            }
            // An empty slot gives one empty part, while a slot made only of separators, such as
            // '==', gives zero parts; the length checks in the loop below handle both as an empty
            // value.
            lines[i] = temparray;
        }

        // unpack the fields, according to the pattern in each entry of
        // fieldLayouts.

        int crCount = 0, crAmt = 0, crFlag = -1;
        // These, with crCount, crAmt and crFlag above, are running counts and signed amounts per
        // group, built only from total rows whose value is non-empty. Each flag starts at -1 and
        // becomes 0 once any total of that group carried a value; only flagged groups overwrite
        // the response's group count and amount after the loop. The sums are int, so results
        // beyond the int range wrap around.
        int debitCount = 0, debitAmt = 0, debitFlag = -1;
        int ebtFlag = -1, ebtAmt = 0, ebtCount = 0;
        int giftFlag = -1, giftAmt = 0, giftCount = 0;
        int loyaltyFlag = -1, loyaltyAmt = 0, loyaltyCount = 0;
        int cashFlag = -1, cashAmt = 0, cashCount = 0;
        int checkFlag = -1, checkAmt = 0, checkCount = 0;

        // Rows are handled in table order, and that order is relied on: the EDCType row (id 2)
        // precedes the total rows, so response.EDCType is already set when format case 7 reads it.
        // The per-group count and amount rows (ids 101 to 114) are written during the loop, and
        // the sums built here replace them after it, so the sums win whenever their group was
        // flagged.
        for (int f = 0; f < fieldLayouts.length; f++) {
            // A zero in column 5 disables a row. The void total rows of each group, such as
            // CreditVoidCount and CreditVoidAmount (ids 13 and 14), are disabled this way;
            // GiftVoid (ids 47 and 48) shares sub-positions 20 and 21 with GiftAdjust (49 and 50),
            // and EBTVoid (25, 26) shares 6 and 7 with EBTAuth (234, 235), so those positions feed
            // only the enabled tags.
            if (fieldLayouts[f][5] == 0)
            {
                // not needed.
                continue;
            }

            // Stays empty unless the source supplies text. Empty values are neither written as XML
            // nor summed, but rows with column 4 zero still pass them to setResponseField, which
            // then sets that response field to an empty string.
            String value = "";

            // get the parameter value first
            //
            if (fieldLayouts[f][1] >= 0 && fieldLayouts[f][2] >= 0) {
                // take value from a numbered sub-position in a numbered parameter
                String[] fields = lines[fieldLayouts[f][1]];
                // The slot may have fewer parts than the sub-position asks for, e.g. a slot 'A',
                // 0x1F, 'B' has two parts and sub-position 4 reads nothing, leaving the value
                // empty rather than throwing.
                if (fields.length > fieldLayouts[f][2]) {
                    value = fields[fieldLayouts[f][2]];
                }
            } else if (fieldLayouts[f][1] >= 0) {
                // take value from a numbered parameter
                value = fieldValues[fieldLayouts[f][1]];
            } else {
                // program error
                LogStaticWrapper.getLog().e("unpackReport program error");
                // A negative source slot is a table error; the method stops with -1, leaving
                // response fields set by earlier rows in place, and ExtData, TransTotal and the
                // group sums are not assigned by this call.
                return -1;
            }

            // format the parameter value for an API result field if needed
            //
            switch (fieldLayouts[f][3])
            {
                // Converts an EDC type number to a name from POSLinkCommon.edcTypeNames: inside
                // the table range, 0 takes entry 17 and any other n takes entry n - 1, so '3'
                // takes entry 2; 99, when outside the range, takes entry 8. Any other number logs
                // an error and the unpack ends with -1.
                case 2:
                { // type code to its name
                    // An empty EDC type is left empty and still written to response.EDCType by the
                    // id 2 row, so format case 7 later falls back to the edcCode argument.
                    if (value.length() != 0) {

                        int n = com.pax.poslink.internal.util.NumberParser.parseInt(value);
                        if (n >= 0 && n < POSLinkCommon.edcTypeNames.length) {
                            if (n == 0) {
                                value = POSLinkCommon.edcTypeNames[17];
                            } else {
                                value = POSLinkCommon.edcTypeNames[n - 1];
                            }
                        } else if (n == 99) {
                            value = POSLinkCommon.edcTypeNames[8];
                        } else {
                            LogStaticWrapper.getLog().e("unpackReport format error");
                            return -1;
                        }
                    }
                }
                break;

                // Numeric payment type to its label through paymentTypeLabel; unknown numbers
                // become an empty string instead of failing the unpack.
                case 10:
                { // payment type number to its label

                    if (value.length() > 0) {
                        value = paymentTypeLabel(value);
                    }
                }
                break;

                // Two-digit payment type code to its name through toPaymentTypeName; codes other
                // than '00' to '07' become an empty string.
                case 9:
                { // payment type number to payment type name
                    if (value.length() > 0) {
                        value = toPaymentTypeName(value);
                    }
                }
                break;

                // Columns 6 and 7 name a second slot and a part within it that serves as the
                // alternative. With a value of '12' and the alternative holding '4111', the value
                // is shorter than four characters while the alternative has at least four, so
                // '4111' is used. If both are short, or the value already has four or more
                // characters, the value is kept.
                case 1:
                { // use the fallback value when the value is shorter than four characters

                    int indx = fieldLayouts[f][6];
                    int indx2 = fieldLayouts[f][7];
                    if (indx < 0 || indx2 < 0) {
                        // Unlike the other error exits in this loop, this one returns -1 without
                        // logging.
                        return -1;
                    }

                    String value2 = "";
                    String[] fields = lines[indx];
                    if (fields.length > indx2) {
                        value2 = fields[indx2];
                    }

                    // An empty value counts as shorter than four, so an empty source slot is
                    // filled from the alternative whenever that has four or more characters.
                    if (value.length() < 4 && value2.length() >= 4) {
                        value = value2;
                    }
                }
                break;

                // Each 0x1F-separated part of the value becomes its own Line child of ExtData, in
                // order, so 'A', 0x1F, 'B' gives two Line elements holding A and B. The row's own
                // tag name is not used, and the insertion step below skips code 6 rows when it
                // builds ExtData elements and TransTotal entries, so the lines are written only
                // here.
                case 6:

                    if (value.length() > 0 ) {
                        String[] result = value.split(parameterSeparator);

                        for(int i=0; i<result.length; i++) {
                            Element linElement = xmlDoc.createElement("Line");
                            linElement.appendChild(xmlDoc.createTextNode(result[i]));
                            rootElement.appendChild(linElement);
                        }
                    }
                    break;

                // Picks the part of the totals list that belongs to this row's group. The EDC type
                // comes from response.EDCType, set earlier in this loop by the id 2 row, or, when
                // that is empty, from the edcCode argument. A non-empty name that edcTypeCode does
                // not know, or an empty name with a negative edcCode, logs an error and ends the
                // unpack with -1. An empty value skips the extraction and stays empty.
                case 7:
                    if (value.length() > 0) {
                        if (response.EDCType.length() > 0) {
                            int edcNumber = edcTypeCode(response.EDCType);
                            if (edcNumber == -1) {
                                LogStaticWrapper.getLog().e("unpackReport edc type error");
                                return -1;
                            }

                            // Arguments in order: the row's own group code (column 7), the
                            // report's EDC code, the group index (column 6), the value already
                            // read from slot 5 by sub-position, the whole slot 5 text, and the
                            // sub-position (column 2).
                            value = extractEdcValue(fieldLayouts[f][7], edcNumber, fieldLayouts[f][6], value, fieldValues[5], fieldLayouts[f][2]);
                        } else if (edcCode >= 0) {
                            // edcCode has to follow edcTypeCode's numbering, 0 for ALL and 1 to 7
                            // for single groups, because extractEdcValue compares it with column 7
                            // of the row.
                            value = extractEdcValue(fieldLayouts[f][7], edcCode, fieldLayouts[f][6], value, fieldValues[5], fieldLayouts[f][2]);
                        } else {
                            LogStaticWrapper.getLog().e("unpackReport edc type missing");
                            return -1;
                        }
                    }
                    break;

                // Columns 6 and 7 name a second slot and a part within it whose text, when
                // non-empty, replaces the value; for a row with 8 and 5 there, part 5 of slot 8
                // takes precedence over the row's own slot whenever that part exists. Negative
                // columns log an error and end the unpack with -1.
                case 8:
                {
                    int indx = fieldLayouts[f][6];
                    int indx2 = fieldLayouts[f][7];
                    if (indx < 0 || indx2 < 0) {
                        LogStaticWrapper.getLog().e("unpackReport timestamp error");
                        return -1;
                    }

                    String value2 = "";
                    String[] fields = lines[indx];
                    if (fields.length > indx2) {
                        value2 = fields[indx2];
                    }

                    // An empty or missing alternative keeps the original value, so the row still
                    // yields its own slot.
                    if (value2.length() > 0) {
                        value = value2;
                    }
                }
                break;

                // Codes 0 and 3 keep the value exactly as read.
                case 0: // copy the value unchanged
                case 3:
                    break;

                // Any other format code is treated as a table error and ends the unpack with -1,
                // so a ReportFieldType put into column 3 needs a case in this switch.
                default:
                    LogStaticWrapper.getLog().e("unpackReport payment type error");
                    return -1;
            }

            // insert the parameter value into the result
            //
            int destinationIndex = fieldLayouts[f][0];
            // Column 4 of zero sends the value, even when empty, to setResponseField; ids that
            // have no case there change nothing.
            if (fieldLayouts[f][4] == 0) {

                setResponseField(destinationIndex, value, response);

            } else {

                // fields other than lines and totals become sub-elements in ExtData
                if (value.length() > 0) {
                    // Non-empty values of rows whose format code is neither 6 (lines) nor 7
                    // (totals) become an ExtData element named by tagNames; a row with id 115 and
                    // the value 'S' gives a PLEntryMode element holding S.
                    if (fieldLayouts[f][5] > 0) {
                        int code = fieldLayouts[f][3];

                        if (code != 6 && code != 7) {
                            // The name comes from tagNames by the row id; an id with a blank entry
                            // there would hand createElement an empty name, which throws
                            // DOMException.
                            String name = tagName(fieldLayouts[f][0]);

                            element = xmlDoc.createElement(name);
                            element.appendChild(xmlDoc.createTextNode(value));
                            rootElement.appendChild(element);

                            continue;
                        }
                    }
                }

                // print totals in TransTotal
                if (value.length() > 0) {
                    if (fieldLayouts[f][5] > 0) {
                        int code = fieldLayouts[f][3];
                        // A total becomes a TransTotal element named by its tag, so a code 7 row
                        // with id 3 and the value '3' gives a CreditSaleCount element holding 3,
                        // and the value is then added into its group's running sums.
                        if (code == 7) {
                            String name = tagName(fieldLayouts[f][0]);
                            element = xmlDocTransTotal.createElement(name);
                            element.appendChild(xmlDocTransTotal.createTextNode(value));
                            rootElementTransTotal.appendChild(element);

                            // The group is chosen by the first of Credit, Debit, EBT, Gift,
                            // Loyalty, Cash and Check that the tag contains, so the test order
                            // matters: a tag such as GiftCashoutCount contains both Gift and Cash
                            // and counts toward Gift. Counts are added; amounts are added unless
                            // the branch marks them for subtraction or exclusion. Each branch sets
                            // its flag even when parsing failed, so the group is still reported
                            // with whatever values did parse.
                            if(name.contains("Credit")) {
                                if(name.contains("Count")) {
                                    try {
                                        crCount += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                    } catch (Exception e) {
                                        Log.exceptionLog(e);
                                    }
                                } else if(name.contains("Amount")) {
                                    // Return amounts reduce the credit amount: CreditSaleAmount
                                    // 1500, CreditReturnAmount 200 and CreditPostAuthAmount 300
                                    // give 1500 - 200 + 300 = 1600.
                                    if(name.contains("Return")) {
                                        try {
                                            crAmt -= com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    } else {
                                        // CreditAuthAmount is left out of the amount while
                                        // CreditAuthCount is still counted; CreditPostAuthAmount
                                        // does not contain the text CreditAuthAmount and is
                                        // therefore added.
                                        if(!name.contains("CreditAuthAmount")) {
                                            try {
                                                crAmt += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                            } catch (Exception e) {
                                                Log.exceptionLog(e);
                                            }
                                        }
                                    }
                                }
                                // Marks the group as present and ends this row's handling; the
                                // group's response count and amount are replaced after the loop.
                                crFlag = 0;
                                continue;
                            } else if(name.contains("Debit")) {
                                // Debit amounts are added except returns, and no auth amount is
                                // excluded here, so tags such as DebitAuthAmount and
                                // DebitPostAuthAmount (ids 231 and 233) both add to the debit
                                // amount.
                                if(name.contains("Count")) {
                                    try {
                                        debitCount += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                    } catch (Exception e) {
                                        Log.exceptionLog(e);
                                    }
                                } else if(name.contains("Amount")) {
                                    if(name.contains("Return")) {
                                        try {
                                            debitAmt -= com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    } else {
                                        try {
                                            debitAmt += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    }
                                }
                                debitFlag = 0;
                                continue;
                            } else if(name.contains("EBT")) {
                                // EBT amounts are added except EBTReturnAmount;
                                // EBTWithdrawalAmount and the EBTAuth and EBTPostAuth amounts (ids
                                // 235 and 237) all add.
                                if(name.contains("Count")) {
                                    try {
                                        ebtCount += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                    } catch (Exception e) {
                                        Log.exceptionLog(e);
                                    }
                                } else if(name.contains("Amount")) {
                                    if(name.contains("Return")) {
                                        try {
                                            ebtAmt -= com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    } else {
                                        try {
                                            ebtAmt += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    }
                                }
                                ebtFlag = 0;
                                continue;
                            } else if(name.contains("Gift")) {
                                if(name.contains("Count")) {
                                    try {
                                        giftCount += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                    } catch (Exception e) {
                                        Log.exceptionLog(e);
                                    }
                                } else if(name.contains("Amount")) {
                                    // Gift amounts whose tag contains Return, Reload, Activate or
                                    // Issue are subtracted. contains is case-sensitive, so
                                    // GiftDeactivateAmount, which has 'activate' in lower case,
                                    // does not match Activate and is added. Example: sale 1000,
                                    // reload 500 and cashout 100 give 1000 - 500 + 100 = 600.
                                    if(name.contains("Return") || name.contains("Reload") ||
                                        name.contains("Activate") || name.contains("Issue")) {
                                        try {
                                            giftAmt -= com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    } else {
                                        // Only the exact tag GiftAuthAmount is excluded, by
                                        // equals, so GiftPostAuthAmount is added.
                                        if(!name.equals("GiftAuthAmount")) {
                                            try {
                                                giftAmt += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                            } catch (Exception e) {
                                                Log.exceptionLog(e);
                                            }
                                        }
                                    }
                                }
                                giftFlag = 0;
                                continue;
                            } else if(name.contains("Loyalty")) {
                                if(name.contains("Count")) {
                                    try {
                                        loyaltyCount += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                    } catch (Exception e) {
                                        Log.exceptionLog(e);
                                    }
                                } else if(name.contains("Amount")) {
                                    // Same subtraction rule as gift; LoyaltyDeactivateAmount is
                                    // added for the same lower-case reason.
                                    if(name.contains("Return") || name.contains("Reload") ||
                                        name.contains("Activate") || name.contains("Issue")) {
                                        try {
                                            loyaltyAmt -= com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    } else {
                                        // Any tag containing Auth is excluded here, a wider test
                                        // than gift's exact match; none of the loyalty total tags
                                        // in tagNames contains Auth, so every loyalty amount not
                                        // subtracted above is added.
                                        if(!name.contains("Auth")) {
                                            try {
                                                loyaltyAmt += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                            } catch (Exception e) {
                                                Log.exceptionLog(e);
                                            }
                                        }
                                    }
                                }
                                loyaltyFlag = 0;
                                continue;
                            } else if(name.contains("Cash")) {
                                // Cash amounts are added except CashReturnAmount; CashSaleAmount
                                // 700 and CashReturnAmount 50 give 650.
                                if(name.contains("Count")) {
                                    try {
                                        cashCount += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                    } catch (Exception e) {
                                        Log.exceptionLog(e);
                                    }
                                } else if(name.contains("Amount")) {
                                    if(name.contains("Return")) {
                                        try {
                                            cashAmt -= com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    } else {
                                        try {
                                            cashAmt += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    }
                                }
                                cashFlag = 0;
                                continue;
                            } else if(name.contains("Check")) {
                                // Check tags are matched by the text Check after every other group
                                // has been tried; CheckSaleAmount 400 and CheckAdjustAmount 50
                                // give 450.
                                if(name.contains("Count")) {
                                    try {
                                        checkCount += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                    } catch (Exception e) {
                                        Log.exceptionLog(e);
                                    }
                                } else if(name.contains("Amount")) {
                                    if(name.contains("Return")) {
                                        try {
                                            checkAmt -= com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    } else {
                                        try {
                                            checkAmt += com.pax.poslink.internal.util.NumberParser.parseInt(value);
                                        } catch (Exception e) {
                                            Log.exceptionLog(e);
                                        }
                                    }
                                }
                                checkFlag = 0;
                                continue;
                            }
                        }
                    }
                }
            }
        }

        // Add the uncommon fields to ExtData
        //
        String[] extenalFields;

        // add all the specified fields as XML elements
        //
        String attribute;
        String nodeValue;

        // Slot 17 holds extra fields as 0x1F-separated KEY=VALUE entries. Each is split at its
        // first '=', so 'MM_NAME=A=B' yields the key MM_NAME and the value 'A=B', and an entry
        // without '=' is skipped.
        extenalFields = lines[17];

        for (int i = 0; i < extenalFields.length; i++) {
            String field = extenalFields[i];
            int ix = field.indexOf("=");
            if (ix != -1) {
                attribute = field.substring(0, ix);
                nodeValue = field.substring(ix + 1);

                // Every entry is first offered to routeField, so a key that fills a response
                // sub-object is still written to ExtData as well, unless it is TIC or ADDLRSPDATA.
                routeField(attribute, nodeValue, response);

                if (tagRenames.containsKey(attribute)) {
                    // TIC and ADDLRSPDATA sit in tagRenames so that they pass the containsKey
                    // test; both are consumed here and produce no ExtData element.
                    if ("TIC".equals(attribute))
                    {
                        // The id 206 row of fieldLayouts writes the same field from part 9 of slot
                        // 8 earlier in the call, so a TIC entry here takes precedence over it.
                        response.TransactionIntegrityClass = nodeValue;
                        continue;
                    }
                    else if ("ADDLRSPDATA".equals(attribute)) {

                        // The raw text is split into AddlRspData sub-fields instead of being kept
                        // as a single element.
                        unpackAddlRspData(nodeValue, response);
                        continue;
                    }

                    // rename the XML field
                    //
                    attribute = tagRenames.get(attribute);

                    element = xmlDoc.createElement(attribute);
                    element.appendChild(xmlDoc.createTextNode(nodeValue));
                    rootElement.appendChild(element);

                } else {

                    // Keys not in tagRenames are used verbatim as element names; a key that is
                    // empty or not a valid XML name, for example one containing a space, makes
                    // createElement throw DOMException, which is not caught in this method.
                    element = xmlDoc.createElement(attribute);
                    element.appendChild(xmlDoc.createTextNode(nodeValue));
                    rootElement.appendChild(element);
                }
            }
        }

        // A group's count and amount are replaced only when at least one of its total rows had a
        // value; otherwise the values set from slots 22 and 23 by ids 101 to 114 remain.
        // CreditSaleCount 3 and CreditReturnCount 1 give CreditCount '4'.
        if(crFlag != -1) {
            response.CreditCount = Integer.toString(crCount);
            // The amount may be negative when subtracted amounts outweigh the rest: sale 100 and
            // return 300 give '-200'.
            response.CreditAmount = Integer.toString(crAmt);
        }
        if(debitFlag != -1) {
            response.DebitCount = Integer.toString(debitCount);
            response.DebitAmount = Integer.toString(debitAmt);
        }
        if(ebtFlag != -1) {
            response.EBTCount = Integer.toString(ebtCount);
            response.EBTAmount = Integer.toString(ebtAmt);
        }
        if(giftFlag != -1) {
            response.GiftCount = Integer.toString(giftCount);
            response.GiftAmount = Integer.toString(giftAmt);
        }
        if(loyaltyFlag != -1) {
            response.LoyaltyCount = Integer.toString(loyaltyCount);
            response.LoyaltyAmount = Integer.toString(loyaltyAmt);
        }
        if(cashFlag != -1) {
            response.CashCount = Integer.toString(cashCount);
            response.CashAmount = Integer.toString(cashAmt);
        }
        if(checkFlag != -1) {
            response.CHECKCount = Integer.toString(checkCount);
            response.CHECKAmount = Integer.toString(checkAmt);
        }

        // generate the string for ExtData field
        //
        // serialize the XML document to a string without the XML declaration

        TransformerFactory transFactory = TransformerFactory.newInstance();
        String prettyXml;
        try {
            // Secure processing is enabled on the factory; a factory that rejects the feature
            // throws a TransformerConfigurationException, a TransformerException, which is caught
            // below and leaves ExtData empty.
            String FEATURE = XMLConstants.FEATURE_SECURE_PROCESSING;
            transFactory.setFeature(FEATURE, true);

            Transformer transformer = transFactory.newTransformer();
            DOMSource source = new DOMSource(xmlDoc);

            // No indentation and no XML declaration, so the text begins directly with the ExtData
            // start tag and the fixed-length strip below lines up with it.
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            ByteArrayOutputStream b = new ByteArrayOutputStream(1024);
            PrintWriter pw = null;

            pw = new PrintWriter(b);

            StreamResult result = new StreamResult(pw);
            transformer.transform(source, result);
            // The bytes are decoded as ISO-8859-1; the TransTotal text below is decoded with the
            // platform default charset instead.
            prettyXml = b.toString("iso-8859-1");

        } catch (IllegalArgumentException |
            TransformerException | UnsupportedEncodingException e) {
            // On any serialization error the text is empty, which then fails the length test below
            // and sets ExtData to an empty string.
            prettyXml = "";
            Log.exceptionLog(e);
        }

        // strip the outer element XML tags, 9 = <ExtData>, 10 = </ExtData>
        if(prettyXml.length() < 19) {
            // 19 is the 9 + 10 characters of the two outer tags; a root with no children
            // serializes as the self-closing form of 10 characters and also lands here.
            response.ExtData = "";
        } else {
            // Keeps everything between the outer tags: an ExtData root holding one Line element
            // with A gives just that Line element's text.
            response.ExtData = prettyXml.substring(9,prettyXml.length() -10);
        }

        // serialize the TransTotal document to a string
        transFactory = TransformerFactory.newInstance();
        String prettyTotal;
        try {
            String FEATURE = XMLConstants.FEATURE_SECURE_PROCESSING;
            transFactory.setFeature(FEATURE, true);

            Transformer transformer = transFactory.newTransformer();
            DOMSource source = new DOMSource(xmlDocTransTotal);

            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            ByteArrayOutputStream b = new ByteArrayOutputStream(1024);
            PrintWriter pw = null;
            pw = new PrintWriter(b);
            StreamResult result = new StreamResult(pw);
            transformer.transform(source, result);
            // Decoded with the platform default charset.
            prettyTotal = b.toString();

        } catch (IllegalArgumentException | TransformerException e) {
            // Any error leaves TransTotal empty through the length test below.
            prettyTotal = "";
            Log.exceptionLog(e);
        }

        // strip the outer element XML tags, 12 = <TransTotal>, 13 = </TransTotal>
        if(prettyTotal.length() < 25) {
            // 25 is the 12 + 13 characters of the TransTotal start and end tags; the self-closing
            // form of an empty root is 13 characters and gives an empty string.
            response.TransTotal = "";
        } else {
            // Keeps only the total elements, e.g. a root holding one CashSaleCount element with 2
            // gives just that element's text.
            response.TransTotal = prettyTotal.substring(12,prettyTotal.length() -13);
        }

        // 0 signals success; every failure above returns -1 and leaves whatever response fields
        // were already set.
        return 0;
    }

    /**
     * Splits ADDLRSPDATA on the 0x1E record separator and assigns the parts by position to
     * response.AddlRspData: 'A', 0x1E, 'B' sets ACI to A and TransID to B and leaves the other
     * sub-fields as they were. Because split drops trailing empty parts, trailing empty positions
     * are not overwritten either.
     */
    private void unpackAddlRspData(String value, ReportResponse response)
    {
        // Text without 0x1E, even an empty string, is taken as a single ACI value.
        if(value.contains("\u001E"))
        {
            String[] temp = value.split("\u001E");
            for(int i = 0; i < temp.length; i++)
            {
                switch (i) {
                    case 0:
                        response.AddlRspData.ACI = temp[i];
                        break;
                    case 1:
                        response.AddlRspData.TransID = temp[i];
                        break;
                    case 2:
                        response.AddlRspData.CardLevelResult = temp[i];
                        break;
                    case 3:
                        response.AddlRspData.SourceReasonCode = temp[i];
                        break;
                    case 4:
                        response.AddlRspData.BankNetData = temp[i];
                        break;
                    case 5:
                        response.AddlRspData.POSEntryModeChg = temp[i];
                        break;
                    case 6:
                        response.AddlRspData.TranEditErrCode = temp[i];
                        break;
                    case 7:
                        response.AddlRspData.DiscProcCode = temp[i];
                        break;
                    case 8:
                        response.AddlRspData.DiscPOSEntry = temp[i];
                        break;
                    case 9:
                        response.AddlRspData.DiscRespCode = temp[i];
                        break;
                    case 10:
                        response.AddlRspData.POSData = temp[i];
                        break;
                    case 11:
                        response.AddlRspData.DiscTransQualifier = temp[i];
                        break;
                    case 12:
                        response.AddlRspData.DiscNRID = temp[i];
                        break;
                    case 13:
                        response.AddlRspData.TrnmsnDateTime = temp[i];
                        break;
                    case 14:
                        response.AddlRspData.OrigSTAN = temp[i];
                        break;
                    case 15:
                        response.AddlRspData.CVVErrorCode = temp[i];
                        break;
                    case 16:
                        response.AddlRspData.XCodeResp = temp[i];
                        break;
                    case 17:
                        response.AddlRspData.AthNtwkID = temp[i];
                        break;
                    case 18:
                        response.AddlRspData.TermEntryCapablt = temp[i];
                        break;
                    case 19:
                        response.AddlRspData.POSEntryMode = temp[i];
                        break;
                    case 20:
                        response.AddlRspData.ServCode = temp[i];
                        break;
                    case 21:
                        response.AddlRspData.SpendQInd = temp[i];
                        break;
                    case 22:
                        response.AddlRspData.WltID = temp[i];
                        break;
                    case 23:
                        response.AddlRspData.LocalDateTime = temp[i];
                        break;
                    case 24:
                        response.AddlRspData.EMVTags = temp[i];
                        break;
                    // Parts beyond position 24 land here and are discarded.
                    default:
                        break;
                }
            }
        }
        else
        {
            response.AddlRspData.ACI = value;
        }
    }

    /**
     * Offers one KEY=VALUE entry to the response sub-objects through
     * BatchResponseUnpacker.setField in the order Restaurant, MultiMerchant, CardInfo,
     * ReportTransInfo, ReportEmvTag, stopping at the first call that returns true; the || chain
     * relies on short-circuit evaluation for that. FleetCard is tried only when all five returned
     * false, and since this method is void the caller cannot tell whether any sub-object took the
     * entry.
     */
    private void routeField(String attribute, String nodeValue, ReportResponse response)
    {
        if(BatchResponseUnpacker.setField(attribute, nodeValue, response.Restaurant)
            || BatchResponseUnpacker.setField(attribute, nodeValue, response.MultiMerchant)
            || BatchResponseUnpacker.setField(attribute, nodeValue, response.CardInfo)
            || BatchResponseUnpacker.setField(attribute, nodeValue, response.ReportTransInfo)
            || BatchResponseUnpacker.setField(attribute, nodeValue, response.ReportEmvTag))
        {
            return;
        }
        BatchResponseUnpacker.setField(attribute, nodeValue, response.FleetCard);
    }

    /**
     * Maps a field id, column 0 of a fieldLayouts row whose column 4 is zero, to a ReportResponse
     * field; the ids match tagNames positions, e.g. 84 is BatchNum in both. Ids without a case,
     * such as the total ids 3 to 78, fall out of the switch and change nothing.
     */
    private void setResponseField(int destinationIndex, String value, ReportResponse response)
    {

        switch (destinationIndex) {
            case 0: response.ResultCode = value; break;
            case 1: response.ResultTxt = value; break;
            case 2: response.EDCType = value; break;
            case 79: response.TotalRecord = value; break;
            case 80: response.RecordNumber = value; break;
            case 81: response.PaymentType = value; break;
            case 82: response.OrigPaymentType = value; break;
            case 83: response.HostTraceNum = value; break;
            case 84: response.BatchNum = value; break;
            case 85: response.AuthCode = value; break;
            case 86: response.HostCode = value; break;
            case 87: response.HostResponse = value; break;
            case 88: response.Message = value; break;
            case 89: response.ApprovedAmount = value; break;
            case 90: response.RemainingBalance = value; break;
            case 91: response.ExtraBalance = value; break;
            case 92: response.BogusAccountNum = value; break;
            case 93: response.CardType = value; break;
            case 94: response.CvResponse = value; break;
            case 95: response.RefNum = value; break;
            case 96: response.ECRRefNum = value; break;
            case 97: response.Timestamp = value; break;
            case 98: response.ClerkID = value; break;
            case 99: response.ShiftID = value; break;
            case 100: response.ReportType = value; break;
            case 101: response.CreditCount = value; break;
            case 102: response.CreditAmount = value; break;
            case 103: response.DebitCount = value; break;
            case 104: response.DebitAmount = value; break;
            case 105: response.EBTCount = value; break;
            case 106: response.EBTAmount = value; break;
            case 107: response.GiftCount = value; break;
            case 108: response.GiftAmount = value; break;
            case 109: response.LoyaltyCount = value; break;
            case 110: response.LoyaltyAmount = value; break;
            case 111: response.CashCount = value; break;
            case 112: response.CashAmount = value; break;
            case 113: response.CHECKCount = value; break;
            case 114: response.CHECKAmount = value; break;
            // Counts with ids 145 to 152 and 161 to 168 come from parts 0 to 15 of slot 25;
            // amounts with ids 153 to 160 and 169 to 176 come from parts 0 to 15 of slot 26.
            case 145: response.VisaCount = value; break;
            case 146: response.MasterCardCount = value; break;
            case 147: response.AMEXCount = value; break;
            case 148: response.DinersCount = value; break;
            case 149: response.DiscoverCount = value; break;
            case 150: response.JCBCount = value; break;
            case 151: response.enRouteCount = value; break;
            case 152: response.ExtendedCount = value; break;
            case 153: response.VisaAmount = value; break;
            case 154: response.MasterCardAmount = value; break;
            case 155: response.AMEXAmount = value; break;
            case 156: response.DinersAmount = value; break;
            case 157: response.DiscoverAmount = value; break;
            case 158: response.JCBAmount = value; break;
            case 159: response.enRouteAmount = value; break;
            case 160: response.ExtendedAmount = value; break;
            case 161: response.VisaFleetCount = value; break;
            case 162: response.MasterCardFleetCount = value; break;
            case 163: response.FleetOneCount = value; break;
            case 164: response.FleetwideCount = value; break;
            case 165: response.FuelmanCount = value; break;
            case 166: response.GascardCount = value; break;
            case 167: response.VoyagerCount = value; break;
            case 168: response.WrightExpressCount = value; break;
            case 169: response.VisaFleetAmount = value; break;
            case 170: response.MasterCardFleetAmount = value; break;
            case 171: response.FleetOneAmount = value; break;
            case 172: response.FleetwideAmount = value; break;
            case 173: response.FuelmanAmount = value; break;
            case 174: response.GascardAmount = value; break;
            case 175: response.VoyagerAmount = value; break;
            case 176: response.WrightExpressAmount = value; break;
            case 177: response.InvNum = value; break;
            case 178: response.TransactionIdentifier = value; break;

            // Ids 179 to 191 fill response.TORResponseInfo from parts 0 to 12 of slot 27, one part
            // per field.
            case 179: response.TORResponseInfo.RecordType = value; break;
            case 180: response.TORResponseInfo.ReversalTimeStamp = value; break;
            case 181: response.TORResponseInfo.HostResponseCode = value; break;
            case 182: response.TORResponseInfo.HostResponseMessage = value; break;
            case 183: response.TORResponseInfo.HostReferenceNumber = value; break;
            case 184: response.TORResponseInfo.GatewayTransactionID = value; break;
            case 185: response.TORResponseInfo.OrigAmount = value; break;
            case 186: response.TORResponseInfo.MaskedPAN = value; break;
            case 187: response.TORResponseInfo.BatchNo = value; break;
            case 188: response.TORResponseInfo.ReversalAuthCode = value; break;
            case 189: response.TORResponseInfo.OrigTransType = value; break;
            case 190: response.TORResponseInfo.OrigTransDateTime = value; break;
            case 191: response.TORResponseInfo.OrigTransAuthCode = value; break;

            case 192: response.TransactionRemainingAmount = value; break;
            case 193: response.GiftCardType = value; break;
            case 194: response.DebitAccountType = value; break;
            // Ids 195 to 199 fill AVSInformation from parts 0 to 4 of slot 28, and ids 200 to 205
            // fill MOTOECommerce from parts 0 to 5 of slot 29.
            case 195: response.AVSInformation.AVSApprovalCode = value; break;
            case 196: response.AVSInformation.AVSMessage = value; break;
            case 197: response.AVSInformation.ZipCode = value; break;
            case 198: response.AVSInformation.Address = value; break;
            case 199: response.AVSInformation.Address2 = value; break;
            case 200: response.MOTOECommerce.MOTOECommerceMode = value; break;
            case 201: response.MOTOECommerce.TransactionType = value; break;
            case 202: response.MOTOECommerce.SecureType = value; break;
            case 203: response.MOTOECommerce.OrderNumber = value; break;
            case 204: response.MOTOECommerce.Installments = value; break;
            case 205: response.MOTOECommerce.CurrentInstallment = value; break;
            case 206: response.TransactionIntegrityClass = value; break;
            case 207: response.GatewayTransactionID = value; break;
            case 208: response.HostDetailedMessage = value; break;
            case 209: response.RetrievalReferenceNumber = value; break;
            case 210: response.PaymentService2000 = value; break;
            case 211: response.AuthorizationResponse = value; break;
            case 212: response.IssuerResponseCode = value; break;
            case 213: response.ECRTransID = value; break;
            case 214: response.ApprovedTipAmount = value; break;
            case 215: response.ApprovedCashBackAmount = value; break;
            case 216: response.ApprovedMerchantFee = value; break;
            case 217: response.ApprovedTaxAmount = value; break;
            case 218: response.PaymentAccountReferenceID = value; break;

            // Ids 219 to 222 are counts from parts 16 to 19 of slot 25, and ids 223 to 226 the
            // matching amounts from parts 16 to 19 of slot 26.
            case 219: response.InteracCount = value; break;
            case 220: response.CUPCount = value; break;
            case 221: response.MaestroCount = value; break;
            case 222: response.SinclairCount = value; break;

            case 223: response.InteracAmount = value; break;
            case 224: response.CUPAmount = value; break;
            case 225: response.MaestroAmount = value; break;
            case 226: response.SinclairAmount = value; break;

            case 227: response.HostTimeStamp = value; break;
            case 228: response.HostAccount = value; break;
            case 229: response.HostCardType = value; break;
        }
    }

    /**
     * Returns the text of one total row. edcType is the row's own group code and fieldType the
     * report's EDC code. For a single-EDC report the value already read from slot 5 is returned
     * when the two codes match and an empty string otherwise. For ALL (fieldType 0) list is the
     * whole slot 5 text with groups separated by '&'; group ix is split on '=' and part ix2
     * returned, so '3=1500&2=900' with ix 1 and ix2 1 gives '900'.
     */
    private String extractEdcValue(int edcType, int fieldType, int ix, String value, String list, int ix2)
    {
        String result = "";
        String[] temparray;
        String fieldSeparator = "&";
        String nameValueSeparator = "=";

        if (fieldType == 0) {
            String[] result2 = list.split(fieldSeparator);
            // At most seven groups are read, one for each group index 0 to 6 found in column 6 of
            // the total rows (credit, debit, EBT, gift, loyalty, cash, check by those rows' tags);
            // missing groups become empty arrays and any extra groups are ignored.
            String[][] all_result = new String[7][];
            for(int i=0; i<all_result.length; i++) {
                if (i<result2.length) {
                    temparray = result2[i].split(nameValueSeparator);
                } else {
                    temparray = new String[0];
                }
                all_result[i] = temparray;
            }

            // Both indexes are bounds-checked, so a short or missing group yields an empty result
            // instead of an exception.
            if (ix < all_result.length) {
                String[] fields = all_result[ix];
                if (ix2 < fields.length) {
                    result = fields[ix2];
                }
            }
        }
        else
        {
            // For a single-EDC report only rows whose group code equals the report's code keep
            // their value; a CASH report (7) blanks every credit row (1), so only cash totals
            // reach TransTotal and the sums.
            if (fieldType == edcType)
            {
                result = value;
            }
        }

        return result;
    }
}
