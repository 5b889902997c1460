/*
 * Reads at most the first 1024 bytes of a file with a single read call and prints them to standard
 * output; read itself always returns an empty string.
 */
package cn.draritro.gamesdk.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileHelper {
	public static String read(String fileName) {
		InputStream in = null;
		File f = new File(fileName);
		try {
			in = new FileInputStream(f);
			byte b[] = new byte[1024];
			in.read(b);
			System.out.println("文件内容:" + new String(b));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
