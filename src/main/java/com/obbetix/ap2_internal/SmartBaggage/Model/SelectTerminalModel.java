/*
 * Mutable holder of five Strings, each null until its setter runs. Every terminal row repeats
 * userid and code, so a single row carries everything the flight list screen takes from its intent
 * besides the terminal.
 */
package com.obbetix.ap2_internal.SmartBaggage.Model;

/**
 * One terminal of an airport, with the user and airport code passed on to the flight lists.
 */
public class SelectTerminalModel {
    private String terminalID, terminalName, airport, userid, code;

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
