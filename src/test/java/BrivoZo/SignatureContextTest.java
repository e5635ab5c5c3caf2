/*
 * Checks that SignatureContext.reset(true) restores RSA-SHA1 as the signature method, clears the
 * digest method, the references and the dirty flag but keeps transforms, while clear() also
 * empties the transforms.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SignatureContextTest {
    @Test
    void resetKeepsTransformsOnlyWhenForced() {
        SignatureContext c = new SignatureContext();
        assertEquals("C14N", c.canonicalizationMethod.value);
        c.signatureMethod.set("RSA-SHA256");
        c.digestMethod.set("SHA256");
        c.references.add("#body");
        c.transforms.add("enveloped");
        c.dirty = true;
        c.reset(true);
        assertEquals("RSA-SHA1", c.signatureMethod.value);
        assertNull(c.digestMethod.value);
        assertTrue(c.references.isEmpty());
        assertFalse(c.dirty);
        // reset(true) is the forced case, so the one transform added above survives until clear().
        assertEquals(1, c.transforms.size());
        c.clear();
        assertTrue(c.transforms.isEmpty());
    }
}
