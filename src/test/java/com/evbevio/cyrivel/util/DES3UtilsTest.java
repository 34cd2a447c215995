package com.evbevio.cyrivel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The password is sent 3DES-encrypted with a key built from the phone number: whoever knows the
 * phone (the server) gets the password back, and another phone's key does not give it.
 */
@RunWith(RobolectricTestRunner.class)

public class DES3UtilsTest {

    @Test
    public void passwordComesBackWithThePhoneKeyOnly() throws Exception {
        String key = DES3Utils.build3DesKey("13800138000");
        assertEquals(24, key.length());

        String sent = DES3Utils.encryptMode("abc123!", key);
        assertEquals("abc123!", decrypt(sent, DES3Utils.build3DesKey("13800138000")));
        assertNotEquals(sent, DES3Utils.encryptMode("abc123!", DES3Utils.build3DesKey("13700137000")));
    }

    private static String decrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
