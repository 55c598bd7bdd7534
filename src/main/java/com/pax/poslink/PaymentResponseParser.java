/*
 * Unpacks one payment response, given as an array of string records, into a PaymentResponse.
 * unpackPayment first places each record into one of 23 numbered slots, following the
 * fieldIndexMap row chosen by its index argument. It then splits every slot on the 0x1F character
 * and walks fieldTable, which gives for each response field the slot, the subfield and the check
 * to apply, and whether the result goes onto a PaymentResponse member or into an ExtData XML
 * element. Name=value pairs found in slot 12 are then routed to PaymentResponse sub-objects and
 * also added to ExtData. Finally the XML is serialized into payOut.ExtData with its outer element
 * removed.
 */
package com.pax.poslink;

import com.pax.poslink.POSLinkCommon.FieldCheck;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class PaymentResponseParser 
{
	/**
	 * Receives slots 0 to 15 and slot 22 as named strings at the start of each unpackPayment call;
	 * fieldTable refers to slot numbers, not to these names.
	 */
	class FieldBuffer {
		public String authCode;
		public String approvedAmount;
		public String avsResponse;
		public String bogusAccountNum;
		public String cardType;
		public String cvResponse;
		public String hostCode;
		public String hostResponse;
		public String message;
		public String refNum;
		public String rawResponse;
		public String remainingBalance;
		public String extraBalance;
		public String requestedAmount;
		public String resultCode;
		public String resultTxt;
		public String plZip;
        
		/**
		 * The value returned sizes both fieldStorage and splitArray in unpackPayment, so every
		 * slot number in fieldIndexMap, fieldTable and the fixed assignments must stay below it.
		 * fieldIndexMap entries at or above it are skipped, while a larger fieldTable slot would
		 * throw ArrayIndexOutOfBoundsException.
		 */
		public int getFieldCount() {
			return 23;
		}

	}
	
	/**
	 * Replaced with a new buffer on every unpackPayment call, so it holds only the last response's
	 * slot values.
	 */
	private FieldBuffer fields = null;
	
	/**
	 * Renames tags from the slot-12 name=value pairs to the element names written into ExtData; a
	 * tag missing from the map keeps its own name. TIC and ADDLRSPDATA are looked up here only so
	 * they can be diverted away from ExtData.
	 */
	private static final Map<String,String> fieldNameMap = com.pax.poslink.r.MapBuilder.builder().
			put("TABLE", "TableNum").
			put("GUEST", "GuestNum").
			put("TICKET", "TicketNum").
			put("DISAMT", "DisamtNum").
			put("CHGAMT", "ChgamtNum").
			put("SIGNSTATUS", "SignStatusNum").
			put("FPS", "FPSOffline").
			put("FPSSIGN", "FPSSignStatusNum").
			put("FPSRECEIPT", "FPSReceiptModeNum").
			put("REPORTSTATUS", "ReportStatusNum").
			put("TOKEN", "Token").
			put("ADDLRSPDATA", "AddlRspData").
			put("SIGNDATA", "SIGNDATA").
			put("PRINTLINE1","PRINTLINE1").
			put("PRINTLINE2","PRINTLINE2").
			put("PRINTLINE3","PRINTLINE3").
			put("PRINTLINE4","PRINTLINE4").
			put("PRINTLINE5","PRINTLINE5").
			put("MM_NAME", "MM_Name").
			put("HOSTECHODATA", "HostEchoData").
			put("VALCODE", "ValCode").
			put("USERLANGUAGESTATUS", "UserLanguageStatus").
			put("GLOBALUID", "GlobalUID").
			put("REVERSEDAMT", "ReversedAmt").
			put("REVERSALSTATUSNUM", "ReversalStatusNum").
			put("TACDEFAULT", "TACDefault").
			put("TACDENIAL", "TACDenial").
			put("TACONLINE", "TACOnline").
			put("IACDEFAULT", "IACDefault").
			put("IACDENIAL", "IACDenial").
			put("IACONLINE", "IACOnline").
			put("TIC", "TIC").
			build();
	/**
	 * The position in this array is the response field id used in column 0 of fieldTable and by
	 * setResponseValue, so inserting a name would shift every later id. Ids at or past its 86
	 * entries get empty text from getFieldName; in fieldTable such ids appear only in entries that
	 * are set directly on the response.
	 */
	static String[] fieldNames = {
		"AuthCode",
		"ApprovedAmount",
		"AvsResponse",
		"BogusAccountNum",
		"CardType",
		"CvResponse",
		"HostCode",
		"HostResponse",
		"Message",
		"RefNum",
		"RawResponse",
		"RemainingBalance",		
		"ExtraBalance",  // 12
		"RequestedAmount", // 13
		"ResultCode", // 14
		"ResultTxt",  // 15
		"Timestamp",  // 16
		"SignatureResponse",  // 17
		"PLCardPresent",
		"PLStreet",
		"PLEntryMode",
		"PLNameOnCard",
		"PLZip",
		"PLPONumber",
		"PLCustCode",
		"AmountDue",
		"TipAmount",
		"CashBackAmount",
		"MerchantFee",
		"TaxAmount",
		"ExpDate",
		"EBTType",
		"VoucherNum",
		"NewAccountNo",
		"CVVMessage",
		"CheckSaleType",
		"CheckRoutingNum",
		"CheckNum",
		"CheckType",
		"CheckIDType",
		"CheckIDValue",
		"Birth",
		"PhoneNum",
		"ECRRefNum",
		"AVSMessage",
		"TaxExempt",
		"TaxExemptID",
		"MOTOECommerceMode",
		"MOTOECommerceTransType",
		"ECommerceSecureType",
		"MOTOECommerceOrderNum",
		"Installments",
		"CurrentInstallment",
		"HostTraceNum",
		"BatchNum",
		"InvNum",
		"TransactionIdentifier",
		"ServiceFee",
		"ZipCode",
		"Address1",
		"Address2",
		"MerchantTaxID",
		"DestinationZipCode", 
		"ProductDescription",
		"VASCode",
		"VASData", 
		"NDEFData",
		"RecordType",
		"ReversalTimeStamp",
		"HostResponseCode",
		"HostResponseMessage",
		"HostReferenceNumber",
		"GatewayTransactionID",
		"OrigAmount",
		"MaskedPAN",
		"BatchNo",
		"ReversalAuthCode",
		"OrigTransType",
		"OrigTransDateTime",
		"OrigTransAuthCode",            
		"GiftCardType",
		"TransactionRemainingAmount",
		"DebitAccountType",
		"TranIntgClass",
		"GateWayTransaction",
		"HostDetailedMessage"
		};         

	/**
	 * Selected by the index argument of unpackPayment: position k in a row gives the slot that
	 * receives record k of inRecList. Rows holding only -1 copy nothing and leave every slot
	 * empty. In the row at index 13, record 7 lands in slot 13 and record 8 in slot 8; in the last
	 * row, records 4 through 8 fill slots 16 to 20.
	 */
	static int [][] fieldIndexMap = {
		{-1},
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 21, 22},
		{-1},
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8,    12,  14, 15,         22},
		{-1},
		{ 0, 1, 2,  3, 4, 5, 6, 7, 8,   12,  14, 15,         22},
		{-1},
		{ 0, 1, 2,  3, 4, 5, 6, 7, 8,   12,  14, 15,         22},
		{-1},
		{ 0, 1, 2,  3, 4, 5, 6, 7, 8,   12,  14, 15,         22},
		{-1},
		{ 0, 1, 2,  3, 4, 5, 6,    8,   12,  14, 15,         22},
		{-1},
		{ 0, 1, 2,  3, 4, 5, 6,13,  8,   12, 14, 15,         22},
		{-1},
		{ 0, 1, 2,  3,  16, 17, 18, 19,20}
	};
	
	/**
	 * Entries are applied in this order. The first three have column 5 set to 0 and are skipped,
	 * so their source slot of -1 never reaches the error branch. Where column 2 is -1 the whole
	 * slot is taken, as for slots 2 and 3, which feed ids 14 and 15.
	 */
	static int [][] fieldTable = {
		// [][0] response field id (index into fieldNames)
		// [][1] source field index in the raw field storage
		// [][2] subfield index after splitting on 0x1F, or -1 for the whole field
		// [][3] FieldCheck ordinal applied to the value
		// [][4] 0: set on the response, else added to ExtData
		// [][5] 0: entry is skipped
		// [][6], [][7] second source field and subfield used by some checks, or -1
		{10,  -1, -1, FieldCheck.COPY.ordinal(), 0, 0, -1, -1 },
		{17,  -1, -1, FieldCheck.COPY.ordinal(), 1, 0, -1, -1 },
		{19,  -1, -1, FieldCheck.COPY.ordinal(), 1, 0, -1, -1 },

		{14,   2, -1, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{15,   3, -1, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },

		{7,    4,  0, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{8,    4,  1, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{0,    4,  2, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{6,    4,  3, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{53,   4,  4, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{54,   4,  5, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{56,   4,  6, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{84,   4,  7, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{85,   4,  8, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{83,   4,  9, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{86,   4, 10, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{89,   4, 11, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{95,   4, 12, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },

		{1,    6,  0, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{13,   6,  0, FieldCheck.REQUESTAMT.ordinal(), 0, 1, 6, 1 },
		{25,   6,  1, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{26,   6,  2, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{27,   6,  3, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{28,   6,  4, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{29,   6,  5, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{11,   6,  6, FieldCheck.BALANCE.ordinal(), 0, 1, -1, -1 },
		{12,   6,  7, FieldCheck.BALANCE.ordinal(), 0, 1, -1, -1 },
		{57,   6,  8, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{81,   6,  9, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{91,   6, 10, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{92,   6, 11, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{93,   6, 12, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{94,   6, 13, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },

		{3,    7,  0, FieldCheck.ACCTNUM.ordinal(), 0, 1, 13, 2 },
		{20,   7,  1, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{30,   7,  2, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{31,   7,  3, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{32,   7,  4, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{33,   7,  5, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{4,    7,  6, FieldCheck.CARDTYPE.ordinal(), 0, 1, -1, -1 },
		{21,   7,  7, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{5,    7,  8, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{34,   7,  9, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{18,   7, 10, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{80,   7, 11, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{82,   7, 12, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{98,   7, 13, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{99,   7, 14, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{101,  7, 15, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{102,  7, 16, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{103,  7, 17, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },

		{9,    8,  0, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{43,   8,  1, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{16,   8,  2, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{55,   8,  3, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{87,   8,  4, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{88,   8,  5, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{90,   8,  6, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{97,   8,  7, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },

		{2,    9,  0, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{44,   9,  1, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{58,   9,  2, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{59,   9,  3, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{60,   9,  4, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },

		{23,  10,  0, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{24,  10,  1, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{45,  10,  2, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{46,  10,  3, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{61,  10,  4, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{62,  10,  5, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{63,  10,  6, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },

		{47,  11,  0, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{48,  11,  1, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{49,  11,  2, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{50,  11,  3, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{51,  11,  4, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{52,  11,  5, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },

		{35,  13,  0, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{36,  13,  1, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{37,  13,  3, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{38,  13,  4, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{39,  13,  5, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{40,  13,  6, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{41,  13,  7, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{42,  13,  8, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		{22,  13,  9, FieldCheck.COPY.ordinal(), 1, 1, -1, -1 },
		
		{64,  14,  0, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{65,  14,  1, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },  
		{66,  14,  2, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },  
		
		{67,  15,  0, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{68,  15,  1, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{69,  15,  2, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{70,  15,  3, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{71,  15,  4, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{72,  15,  5, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{73,  15,  6, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{74,  15,  7, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{75,  15,  8, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{76,  15,  9, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{77,  15, 10, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{78,  15, 11, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },
		{79,  15, 12, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 },

		{100, 22,  0, FieldCheck.COPY.ordinal(), 0, 1, -1, -1 }
	};
	
	/**
	 * Returns 0 after filling payOut, or -1 when a table entry has a bad source or check, or when
	 * a numeric code is out of range; earlier entries may already have been written to payOut by
	 * then. action only affects the check handled by case 5. An index outside 0 to 15 throws
	 * ArrayIndexOutOfBoundsException, and non-numeric text where a number is parsed throws
	 * NumberFormatException.
	 */
	public int unpackPayment(int index, String[] inRecList, PaymentResponse payOut, int action) {
        fields = new FieldBuffer();
        int fieldCount = fields.getFieldCount();
          
		String fieldStorage[] = new String[fieldCount];         // storage for raw values...
		int copyCount;
		// Copies no more records than the selected row has positions: extra records are dropped
		// and missing ones leave their slots empty. For example, 5 records against a 17-position
		// row copy 5.
		if(inRecList.length < fieldIndexMap[index].length)
			copyCount = inRecList.length;
		else
			copyCount = fieldIndexMap[index].length;

		// Every slot starts as empty text, so the later split and length checks see an empty
		// string for any slot that no record filled.
		for (int ix = 0; ix < fieldCount; ix++)
			fieldStorage[ix] = "";

		// copy raw input values to storage per index map
		for (int ix = 0; ix < copyCount; ix++) {
			int jx = fieldIndexMap[index][ix];
			// Skips the -1 placeholder of the empty rows and any slot number beyond the buffer.
			if (jx < 0 || jx >= fieldCount)
				continue;
			fieldStorage[jx] = inRecList[ix];
		}
          
		// map raw values into structure
		fields.authCode = fieldStorage[0];
		fields.approvedAmount = fieldStorage[1];
		fields.avsResponse = fieldStorage[2];
		fields.bogusAccountNum = fieldStorage[3];
		fields.cardType = fieldStorage[4];
		fields.cvResponse = fieldStorage[5];
		fields.hostCode = fieldStorage[6];
		fields.hostResponse = fieldStorage[7];
		fields.message = fieldStorage[8];
		fields.refNum = fieldStorage[9];
		fields.rawResponse = fieldStorage[10];
		fields.remainingBalance = fieldStorage[11];
		fields.extraBalance = fieldStorage[12];
		fields.requestedAmount = fieldStorage[13];
		fields.resultCode = fieldStorage[14];
		fields.resultTxt = fieldStorage[15];
		// Slots 16, 17 and 21 go straight onto the response instead of going through fieldTable.
		payOut.EDCType = fieldStorage[16];
		payOut.MaskedPAN = fieldStorage[17];
		payOut.PayloadData = fieldStorage[21];
		fields.plZip = fieldStorage[22];

		// start building ext data
		Document doc = null;

           try {
                doc = DocumentBuilderFactory
                        .newInstance().newDocumentBuilder().newDocument();
           } catch (ParserConfigurationException ex) {
                Log.exceptionLog( ex);
           }
		
		Node root = null;
		if(doc != null) {
			// This single root collects every extra element; its own tags are cut off again after
			// serialization.
			root = doc.createElement("ExtData");
			doc.appendChild(root);
		}
		String splitArray[][] = new String [fieldCount][];
		// The separator is a one-character string holding 0x1F, which has no special meaning in a
		// regular expression, so split cuts at each occurrence. split drops trailing empty pieces
		// and yields one empty piece for an empty slot: a slot of a, 0x1F, 0x1F gives just [a], so
		// its subfields 1 and 2 read as empty through the length checks below.
		String temp = new StringBuilder().append("").append( (char)0x1F).toString();
		for (int ix = 0; ix < fieldCount; ix++)
			splitArray[ix] = fieldStorage[ix].split(temp); 

		for (int ix = 0; ix < fieldTable.length; ix++) {
				
			if (fieldTable[ix][5] == 0)
				continue;       // entry is not used

			String thisField; // the retrieved value
			int col = fieldTable[ix][2];
			int row = fieldTable[ix][1];
			// Reading a subfield needs both a slot and a subfield number. A missing subfield
			// becomes empty text rather than an error; for example, subfield 12 of a slot split
			// into 10 pieces yields empty text.
			if (col >= 0 && row >= 0) {
				String retrievedRow[] = splitArray[row];
				if (retrievedRow.length > col)
					thisField = retrievedRow[col];
				else
					thisField = "";
			} else {
				// With column 2 at -1 the whole unsplit slot is used, separators included; a
				// negative slot here is treated as a table error and ends the call with -1.
				int field = fieldTable[ix][1];
				if (field < 0) {
					LogStaticWrapper.getLog().e("unpackPayment program error");
					return -1;
				}
				thisField = fieldStorage[field];
			}

			// apply the field check
			switch (fieldTable[ix][3]) {
			case 0:         // COPY
				break; 

			case 1: {       // take the second field when the first is shorter than 4 chars
				int field2 = fieldTable[ix][6];
				int subfield2 = fieldTable[ix][7];
				if (field2 < 0 || subfield2 < 0) {
					LogStaticWrapper.getLog().e("unpackPayment program error");
					return -1;
				}
				String retrievedRow[] = splitArray[field2];
				String field2Data;

				if (retrievedRow.length > subfield2)
					field2Data = retrievedRow[subfield2];
				else
					field2Data = "";

				// A short first value is replaced only when the second has at least 4 characters:
				// 12 with 98765 becomes 98765, while 12 with 987 stays 12.
				if (thisField.length() < 4 && field2Data.length() >= 4)
					thisField = field2Data; // use field 2 data
			}
			break;

			case 2: // numeric code to text
				if (thisField.length() != 0) {
					int x = Integer.parseInt(thisField);
					// Codes from 1 up to one less than codeNames.length pick codeNames[x - 1], so
					// code 1 gives the first name. Code 99, when outside that range, picks the
					// last name, and any other value fails the whole call with -1. An empty value
					// is left empty.
					if (x >= 1 && x < POSLinkCommon.codeNames.length)
						thisField = POSLinkCommon.codeNames[x - 1];
					else {
						if (x == 99)
							thisField = POSLinkCommon.codeNames[POSLinkCommon.codeNames.length-1]; 
						else {
							LogStaticWrapper.getLog().e("unpackPayment error");
							return -1;
						}
					}
				}
				break;

			case 3:
				// This check leaves the value as it is, the same as case 0.
				break;

			case 4: {// sum of two numeric fields
				int field2 = fieldTable[ix][6];
				int subfield2 = fieldTable[ix][7];
				// Like the replacement check, this needs a second source in columns 6 and 7;
				// without one the call returns -1.
				if (field2 < 0 || subfield2 < 0) {
					LogStaticWrapper.getLog().e("unpackPayment program error");
					return -1;
				}
				String retrievedGDRow[] = splitArray[field2];
				String gdField2;
				String gdField1 = thisField;
				int testval;

				if (retrievedGDRow.length > subfield2)
					gdField2 = retrievedGDRow[subfield2];
				else
					gdField2 = "";

				// The sum is built only when at least one side has text, and an empty side counts
				// as zero: 150 and 25 give 175, an empty value and 25 give 25, and two empty sides
				// leave the value empty.
				if (gdField1.length() != 0 || gdField2.length() != 0) {

					if (gdField1.length() > 0)
						testval = Integer.parseInt(gdField1);
					else
						testval = 0;
					if (gdField2.length() > 0)
						testval += Integer.parseInt(gdField2);
					thisField = Integer.toString(testval);
				}
			}
			break;

			case 5:
				// Only actions 4 and 9 can produce text. With action 4, V becomes T, F or C
				// becomes F, and anything else becomes empty. With action 9 only V becomes T.
				// Every other action clears the value.
				if (action == 4) {
					if (thisField.compareTo("V") == 0) {
						thisField = "T";
					} else if (thisField.compareTo("F") == 0
							|| thisField.compareTo("C") == 0)
						thisField = "F";
					else
						thisField = ""; // any other value is omitted
				} else if (action != 9 || thisField.compareTo("V") != 0) {
					thisField = "";
				} else {
					thisField = "T";
				}
				break;

			default:        
				// A check number that has no case here ends the call with -1.
				LogStaticWrapper.getLog().e("unpackPayment error");
				return -1;
			}
			// Column 4 at 0 always sets the response member, even to empty text. ExtData only
			// receives non-empty values, under the name given by getFieldName.
			if (fieldTable[ix][4] == 0)
				setResponseValue(fieldTable[ix][0], thisField, payOut);
			else if (thisField.length() > 0 && fieldTable[ix][5] > 0) {
				// add to ExtData
				Node node = doc.createElement(getFieldName(fieldTable[ix][0]));
				node.appendChild(doc.createTextNode(thisField));
				root.appendChild(node);
			}
		}

		// name=value pairs of field 12
		for (int ix = 0; ix < splitArray[12].length; ix++) {
			String temp1 = splitArray[12][ix];
			// Each slot-12 piece is split at its first '=' only, so A=B=C gives tag A and value
			// B=C; pieces without '=' are ignored.
			int indx = temp1.indexOf("=");
			String value, xmlTag;
			if (-1 != indx) {
				xmlTag = temp1.substring(0, indx);
				value = temp1.substring(indx+1);
				// The raw tag, before any renaming, is offered to the response sub-objects whether
				// or not it is later added to ExtData.
				setResponseField(xmlTag, value, payOut);

				if (fieldNameMap.containsKey(xmlTag)) {
					if ("TIC".equals(xmlTag)) { 
						// This loop runs after the fieldTable loop, so a TIC pair overwrites the
						// value that id 83 set from slot 4.
						payOut.TransactionIntegrityClass = value;
						continue;  // do not display in extdata
					} else if ("ADDLRSPDATA".equals(xmlTag)) { 
						// The value is spread over the AddlRspData members instead of becoming one
						// element.
						setAddlRspData(value, payOut);
						continue;  // do not display in extdata
					} else
						xmlTag = fieldNameMap.get(xmlTag);  // change xmlTag to proper PL name
				}

				// The file name needs RefNum and Timestamp, which the table loop above has already
				// set; that is why the pairs are read afterwards. With Timestamp T1 and RefNum 7
				// the name is T1_0007, a RefNum of 12345 keeps all five digits, and a non-numeric
				// RefNum throws NumberFormatException.
				if(xmlTag.equals("SIGNDATA"))
				{
					if (payOut.RefNum.length() > 0 && payOut.Timestamp.length() > 0 ) {
						int i_ref = Integer.valueOf(payOut.RefNum);
						payOut.SigFileName = String.format("%s_%04d", payOut.Timestamp, i_ref);
					}
					payOut.SignData = value;
				}

				// Every remaining pair, mapped or not, becomes an ExtData element, even with an
				// empty value, unlike fieldTable entries.
				Node node = doc.createElement(xmlTag);
				node.appendChild(doc.createTextNode(value));
				root.appendChild(node);
			}
		}

          String outStr = "";            
          
		TransformerFactory tf = TransformerFactory.newInstance();

		try {
			// Secure processing is enabled on the factory before the transformer is made. The
			// output has no XML declaration and no indentation, so the text starts directly with
			// the root tag.
			tf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
			Transformer transformer = tf.newTransformer();
			DOMSource source = new DOMSource(doc);

			transformer.setOutputProperty("indent","no");
			transformer.setOutputProperty("omit-xml-declaration","yes");
			ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
			// Text is encoded as UTF-8 into the byte buffer and decoded with the same charset, so
			// non-ASCII values survive the round trip.
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(stream, "UTF-8"));
			StreamResult result = new StreamResult(pw);
			transformer.transform(source, result);
			outStr = stream.toString("UTF-8"); 
		} catch (TransformerConfigurationException ex) {
			Log.exceptionLog( ex);
		} catch (IllegalArgumentException ex) {
			Log.exceptionLog( ex);
		} catch (TransformerException ex) {
			Log.exceptionLog( ex);
		} catch (UnsupportedEncodingException ex) {
			Log.exceptionLog( ex);
		}

		// Any failure above leaves outStr empty. An empty root written as <ExtData/> has 10
		// characters, under 12, and gives empty ExtData. Otherwise the 9 characters of <ExtData>
		// and the 10 of </ExtData> are cut off, so <ExtData><A>1</A></ExtData> yields <A>1</A>.
		if (outStr.length() < 12) {
			payOut.ExtData = ""; 
		} else {
			// strip the surrounding <ExtData> element
			payOut.ExtData = outStr.substring(9, outStr.length()-10); 
		}

		return 0;
	}


	/**
	 * Offers one name=value pair to the response sub-objects in a fixed order: Restaurant,
	 * MultiMerchant, CardInfo, PaymentTransInfo, PaymentEmvTag, then FleetCard. It stops at the
	 * first target for which BatchResponseUnpacker.setField returns true, so a name that two
	 * targets accept reaches only the earlier one. The result for FleetCard is not checked.
	 */
	private void setResponseField(String pn, String pv, PaymentResponse payOut) {

		if(com.pax.poslink.r.BatchResponseUnpacker.setField(pn, pv, payOut.Restaurant))
			return ;
		if(com.pax.poslink.r.BatchResponseUnpacker.setField(pn, pv, payOut.MultiMerchant))
			return ;
		if(com.pax.poslink.r.BatchResponseUnpacker.setField(pn, pv, payOut.CardInfo))
			return ;
		if(com.pax.poslink.r.BatchResponseUnpacker.setField(pn, pv, payOut.PaymentTransInfo))
			return ;
		if(com.pax.poslink.r.BatchResponseUnpacker.setField(pn, pv, payOut.PaymentEmvTag))
			return ;
        com.pax.poslink.r.BatchResponseUnpacker.setField(pn, pv, payOut.FleetCard);
	
	}

	/**
	 * Splits an ADDLRSPDATA value on the 0x1E character and assigns the pieces by position to the
	 * 25 AddlRspData members from ACI to EMVTags; pieces past the 25th are dropped. Without any
	 * 0x1E the whole value goes to ACI. Because split drops trailing empty pieces, a, 0x1E, b,
	 * 0x1E sets only ACI to a and TransID to b, and leaves the other members as they were.
	 */
	private void setAddlRspData(String value, PaymentResponse payOut) {
		
		if(value.contains("\u001E")) {
			String[] str = value.split("\u001E");
			for (int i=0; i<str.length; i++) {
				switch (i) {
				case 0: payOut.AddlRspData.ACI =  str[i]; break;  
				case 1: payOut.AddlRspData.TransID =  str[i]; break;  
				case 2: payOut.AddlRspData.CardLevelResult =  str[i]; break;  
				case 3: payOut.AddlRspData.SourceReasonCode =  str[i]; break;  
				case 4: payOut.AddlRspData.BankNetData =  str[i]; break;  
				case 5: payOut.AddlRspData.POSEntryModeChg =  str[i]; break;  
				case 6: payOut.AddlRspData.TranEditErrCode =  str[i]; break;  
				case 7: payOut.AddlRspData.DiscProcCode =  str[i]; break;  
				case 8: payOut.AddlRspData.DiscPOSEntry =  str[i]; break;  
				case 9: payOut.AddlRspData.DiscRespCode =  str[i]; break;  
				case 10: payOut.AddlRspData.POSData =  str[i]; break;  
				case 11: payOut.AddlRspData.DiscTransQualifier =  str[i]; break;  
				case 12: payOut.AddlRspData.DiscNRID =  str[i]; break;  
				case 13: payOut.AddlRspData.TrnmsnDateTime =  str[i]; break;  
				case 14: payOut.AddlRspData.OrigSTAN =  str[i]; break;  
				case 15: payOut.AddlRspData.CVVErrorCode =  str[i]; break;  
				case 16: payOut.AddlRspData.XCodeResp =  str[i]; break;  
				case 17: payOut.AddlRspData.AthNtwkID =  str[i]; break;  
				case 18: payOut.AddlRspData.TermEntryCapablt =  str[i]; break;  
				case 19: payOut.AddlRspData.POSEntryMode =  str[i]; break;  
				case 20: payOut.AddlRspData.ServCode =  str[i]; break;  
				case 21: payOut.AddlRspData.SpendQInd =  str[i]; break;  
				case 22: payOut.AddlRspData.WltID =  str[i]; break;  
				case 23: payOut.AddlRspData.LocalDateTime =  str[i]; break;  
				case 24: payOut.AddlRspData.EMVTags =  str[i]; break;  
				default: break;
				}
			}
		}
		else  {
			payOut.AddlRspData.ACI =  value;
		}
		
	}
	
	/**
	 * Gives the element name for a response field id, trimmed before it is used as an XML tag
	 * name; ids at or past the end of fieldNames give empty text.
	 */
	private String getFieldName(int id) {
		if (id >= fieldNames.length)
			return "";
		return fieldNames[id].trim(); // remove surrounding spaces
	}
	
    // maps a response field id to the matching PaymentResponse member
	private void setResponseValue(int i, String value, PaymentResponse payOut)
	{
		// Ids with no case here, such as 17 to 63 and 96, are ignored; in fieldTable, ids 17 to 63
		// are all marked for ExtData instead.
		switch( i ) {
		case 0: payOut.AuthCode = value; break;
		case 1: payOut.ApprovedAmount = value; break;
		case 2: payOut.AvsResponse = value; break;
		case 3: payOut.BogusAccountNum = value; break;
		case 4: payOut.CardType = value; break;
		case 5: payOut.CvResponse = value; break;
		case 6: payOut.HostCode = value; break;
		case 7: payOut.HostResponse = value; break;
		case 8: payOut.Message = value; break;
		case 9: payOut.RefNum = value; break;
		case 10: payOut.RawResponse = value; break;
		case 11: payOut.RemainingBalance = value; break;
		case 12: payOut.ExtraBalance = value; break;
		case 13: payOut.RequestedAmount = value; break;
		case 14: payOut.ResultCode = value; break;
		case 15: payOut.ResultTxt = value; break;
		case 16: payOut.Timestamp = value; break;

		case 64: payOut.VASResponseInfo.VASCode = value; break;
		// When NumberParser.isEmpty reports the value as empty, VASData is left unchanged.
		// Otherwise the value is split on 0x1E into an array, or wrapped as a one-element array,
		// so a, 0x1E, b gives two entries.
		case 65: 
            if(com.pax.poslink.internal.util.NumberParser.isEmpty(value))
                break;
        	String[] str;
        	if(value.contains("\u001E"))
        	{
        		str = value.split("\u001E");
        	}
        	else
        	{
        		str=new String[] {value};
        	}
        	payOut.VASResponseInfo.VASData = str;
        	break; 
		case 66: payOut.VASResponseInfo.NDEFData = value; break;
		case 67: payOut.TORResponseInfo.RecordType = value; break;
		case 68: payOut.TORResponseInfo.ReversalTimeStamp = value; break;
		case 69: payOut.TORResponseInfo.HostResponseCode = value; break;
		case 70: payOut.TORResponseInfo.HostResponseMessage = value; break;
		case 71: payOut.TORResponseInfo.HostReferenceNumber = value; break;
		case 72: payOut.TORResponseInfo.GatewayTransactionID = value; break;
		case 73: payOut.TORResponseInfo.OrigAmount = value; break;
		case 74: payOut.TORResponseInfo.MaskedPAN = value; break;
		case 75: payOut.TORResponseInfo.BatchNo = value; break;
		case 76: payOut.TORResponseInfo.ReversalAuthCode = value; break;
		case 77: payOut.TORResponseInfo.OrigTransType = value; break;
		case 78: payOut.TORResponseInfo.OrigTransDateTime = value; break;
		case 79: payOut.TORResponseInfo.OrigTransAuthCode = value; break;
		case 80: payOut.GiftCardType = value; break;  
		case 81: payOut.TransactionRemainingAmount = value; break;  
		case 82: payOut.DebitAccountType = value; break;  
		case 83: payOut.TransactionIntegrityClass = value; break;
		case 84: payOut.GatewayTransactionID = value; break;
		case 85: payOut.HostDetailedMessage = value; break;
		case 86: payOut.RetrievalReferenceNumber = value; break;
		case 87: payOut.PaymentService2000 = value; break;  
		case 88: payOut.AuthorizationResponse = value; break;  
		case 89: payOut.IssuerResponseCode = value; break;  
		case 90: payOut.ECRTransID = value; break;
		case 91: payOut.ApprovedTipAmount = value; break;
		case 92: payOut.ApprovedCashBackAmount = value; break;
		case 93: payOut.ApprovedMerchantFee = value; break;
		case 94: payOut.ApprovedTaxAmount = value; break;
		case 95: payOut.PaymentAccountReferenceID = value; break;

		case 97: payOut.HostTimeStamp = value; break;
		case 98: payOut.HostAccount = value; break;
		case 99: payOut.HostCardType = value; break;
		case 100: payOut.HostCredentialInfo.HostTID = value; break;
		case 101: payOut.Track1Data = value; break;
		case 102: payOut.Track2Data = value; break;
		case 103: payOut.Track3Data = value; break;

		default:
			break;
		}
	}

}
