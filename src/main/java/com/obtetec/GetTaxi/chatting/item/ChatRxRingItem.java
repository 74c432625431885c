/*
 * Holds a work ID and a client ID with accessors, plus an agent flag and three more fields that
 * have no accessors here.
 */
package com.obtetec.GetTaxi.chatting.item;

import java.io.Serializable;

public class ChatRxRingItem implements Serializable {

    private boolean isAgent;
    private String work_id=null, client_id=null,dt=null;
    private int tm=0;

    public String getClientId() {
        return client_id;
    }

    public String getWorkId() {
        return work_id;
    }

    public void setClientId(String client_id) {
        this.client_id = client_id;
    }

    public void setWorkId(String work_id) {
        this.work_id = work_id;
    }
}
