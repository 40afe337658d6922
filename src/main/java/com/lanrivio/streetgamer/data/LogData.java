package com.lanrivio.streetgamer.data;

/**
 * Screen path log of a session, kept as one '@'-separated string.
 */
public class LogData {

    private String log = "";

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public LogData() {
    }
}
