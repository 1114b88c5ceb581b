/*
 * Splits an authorization result map into its resultStatus and the result_code and auth_code found
 * in the result text.
 */
package com.garmelix.campusnetwork.utils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus 和 result 中的 result_code、auth_code
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * A null map, or a missing result entry, leaves the missing fields null.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // The text is split on '&', and each pair at its first '='. For example,
        // result_code="200"&auth_code="ab" with removeBrackets gives 200 and ab. Pairs without '='
        // are skipped, and a repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String value = pair.substring(i + 1);
            // Quotes are removed only from a value that starts and ends with one and is at least
            // two characters long; a lone quote stays.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            if (pair.startsWith("result_code=")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code=")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
