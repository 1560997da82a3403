/*
 * Holds the upload server's reply field r, which is read through getR.
 */
package com.galtedex.idc.modle;

/**
 * 上传服务器的应答，r 为 "0" 表示成功
 */
public class Respone {
	private String r;

	public String getR() {
		return r;
	}
}
