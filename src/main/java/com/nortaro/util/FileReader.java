/*
 * Loads text entries from app assets, optionally decrypting them with DES first. Also saves and
 * loads string lists as encrypted serialized objects in the app's private files. getCipher builds
 * the cipher for every encrypted path, in encrypt mode for writers and decrypt mode for readers,
 * so a file reads back only through a reader using the same key. Asset text is split on the
 * ##__@@__## marker into entries that each end with one CRLF. Errors are caught inside each
 * method, so callers see no exception and a failed read returns an empty list.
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

public class FileReader {

    public static ArrayList<String> getListData(String fileName, Activity act) {
        // Only the initial capacity; more than 50 entries still fit.
        final int MAX_LINE = 50;
        ArrayList<String> listData = new ArrayList<String>(MAX_LINE);
        try (InputStream inputStream = act.getAssets().open(fileName)) {
            // The asset is read to its end, however many reads that takes.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            Utils.CopyStream(inputStream, buffer);
            inputStream.close();
            // Bytes are decoded with the platform default charset.
            String str = buffer.toString();
            String[] tmpArr = str.split("##__@@__##");
            for (int i = 0; i < tmpArr.length; i++) {
                String val = tmpArr[i];
                if(val.startsWith("\r\n")){
                	// replaceFirst takes a regex, and \r\n as a pattern matches just that literal
                	// pair, so only one leading CRLF is removed.
                	val = val.replaceFirst("\r\n", "");
                }
                if(!val.endsWith("\r\n")){
                	val +="\r\n";
                }
                listData.add(val);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return listData;
    }

    /**
     * DESKeySpec takes the first 8 bytes of the key and fails if there are fewer. "DES" leaves
     * mode and padding to the provider's defaults, so encrypting and decrypting must run with the
     * same defaults. On any failure the error is printed and null is returned.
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
     * Splits like getListData, but the asset bytes pass through the DES cipher first. Splitting
     * starts only after a full read, so a wrong key, bad padding or a null cipher returns an empty
     * list. It reads from assets, while encryptData writes to private files.
     */
    public static ArrayList<String> descryptData(String fileName,
            Activity activity) {
        final int MAX_LINE = 50;
        ArrayList<String> listData = new ArrayList<String>(MAX_LINE);
        try (InputStream inputStream = activity.getAssets().open(fileName)) {
            String pass = "YOUR_DES_KEY";
            Cipher ecipher = getCipher(pass, Cipher.DECRYPT_MODE);
            CipherInputStream cis = new CipherInputStream(inputStream, ecipher);

            // The cipher stream hands back one chunk per read, so it is read to its end.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            Utils.CopyStream(cis, buffer);

            cis.close();
            inputStream.close();

            String str = buffer.toString();
            String[] tmpArr = str.split("##__@@__##");
            for (int i = 0; i < tmpArr.length; i++) {
                String val = tmpArr[i];
                if(val.startsWith("\r\n")){
                	val = val.replaceFirst("\r\n", "");
                }
                if(!val.endsWith("\r\n")){
                	val +="\r\n";
                }
                listData.add(val);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listData;
    }

    /**
     * Writes an encrypted copy of an asset to private files, named encrypted_ plus the asset name.
     * Mode 0 is private and replaces any earlier file of that name.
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
            // Closing the cipher stream runs the final cipher step, which writes the last padded
            // block; without it the file would be cut short.
            cos.close();
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Serializes the whole list through the cipher stream. An IOException is caught and dropped,
     * so the caller cannot tell that a save failed.
     */
    public static void SaveUserData(ArrayList<String> data, Activity act,
            String file) {
        try (FileOutputStream fos = act.openFileOutput(file, 0)) {
            Cipher ecipher = getCipher("YOUR_DES_KEY", Cipher.ENCRYPT_MODE);
            CipherOutputStream cos = new CipherOutputStream(fos, ecipher);
            ObjectOutput output = new ObjectOutputStream(cos);

            output.writeObject(data);
            output.flush();

            // Closing output also finishes the cipher and writes the last block; the file is
            // complete only after this.
            output.close();
            cos.close();
            fos.close();
        } catch (IOException e) {
        }
    }

    /**
     * Reverse of SaveUserData for the same file name. A missing file, a wrong key or damaged data
     * all give an empty list.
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
     * Like LoadUserData, with the fixed file name Favorite that SaveBookmark writes.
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
     * Replaces the whole Favorite file with the given list, which LoadBookmark reads back.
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
