/*
 * Profile whose value is picked from five stored strings by which of AndroidUtil's density checks
 * passes first for a given context.
 */
package com.oblevex.android;

import android.content.Context;

import com.oblevex.presenter.domain.Profile;
import com.oblevex.ui.utils.AndroidUtil;

public class KvProfile extends Profile {

	private String xxhprofile;
	private String xhprofile;
	private String hprofile;
	private String mprofile;
	private String lprofile;

	/**
	 * Checks run from LDPI upward and the first match wins; a context failing all four gets
	 * xxhprofile, so all setters should be called before this.
	 */
	public void setProfile(Context aContext) {
		if (AndroidUtil.isLDPI(aContext)) {
			super.setProfile(lprofile);
		} else if (AndroidUtil.isMDPI(aContext)) {
			super.setProfile(mprofile);
		} else if (AndroidUtil.isHDPI(aContext)) {
			super.setProfile(hprofile);
		} else if (AndroidUtil.isXHDPI(aContext)) {
			super.setProfile(xhprofile);
		} else { //xxhdpi
			super.setProfile(xxhprofile);
		}
	}

	public void setXXHProfile(String aXXHprofile) {
		this.xxhprofile = aXXHprofile;
	}

	public void setXHProfile(String aXHprofile) {
		this.xhprofile = aXHprofile;
	}

	public void setHProfile(String aHprofile) {
		this.hprofile = aHprofile;
	}

	public void setMProfile(String aMprofile) {
		this.mprofile = aMprofile;
	}

	public void setLProfile(String aLprofile) {
		this.lprofile = aLprofile;
	}


}
