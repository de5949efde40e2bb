/*
 * Handles course files. Cryptzip xors a whole file in place in 4 KB blocks, and unzip extracts
 * every entry of a zip under a folder, creating directories as needed.
 */
package g;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipWarper {
	// a course file is its zip with every byte xor-ed with this key
	static final int KEY = 0x5A;

	// scrambles or unscrambles the file in place: the same xor does both
	public static void Cryptzip(String file) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			byte[] buffer = new byte[4096];
			long pos = 0;
			int len;
			while ((len = raf.read(buffer)) != -1) {
				for (int i = 0; i < len; i++)
					buffer[i] ^= KEY;
				// The read moved the file pointer past the block, so the code seeks back to pos to
				// overwrite the same bytes. A 10000-byte file is done in blocks at 0, 4096 and
				// 8192, the last one 1808 bytes long.
				raf.seek(pos);
				raf.write(buffer, 0, len);
				pos += len;
			}
		} finally {
			raf.close();
		}
	}

	public static void unzip(String zipFile, String folder) throws Exception {
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are joined to the target folder, so subfolders inside the zip become
				// subfolders there.
				File f = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Entries may arrive without their own directory entries, so the parent folders
				// are made before the file is written.
				f.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(f);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1)
						out.write(buffer, 0, len);
				} finally {
					// Both streams are closed even when copying throws.
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
