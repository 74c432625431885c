/*
 * Read-only prepaid balance result: success defaults to false, balance to 0 and the message to
 * empty text; getters expose all but the message.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;

public class PrePayBalance implements Serializable
{
	private boolean						success = false;
	private Integer balance =0;
	private String msg ="";
	private int unalidated_opts = 0;
	public Integer getBalance() {
		return balance;
	}
	public int getUnvalidatedOpts() {
		return unalidated_opts;
	}
	public boolean isSuccess() {
		return success;
	}
}
