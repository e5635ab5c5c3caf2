package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class CipherStreamWrapperTest {
    /** Published TEA vectors, 32 cycles: zero key and block, then a key of four distinct words. */
    @Test
    void teaKnownVectors() throws Exception {
        HexFormat hex = HexFormat.of();
        CipherStreamWrapper tea = new CipherStreamWrapper(new byte[16], null, 1, 1, 32, 64);
        assertEquals("41ea3a0a94baa940", hex.formatHex(tea.doFinal(new byte[8], 0, 8)));
        tea = new CipherStreamWrapper(hex.parseHex("0123456712345678234567893456789a"), null, 1, 1, 32, 64);
        assertEquals("773dc179878a81c0", hex.formatHex(tea.doFinal(hex.parseHex("0102030405060708"), 0, 8)));
    }
}
