/*
 * Offers the same asset, DES and serialized-list helpers as FileReader. The difference is
 * getAllStrings, which splits asset text into lines instead of marker-separated entries. Each
 * encrypted method builds its own cipher through the local getCipher. A reader gets data back only
 * if it uses the same key and file name as the writer.
 */
package com.nortaro.util;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.security.spec.KeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class FileUtils {

	/**
	 * Splits on CRLF only, so a file with bare \n line ends comes back as one entry. String.split
	 * drops trailing empty strings: "a\r\n\r\nb\r\n\r\n" gives "a", "", "b". A missing asset gives
	 * an empty list.
	 */
	public static ArrayList<String> getAllStrings(String fileName, Activity act) {
		final int MAX_LINE = 50;
		ArrayList<String> listData = new ArrayList<String>(MAX_LINE);
		try (InputStream inputStream = act.getAssets().open(fileName)) {
			// The asset is read to its end, however many reads that takes.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			Utils.CopyStream(inputStream, buffer);
			inputStream.close();
			String str = buffer.toString();
			String[] tmpArr = str.split("\r\n");
			for (int i = 0; i < tmpArr.length; i++) {
				listData.add(tmpArr[i]);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return listData;
	}

	/**
	 * Prints the error and returns null when the key has fewer than 8 bytes or DES cannot be set
	 * up.
	 */
	private static Cipher getCipher(String key, int mode) {
		Cipher ecipher = null;
		try {

			KeySpec keySpec = new DESKeySpec(key.getBytes());
			SecretKey secretKey = SecretKeyFactory.getInstance(
					"DES").generateSecret(keySpec);
			ecipher = Cipher.getInstance("DES");
			ecipher.init(mode, secretKey);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return ecipher;
	}

	/**
	 * Writes to private files as encrypted_ plus the asset name, replacing an earlier copy.
	 * getAllStrings reads assets only and does not decrypt.
	 */
	public static void encryptData(String fileName, Activity activity) {
		try (InputStream inputStream = activity.getAssets().open(fileName);
				FileOutputStream output = activity.openFileOutput("encrypted_"
					+ fileName, 0)) {
			String pass = "YOUR_DES_KEY";
			Cipher ecipher = getCipher(pass, Cipher.ENCRYPT_MODE);

			CipherOutputStream cos = new CipherOutputStream(output, ecipher);

			// The whole asset is encrypted, however many reads that takes.
			Utils.CopyStream(inputStream, cos);

			inputStream.close();
			cos.flush();
			// Close finishes the cipher and writes the last padded block.
			cos.close();
			inputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Errors are dropped, so a failed write can leave a partial file, which LoadUserData then
	 * returns as an empty list.
	 */
	public static void SaveUserData(ArrayList<String> data, Activity act,
			String file) {
		try (FileOutputStream fos = act.openFileOutput(file, 0)) {
			Cipher ecipher = getCipher("YOUR_DES_KEY", Cipher.ENCRYPT_MODE);
			CipherOutputStream cos = new CipherOutputStream(fos, ecipher);
			ObjectOutput output = new ObjectOutputStream(cos);

			output.writeObject(data);
			output.flush();

			output.close();
			cos.close();
			fos.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Returns an empty list when the file is missing or cannot be decrypted or deserialized.
	 */
	public static ArrayList<String> LoadUserData(Activity act, String file) {
		ArrayList<String> data = new ArrayList<String>();
		try (FileInputStream fis = act.openFileInput(file)) {
			Cipher ecipher = getCipher("YOUR_DES_KEY", Cipher.DECRYPT_MODE);
			CipherInputStream cis = new CipherInputStream(fis, ecipher);

			ObjectInputStream inp = new ObjectInputStream(cis);

			data = (ArrayList<String>) inp.readObject();

			cis.close();
			fis.close();
			inp.close();

		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Reads the file Favorite, written by SaveBookmark with the same key.
	 */
	public static ArrayList<String> LoadBookmark(Activity act) {
		ArrayList<String> data = new ArrayList<String>();
		try (FileInputStream fis = act.openFileInput("Favorite")) {
			Cipher ecipher = getCipher("YOUR_DES_KEY", Cipher.DECRYPT_MODE);
			CipherInputStream cis = new CipherInputStream(fis, ecipher);
			ObjectInputStream inp = new ObjectInputStream(cis);

			data = (ArrayList<String>) inp.readObject();

			cis.close();
			fis.close();
			inp.close();

		} catch (Exception e) {
		}

		return data;
	}

	/**
	 * Replaces the whole Favorite file with the serialized, encrypted list.
	 */
	public static void SaveBookmark(ArrayList<String> data, Activity act) {
		try (FileOutputStream fos = act.openFileOutput("Favorite", 0)) {

			Cipher ecipher = getCipher("YOUR_DES_KEY", Cipher.ENCRYPT_MODE);
			CipherOutputStream cos = new CipherOutputStream(fos, ecipher);
			ObjectOutput output = new ObjectOutputStream(cos);

			output.writeObject(data);
			output.flush();

			output.close();
			cos.close();
			fos.close();
		} catch (IOException e) {
		}
	}

}
