package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class CipherStreamWrapperTest {
    /** The published TEA vector: zero key and block, 32 cycles. */
    @Test
    void teaKnownVector() throws Exception {
        CipherStreamWrapper tea = new CipherStreamWrapper(new byte[16], null, 1, 1, 32, 64);
        assertEquals("41ea3a0a94baa940", HexFormat.of().formatHex(tea.doFinal(new byte[8], 0, 8)));
    }
}
