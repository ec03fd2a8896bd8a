// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.mediation;

public class MaxError {
    public static final int NO_FILL = 204;
    public static final int NOT_READY = -24;

    private final int m_code;
    private final String m_message;

    public MaxError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    public int getCode() {
        return m_code;
    }

    public String getMessage() {
        return m_message;
    }
}
