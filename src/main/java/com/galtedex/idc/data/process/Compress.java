/*
 * Gzips a byte array in memory and returns the compressed bytes.
 */
package com.galtedex.idc.data.process;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 上传数据的压缩（gzip）
 */
public class Compress {

	public static byte[] byteCompress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// Closing the gzip stream writes its trailer, so bos is read only after it.
		gzip.close();
		return bos.toByteArray();
	}
}
