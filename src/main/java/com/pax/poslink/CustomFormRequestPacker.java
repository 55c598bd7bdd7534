/*
 * Builds the request string for custom-form commands. pack maps the request's TransType to a
 * command code and to one of the four nested field packers. It hands both to CommandPacker.pack
 * and adds the built string to the caller's list only when that call returns 0. Both maps are
 * static, are filled once, and share the same four keys.
 */
package com.pax.poslink;

import com.pax.poslink.r.CommandPacker;
import com.pax.poslink.r.RequestFieldsPacker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class CustomFormRequestPacker {

    /**
     * Returns CommandPacker's result unchanged; on a nonzero result nothing is added, so callers
     * must check the code rather than the list size.
     */
    public static int pack(CustomFormRequest request, ArrayList<String> list) {
        String transType = request.TransType;
        String commandCode = commandCodes.get(transType);
        RequestFieldsPacker requestPacker = requestPackers.get(transType);
        StringBuilder sb = new StringBuilder();
        int result = CommandPacker.pack(transType, commandCode, request, sb, requestPacker);
        if (result == 0) {
            list.add(sb.toString());
        }
        return result;
    }


    /**
     * Maps each supported TransType to its command code, e.g. "RUN FORM" gives D06.
     */
    private static final Map<String, String> commandCodes = new HashMap<String, String>() {
        {
            put("GET FORM LIST", "D00");
            put("GET VAR LIST", "D02");
            put("SET VAR LIST", "D04");
            put("RUN FORM", "D06");
        }
    };

    private static final Map<String, RequestFieldsPacker> requestPackers = new HashMap<String, RequestFieldsPacker>() {
        {
            put("GET FORM LIST", new GetFormListRequestPacker());
            put("GET VAR LIST", new GetVarListRequestPacker());
            put("SET VAR LIST", new SetVarListRequestPacker());
            put("RUN FORM", new RunFormRequestPacker());
        }
    };


    static class GetFormListRequestPacker implements RequestFieldsPacker<CustomFormRequest> {
        @Override
        public int pack(CustomFormRequest request, StringBuilder sb) {
            sb.append("\u001c");
            sb.append(request.FormType);
            return 0;
        }
    }

    static class GetVarListRequestPacker implements RequestFieldsPacker<CustomFormRequest> {
        @Override
        public int pack(CustomFormRequest request, StringBuilder sb) {
            sb.append("\u001c");
            sb.append(request.VarNameList);
            return 0;
        }
    }

    static class SetVarListRequestPacker implements RequestFieldsPacker<CustomFormRequest> {
        @Override
        public int pack(CustomFormRequest request, StringBuilder sb) {
            sb.append("\u001c");
            sb.append(request.VarList);
            return 0;
        }
    }

    static class RunFormRequestPacker implements RequestFieldsPacker<CustomFormRequest> {
        @Override
        public int pack(CustomFormRequest request, StringBuilder sb) {
            sb.append("\u001c");
            sb.append(request.FormName);
            sb.append("\u001c");
            sb.append(request.TimeOut);
            sb.append("\u001c");
            sb.append(request.ContinuousScreen);
            return 0;
        }
    }

}
