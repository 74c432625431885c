/*
 * Serializable holder for one canned message: its id, display name, a work id and a usage value,
 * filled through setters.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

public class DriverCannedMsg implements Serializable {

    private String cannedId;
    private String cannedName;
    private String workId;
    private int cannedUse;

    public DriverCannedMsg () {

    }

    public String getCannedId () {
        return cannedId;
    }

    public String getCannedName () {
        return cannedName;
    }

    public void setCannedId (String cannedId) {
        this.cannedId = cannedId;
    }

    public void setCannedName (String cannedName) {
        this.cannedName = cannedName;
    }

    public void setCannedUse (int cannedUse) {
        this.cannedUse = cannedUse;
    }
}
