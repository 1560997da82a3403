/*
 * Carries one installed app's icon and label for display, as plain fields with no checks that stay
 * null until set.
 */
package com.galtedex.imoker.video.data;

import android.graphics.drawable.Drawable;

/**
 * An installed app as a tile shows it: its icon and label.
 */
public class AppInfor {
	private Drawable appIcon;
	private String appLabel;

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}
}
