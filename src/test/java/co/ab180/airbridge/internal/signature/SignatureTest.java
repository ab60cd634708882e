package co.ab180.airbridge.internal.signature;

import static org.junit.Assert.*;

import org.junit.Test;

public class SignatureTest {
    @Test
    public void hmacGivesRfc4231Vectors() throws Exception {
        assertEquals("b0344c61d8db38535ca8afceaf0bf12b881dc200c9833da726e9376c2e32cff7",
                Hmac.generate("Hi There", "\u000b".repeat(20), "HmacSHA256"));
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                Hmac.generate("what do ya want for nothing?", "Jefe", "HmacSHA256"));
    }

    @Test
    public void totpGivesRfc6238Sha1ValuesPaddedToEightDigits() {
        String secret = "12345678901234567890";
        assertEquals("94287082", Totp.generate(secret, 59_000L, 8, 30, "HmacSHA1"));
        assertEquals("07081804", Totp.generate(secret, 1_111_111_109_000L, 8, 30, "HmacSHA1"));
        assertEquals("89005924", Totp.generate(secret, 1_234_567_890_000L, 8, 30, "HmacSHA1"));
        assertEquals("65353130", Totp.generate(secret, 20_000_000_000_000L, 8, 30, "HmacSHA1"));
    }

    @Test
    public void codecRules() {
        assertTrue(CodecUtil.isAlphanumeric64("a".repeat(63) + "9"));
        assertFalse(CodecUtil.isAlphanumeric64("a".repeat(63)));
        assertFalse(CodecUtil.isAlphanumeric64("a".repeat(63) + "-"));
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 1, 2}, CodecUtil.longToBytes(258, 8));
        assertEquals("0042", CodecUtil.padLeftWithZeros("42", 4));
        assertEquals("12345", CodecUtil.padLeftWithZeros("12345", 4));
    }

    @Test
    public void managerSignsOnlyAfterInitAndLaterInitReplaces() {
        SignatureManager manager = SignatureManager.INSTANCE;
        assertNull(manager.getToken());
        assertNull(manager.sign("/api/v1/events", 0L));

        manager.init("token-1", "secret-1");
        assertEquals("token-1", manager.getToken());
        String signature = manager.sign("/api/v1/events", 60_000L);
        assertTrue(CodecUtil.isAlphanumeric64(signature));
        assertEquals(signature, manager.sign("/api/v1/events", 89_999L));
        assertNotEquals(signature, manager.sign("/api/v1/events", 90_000L));
        assertNotEquals(signature, manager.sign("/api/v1/users", 60_000L));

        manager.init("token-2", "secret-2");
        assertEquals("token-2", manager.getToken());
        assertNotEquals(signature, manager.sign("/api/v1/events", 60_000L));
    }
}
