/*
 * Reads, writes, checks and deletes whole files as byte arrays, either in a shared directory on
 * external storage (SDCard) or in the app's private files area through a Context (innerPhone).
 * Every method prints rather than throws exceptions, and getFile returns null when the file is
 * absent or reading fails. SDCard's directory is a static path rewritten by hasSDCard, so that
 * call should come first.
 */
package com.doodlemobile.gamecenter.utils;

import android.content.Context;
import android.os.Environment;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DFillPro {

	public static class SDCard {
		/**
		 * Fallback until hasSDCard replaces it; ends with a separator because each method appends
		 * filename directly.
		 */
		private static String SDCARDPATH_GAME_DIR = "/mnt/sdcard/.dmplatform/.dmgames/";

		static public void deleteFile(String filename) {
			try {
				File f = new File(SDCARDPATH_GAME_DIR + filename);
				if (f.exists())
					f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The hasDIR check creates the directory as a side effect, so a read can leave an empty
		 * directory behind.
		 */
		static public byte[] getFile(String filename) {
			if (hasDIR(SDCARDPATH_GAME_DIR) && hasFile(filename)) {
				try {
					InputStream in = new FileInputStream(SDCARDPATH_GAME_DIR
							+ filename);
					byte[] buffer;
					buffer = new byte[in.available()];
					in.read(buffer);
					in.close();
					return buffer;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * 判断SD卡中目录是否存在，不存在时先创建
		 */
		static public boolean hasDIR(String directory) {
			// Reports true only if the path exists after the mkdirs attempt; an exception yields
			// false.
			boolean bRet = false;
			try {
				File file = new File(directory);
				if (!file.exists()) {
					file.mkdirs();
				}
				if (file.exists()) {
					bRet = true;
				} else {
					bRet = false;
				}
			} catch (Exception e) {
				bRet = false;
				e.printStackTrace();
			}
			return bRet;
		}

		static public boolean hasFile(String filename) {
			File file = new File(SDCARDPATH_GAME_DIR + filename);
			return file.exists();
		}

		/**
		 * With gAppType 1 and a root of /storage/emulated/0 the path becomes
		 * /storage/emulated/0/.dmplatform/.dmapps/; it is set even when the mounted check fails.
		 */
		static public boolean hasSDCard() {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			// app type 1 stores under .dmapps, games under .dmgames
			if (DoodleMobileAnaylise.gAppType == 1) {
				SDCARDPATH_GAME_DIR = sdcard + File.separator
						+ ".dmplatform/.dmapps" + File.separator;
			} else {
				SDCARDPATH_GAME_DIR = sdcard + File.separator
						+ ".dmplatform/.dmgames" + File.separator;
			}

			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}

		/**
		 * Replaces any existing file of that name; skipped silently if the directory cannot be
		 * made.
		 */
		static public void saveFile(String filename, byte[] data) {
			if (hasDIR(SDCARDPATH_GAME_DIR)) {
				try (OutputStream os = new FileOutputStream(SDCARDPATH_GAME_DIR
						+ filename)) {
					os.write(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static class innerPhone {
		static public void deleteFile(String filename, Context context) {
			try {
				context.deleteFile(filename);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		static public byte[] getFile(String filename, Context context) {
			if (hasFile(filename, context)) {
				try {
					FileInputStream in;
					in = context.openFileInput(filename);
					byte[] buffer;
					buffer = new byte[in.available()];
					in.read(buffer);
					in.close();
					return buffer;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Returns false for a null context, which also makes getFile return null.
		 */
		static public boolean hasFile(String filename, Context context) {
			// files written by saveFile live in the app's private files dir
			return context != null
					&& new File(context.getFilesDir(), filename).exists();
		}

		static public void saveFile(String filename, byte[] data,
				Context context) {
			try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
				fos.write(data);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
