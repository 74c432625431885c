/*
 * Holds an audio entry's text and URL read from a JSON object, where missing keys become empty
 * strings.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OffCarAudio implements Serializable {

	private String content;
	private String url;
	
	public OffCarAudio() {
        content = "";
        url = "";
    }
    
    public OffCarAudio(JSONObject jobj) {
        this();
        content = jobj.optString("Content");
        url = jobj.optString("Url");
    }

    public String getUrl() {
        return url;
    }
}
