package com.evvobex.alchemyclassic.billing;

/**
 * The market's answer to a request. Intents and answers carry its ordinal.
 */
enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /** The code with this ordinal; RESULT_ERROR for an unknown one. */
    static ResponseCode valueOf(int index) {
        ResponseCode[] values = values();
        if (index >= 0 && index < values.length) {
            return values[index];
        }
        return RESULT_ERROR;
    }
}
