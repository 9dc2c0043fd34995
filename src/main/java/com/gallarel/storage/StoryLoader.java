package com.gallarel.storage;

import com.gallarel.crypto.KeyProvider;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The Viewer's project loader. A plain project file (a ZIP) is read as the editor reads it. The
 * disc copy (memview.sv4) is first decrypted in the layout that model/FileEncryptor writes: the
 * length of the RSA-wrapped session key, that key, an 8-byte IV, then the Blowfish/CBC/PKCS5
 * ciphertext of the project ZIP.
 */
public final class StoryLoader {

    private StoryLoader() {
    }

    public static Project loadProject(File file)
            throws IOException, GeneralSecurityException, JDOMException {
        if (isZip(file)) {
            return ProjectFileManager.loadProject(file);
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            byte[] wrappedKey = new byte[in.readInt()];
            in.readFully(wrappedKey);
            byte[] iv = new byte[8];
            in.readFully(iv);

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, new KeyProvider().getPublicKey());
            SecretKeySpec key = new SecretKeySpec(rsa.doFinal(wrappedKey), "Blowfish");

            Cipher blowfish = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            blowfish.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            ZipInputStream zip = new ZipInputStream(new CipherInputStream(in, blowfish));
            zip.getNextEntry();
            Document doc = new SAXBuilder().build(zip);
            return Project.fromElement(doc.getRootElement(), file);
        } finally {
            in.close();
        }
    }

    private static boolean isZip(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return in.read() == 'P' && in.read() == 'K';
        } finally {
            in.close();
        }
    }
}
