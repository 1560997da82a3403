/*
 * Rebuilds an app package from a binary patch in two calls. prepareOldApk copies the installed
 * package of a given name to a file. patch then reads that copy and the patch, writes the patched
 * bytes to the new path and reports 0 or 1. Call prepareOldApk first so that the old file exists;
 * both methods log their failures instead of throwing.
 */
package com.galtedex.imoker.patch;

import android.util.Log;

import com.galtedex.dms.WifiConnectApplication;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Incremental upgrade: rebuilds the installed package and applies a BSDIFF40 patch to it
 * (bspatch, through the io.sigpipe:jbsdiff library).
 */
public class PatchUtils {

	/**
	 * Copies the installed package of pkg to outPath, so that a patch can be applied to it.
	 */
	public static void prepareOldApk(String pkg, String outPath) {
		try {
			// sourceDir is the path of the installed package file; an unknown package throws here
			// and is only logged, so outPath is not written.
			String sourceDir = WifiConnectApplication.getInstance().getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
			FileUtils.copyFile(new File(sourceDir), new File(outPath));
		} catch (Exception e) {
			Log.e("PatchUtils", "prepareOldApk " + pkg + ": " + e);
		}
	}

	/**
	 * Writes newApk from oldApk and patchFile. Returns 0 on success and 1 when a file can't be
	 * read or written or the patch is not a valid BSDIFF40 patch.
	 */
	public static int patch(String oldApk, String newApk, String patchFile) {
		try {
			// Both inputs are read whole into memory, so a patch needs room for the old package
			// and the patch at the same time.
			byte[] oldBytes = FileUtils.readFileToByteArray(new File(oldApk));
			byte[] patchBytes = FileUtils.readFileToByteArray(new File(patchFile));
			OutputStream out = new FileOutputStream(newApk);
			try {
				Patch.patch(oldBytes, patchBytes, out);
			} finally {
				// Closing in finally releases the output file even when the patch step throws.
				out.close();
			}
			return 0;
		} catch (Exception e) {
			Log.e("PatchUtils", "patch " + patchFile + ": " + e);
			return 1;
		}
	}
}
