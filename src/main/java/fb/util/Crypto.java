/*
 * Encrypts files in place on disk and decrypts streams with one DES cipher pair in CBC mode with
 * PKCS5 padding, built once by a lazily created singleton. encode walks a file or a directory
 * tree, writes each file's encrypted copy to the path FileTools.getEncodedPath returns and deletes
 * the original. decrypt reads such data back through a CipherInputStream, and both methods share
 * the instance's 1024-byte buffer.
 */
package fb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private static final byte[] decodedKeyC = { 0, 0, 0, 0, 0, 0, 0, 0 };
    private static Crypto                instance   = null;
    private Cipher                       ecipher;
    private Cipher                       dcipher;
    private byte[]                       buf        = new byte[1024];

    public static void encode(File file) throws Exception {
        if(!file.exists())
            return;
        System.out.println("Encoding "+file.getAbsolutePath());
        // Directories are walked recursively; a missing path is skipped without notice.
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (int i = 0; i < list.length; i++)
                encode(list[i]);
        }
        else {
            // Thumbs.db is deleted without being encrypted.
            if  (!file.getAbsolutePath().endsWith("Thumbs.db")) {
                Crypto.getInstance().encrypt(new FileInputStream(file), new FileOutputStream(FileTools.getEncodedPath(file
                        .getAbsolutePath())));
            }
            // Reached only when encryption, or the skip, finished without an exception.
            file.delete();
        }
    }

    private static SecretKey getKey() throws Exception {
        return new SecretKeySpec(decodedKeyC, 0, 8, "DES");
    }

    /**
     * The key and IV are fixed, so every run encrypts and decrypts the same way; if cipher setup
     * fails, the error is only printed and the ciphers stay null.
     */
    private Crypto() {
        try {
            SecretKey key = getKey();
            // Eight bytes, the DES block size.
            byte[] iv = { (byte) 0x8E, 0x12, 0x39, (byte) 0x9C, 0x07, 0x72, 0x6F, 0x5A };
            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void encrypt(InputStream in, OutputStream out) throws IOException {
        try {
            // Closing this stream writes the final padded block, so out.close() below is needed
            // for a complete file.
            out = new CipherOutputStream(out, ecipher);
            int numRead = 0;
            while ((numRead = in.read(buf)) >= 0) {
                out.write(buf, 0, numRead);
            }
            in.close();
            out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            // encode must not delete a file whose encoded copy failed
            throw e;
        }
    }

    public void decrypt(InputStream in, OutputStream out) {
        try {
            in = new CipherInputStream(in, dcipher);
            int numRead = 0;
            // The cipher stream strips the padding at the end of input; errors are printed and not
            // rethrown, so callers see no failure.
            while ((numRead = in.read(buf)) >= 0) {
                out.write(buf, 0, numRead);
            }
            in.close();
            out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized Crypto getInstance() {
        // Synchronized so that concurrent first calls build only one instance.
        if (instance == null) instance = new Crypto();
        return instance;
    }
}
