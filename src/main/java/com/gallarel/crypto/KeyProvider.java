package com.gallarel.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * The RSA key pair of the disc copy's project file format (memview.sv4). The editor wraps each
 * file's session key with the private key (model/FileEncryptor); the Viewer unwraps it with the
 * public key (storage/StoryLoader). Both sides must hold the same pair, so it is fixed here.
 */
public class KeyProvider {

    private static final String PRIVATE_KEY =
        "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBALpLEA6Rd4FDtRxPyxpHQbJOQ70Dg5A93KMwuOCO"
        + "IiEaPzxG38Ucq1RO5O0qemqeqL5nHJRIgi5BuNgJZV/lV7J/WG1CoCAYGnPmMCZYpPYXGpqAwosEncSy3HxHzkNO"
        + "OgjzoTWd4yW1z5AiIf4lXgO+dD3vQRoVqLevHWHQaKVrAgMBAAECgYAqc8mMcFTJ1bqTYZGYgu1zKwefronQGHDL"
        + "lWJD9c/MOFV5sHL00aQvWa0saJYt7sroXMnz9pQH430yae26jSJPDEUUYJfeZXbdfk4mg7cLoREfqQXoFRR/h7V+"
        + "qkyCnLkw4hdd1dzeh8N/7txe00UHaCr6mTTsK1acbaCOCR4uvQJBAMSEE2NmMCxpfc68RBt7foEgwclpMA73fLRJ"
        + "74AmhEEkaTpEB8WunYFrW9Y0UulacJNmiBdvmsW5AMw2BXpjGlUCQQDyrtWWgf3iotQuydNp70HYYu3BQXVOal6m"
        + "5thyM6gpxjA0gR4WarWrlZ6yRnM/cdxBmLtm++PyFO7BSh5mmAC/AkEAs5YLbdPuBDgna20rRH433mOEFL7W12ae"
        + "BNhoUZFhXXKb405WV/Y6JBJra7aHao9mv518kwY/x59ItlZL7UtxvQJBAMxqjkjXuCZF55p9sJHj0b/WHNSTMZ9a"
        + "o93MRvdzIawGX6ZqOBDD08DzJ5idFQiU/OVYJEqr1CaekTnJF/BtCvsCQQCqxNaYehXtRSzsMjE7jagF70uqXemL"
        + "qclgjsFIgkleyT+dV0y2EST1zhSjo1/83Q1JpvZ9tYzh4ba/UxGpXyW7";

    private static final String PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6SxAOkXeBQ7UcT8saR0GyTkO9A4OQPdyjMLjgjiIhGj88Rt/F"
        + "HKtUTuTtKnpqnqi+ZxyUSIIuQbjYCWVf5Veyf1htQqAgGBpz5jAmWKT2FxqagMKLBJ3Estx8R85DTjoI86E1neMl"
        + "tc+QIiH+JV4DvnQ970EaFai3rx1h0GilawIDAQAB";

    public KeyProvider() {
    }

    public PrivateKey getPrivateKey() throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    public PublicKey getPublicKey() throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
    }
}
