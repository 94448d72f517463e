/*
 * Serializable holder of two strings, dzyname and kl, each with a plain getter and setter;
 * serialVersionUID is fixed at 1.
 */
package com.jalrodex.ieltstone.tools;

import java.io.Serializable;

public class UserEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String dzyname;
	private String kl;

	public String getDzyname() {
		return dzyname;
	}
	public void setDzyname(String dzyname) {
		this.dzyname = dzyname;
	}
	public String getKl() {
		return kl;
	}
	public void setKl(String kl) {
		this.kl = kl;
	}
	

}
