/*
 * Fills a CustomFormResponse from a response that is already split into fields. parse needs at
 * least four fields and copies the result code and text from indexes 2 and 3. If more fields
 * follow, it hands off to the parser registered for the response type. The command-specific
 * parsers read only index 4.
 */
package com.pax.poslink;

import com.pax.poslink.r.ResponseFieldsChecker;
import com.pax.poslink.r.ResponseFieldsParser;

import java.util.HashMap;
import java.util.Map;

class CustomFormResponseParser {

    public int parse(String responseType, String[] responseFields, CustomFormResponse response) {
        // With fewer than four fields, index 3 is missing, so -1 is returned before the response
        // is touched.
        if (responseFields.length < 4) {
            return -1;
        }
        ResponseFieldsParser paymentResponseParser = responseParsers.get(responseType);
        // An unknown type returns -1001, also before ResultCode and ResultTxt are set.
        if (paymentResponseParser == null) {
            return -1001;
        }
        response.ResultCode = responseFields[2];
        response.ResultTxt = responseFields[3];
        // Exactly four fields means no data field, so this returns 0 with only code and text set
        // and leaves FormList, VarList and RunFormResult as they were.
        if (responseFields.length == 4) {
            return 0;
        }
        return paymentResponseParser.parse(responseType, responseFields, response);
    }

    /**
     * Each key is one above the matching command code in CustomFormRequestPacker, e.g. D00 there
     * and D01 here.
     */
    private static final Map<String, ResponseFieldsParser<CustomFormResponse>> responseParsers = new HashMap<String, ResponseFieldsParser<CustomFormResponse>>() {
        {
            put("D01", new GetFormListResponseParser());
            put("D03", new GetVarListResponseParser());
            put("D05", new SetVarListResponseParser());
            put("D07", new RunFormResponseParser());
        }
    };

    static class GetFormListResponseParser implements ResponseFieldsParser<CustomFormResponse> {
        @Override
        public int parse(String responseType, String[] responseFields, CustomFormResponse response) {
            // A negative result from checkIndex is passed back unchanged and the data field stays
            // unset.
            int result = ResponseFieldsChecker.checkIndex(responseFields, 4);
            if (result < 0) {
                return result;
            }
            response.FormList = responseFields[4];
            return 0;
        }
    }

    static class GetVarListResponseParser implements ResponseFieldsParser<CustomFormResponse> {
        @Override
        public int parse(String responseType, String[] responseFields, CustomFormResponse response) {
            int result = ResponseFieldsChecker.checkIndex(responseFields, 4);
            if (result < 0) {
                return result;
            }
            response.VarList = responseFields[4];
            return 0;
        }
    }

    static class SetVarListResponseParser implements ResponseFieldsParser<CustomFormResponse> {
        @Override
        public int parse(String responseType, String[] responseFields, CustomFormResponse response) {
            // For D05 only the code and text already copied by the outer parse are kept, so
            // nothing more is read.
            return 0;
        }
    }

    static class RunFormResponseParser implements ResponseFieldsParser<CustomFormResponse> {
        @Override
        public int parse(String responseType, String[] responseFields, CustomFormResponse response) {
            int result = ResponseFieldsChecker.checkIndex(responseFields, 4);
            if (result < 0) {
                return result;
            }
            response.RunFormResult = responseFields[4];
            return 0;
        }
    }

}
