/*
 * Encrypts a file into a self-describing stream: a length-prefixed RSA-wrapped Blowfish key, an
 * 8-byte IV, then the Blowfish-CBC ciphertext of the source. The instance fields and constructors
 * carry a kind, level and rectangles that encryptFile does not use.
 */
package com.gallarel.model;

import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.gallarel.crypto.KeyProvider;
import com.gallarel.util.FileUtil;

public class FileEncryptor {
    public int kind;
    public Rectangle bounds;
    public Rectangle clipBounds;
    public int level;

    public FileEncryptor(int kind, int level) {
        this.kind = kind;
        this.level = level;
    }

    public FileEncryptor(int type, Rectangle bounds, Rectangle clipBounds) {
        // The type argument is ignored; this constructor always sets kind to 30.
        kind = 30;
        this.bounds = bounds;
        this.clipBounds = clipBounds;
    }

    /**
     * Clears bounds and kind only; clipBounds and level keep their values.
     */
    void reset() {
        bounds = null;
        kind = 0;
    }

    public FileEncryptor() {
    }

    /**
     * Output layout is int key length, wrapped key bytes, 8 IV bytes, then the ciphertext. A
     * reader must consume the parts in that order.
     */
    public static void encryptFile(String source, String destination) {
        DataOutputStream dataoutputstream = null;
        FileInputStream fileinputstream = null;
        try {
            // Registers the Bouncy Castle provider, so the cipher lookups below can resolve
            // through it.
            Security.addProvider(new BouncyCastleProvider());
            KeyProvider keyProvider = new KeyProvider();
            PrivateKey rsaprivatekey = keyProvider.getPrivateKey();
            KeyGenerator keygenerator =
                KeyGenerator.getInstance("Blowfish");
            keygenerator.init(128);
            Key key = keygenerator.generateKey();
            dataoutputstream =
                new DataOutputStream(new FileOutputStream(destination));
            Cipher cipher =
                Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE; the fresh Blowfish key is wrapped with the private
            // key from KeyProvider.
            cipher.init(1, rsaprivatekey);
            byte encryptedKey[] = cipher.doFinal(key.getEncoded());
            dataoutputstream.writeInt(encryptedKey.length);
            dataoutputstream.write(encryptedKey);
            SecureRandom securerandom = new SecureRandom();
            // Eight bytes match Blowfish's 64-bit block, which CBC needs as its IV length.
            byte iv[] = new byte[8];
            securerandom.nextBytes(iv);
            dataoutputstream.write(iv);
            IvParameterSpec ivparameterspec =
                new IvParameterSpec(iv);
            cipher =
                Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            cipher.init(1, key, ivparameterspec);
            CipherOutputStream cipheroutputstream =
                new CipherOutputStream(dataoutputstream, cipher);
            fileinputstream =
                new FileInputStream(source);
            byte buffer[] = new byte[1024];
            int read;
            while ((read = fileinputstream.read(buffer)) != -1)
                cipheroutputstream.write(buffer, 0, read);
            fileinputstream.close();
            // Closing the cipher stream writes the final padded block and closes the file stream
            // beneath it.
            cipheroutputstream.close();
            return;
        } catch (Throwable thrown) {
            FileUtil.closeQuietly(fileinputstream);
            FileUtil.closeQuietly(dataoutputstream);
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
