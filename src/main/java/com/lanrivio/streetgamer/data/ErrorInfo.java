/*
 * Holds the details of one failed request in five mutable fields and renders them all on one line
 * through toString.
 */
package com.lanrivio.streetgamer.data;

/**
 * Failed request: error kind, code, message, URL and raw response.
 */
public class ErrorInfo {

    public enum ErrorType {
        NOCONNECTION,
        TIMEOUT,
        SERVER,
        STGAMER
    }

    /**
     * errorType has no default and stays null until it is set, unlike the empty-string fields;
     * errorCode starts at 0.
     */
    private ErrorType errorType;
    private int errorCode;
    private String errorMsg = "";
    private String errorUrl = "";
    private String errorLog = "";

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public String getErrorLog() {
        return errorLog;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }

    public ErrorInfo() {
    }

    /**
     * Quotes the three strings but not the enum or the code, so a fresh instance prints
     * ErrorInfo{errorType=null, errorCode=0, errorMsg='', errorUrl='', errorLog=''}. errorLog is
     * included whole, however long it is.
     */
    @Override
    public String toString() {
        return "ErrorInfo{" +
                "errorType=" + errorType +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorUrl='" + errorUrl + '\'' +
                ", errorLog='" + errorLog + '\'' +
                '}';
    }
}
