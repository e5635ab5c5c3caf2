/*
 * Encodes ASN.1 objects to DER and decodes them back. Each test builds an object and compares the
 * output of hex, which writes into a fresh DerWriter, against fixed bytes. It then decodes with
 * decodeContent or decode, checks the fields, and checks that re-encoding gives the same bytes.
 * Cases cover integers, OIDs and long lengths, sequences that leave default fields out,
 * sequence-of types bound to one element type, and a sequence whose mode field selects which part
 * is written.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DerStructuresTest {
    /**
     * The well-known OIDs of SHA-1 and SHA-256.
     */
    static final String SHA1 = "1.3.14.3.2.26", SHA256 = "2.16.840.1.101.3.4.2.1";

    static String hex(Asn1Object o) {
        DerWriter w = new DerWriter();
        o.encode(w);
        return HexFormat.of().formatHex(w.toByteArray());
    }

    static byte[] bytes(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    @Test
    void integersOidsAndLengthsFollowDer() {
        // 128 needs a leading 00 because 80 on its own would read as negative; -129 is ff7f in
        // two's complement.
        int[] values = {0, 127, 128, -129};
        String[] encoded = {"020100", "02017f", "02020080", "0202ff7f"};
        for (int i = 0; i < values.length; i++) {
            Asn1Integer n = new Asn1Integer();
            n.value = values[i];
            assertEquals(encoded[i], hex(n));
            Asn1Integer back = new Asn1Integer();
            back.decodeContent(bytes(encoded[i]));
            assertEquals(values[i], back.value);
        }
        // In 2.999.3 the first two arcs are joined as 40 × 2 + 999 = 1079, which is written in
        // base 128 as 88 37.
        for (String[] c : new String[][] {{"1.2.840.113549.1.1.8", "06092a864886f70d010108"}, {"2.999.3", "0603883703"}}) {
            Asn1Oid oid = new Asn1Oid();
            oid.value = c[0];
            assertEquals(c[1], hex(oid));
            oid.decodeContent(bytes(c[1]));
            assertEquals(c[0], oid.value);
        }
        // Both lengths exceed 127 and so use long form: 200 is 81 c8 (one length byte follows) and
        // 300 is 82 01 2c (two length bytes follow).
        for (int len : new int[] {200, 300}) {
            TaggedField161 f = new TaggedField161();
            f.content = new byte[len];
            f.content[len - 1] = 7;
            String h = hex(f);
            assertTrue(h.startsWith(len == 200 ? "a181c8" : "a182012c"));
            TaggedField161 back = new TaggedField161();
            // decode returns the number of bytes it consumed, which must equal the whole encoding.
            assertEquals(h.length() / 2, back.decode(bytes(h), 0));
            assertArrayEquals(f.content, back.content);
        }
        // Tag a0 is refused, and the message names the expected tag 161 (a1).
        CoreException wrongTag = assertThrows(CoreException.class, () -> new TaggedField161().decodeContent(bytes("a0020500")));
        assertTrue(wrongTag.getMessage().contains("161"));
        // A length of 3 is declared, but only two content bytes follow.
        assertThrows(CoreException.class, () -> new TaggedField161().decodeContent(bytes("a1030500")));
    }

    @Test
    void digestAlgorithmSequenceRoundTripsAndLeavesDefaultsOut() {
        DigestAlgorithmSequence d = new DigestAlgorithmSequence();
        // An object left at its defaults encodes to these fixed 15 bytes.
        assertEquals("300da20b300906052b0e03021a0500", hex(d));
        d.hashAlgorithm.algorithm.value = SHA256;
        d.algorithmParameters.hashAlgorithm.algorithm.value = SHA256;
        d.extraParameters.algorithm.value = "1.2.840.113549.1.1.9";
        d.extraParameters.parameters.setTag(0x04);
        d.extraParameters.parameters.content = "label".getBytes();

        DigestAlgorithmSequence back = new DigestAlgorithmSequence();
        back.decodeContent(bytes(hex(d)));
        assertTrue(back.complete);
        assertEquals(SHA256, back.hashAlgorithm.algorithm.value);
        // This field is never set on d, so the value is its default carried through encoding and
        // decoding.
        assertEquals("1.2.840.113549.1.1.8", back.algorithmParameters.algorithm.value);
        assertEquals(SHA256, back.algorithmParameters.hashAlgorithm.algorithm.value);
        assertEquals("1.2.840.113549.1.1.9", back.extraParameters.algorithm.value);
        assertEquals("label", new String(back.extraParameters.parameters.content));
        // Re-encoding the decoded copy gives the same bytes, so no field was lost or reordered.
        assertEquals(hex(d), hex(back));
    }

    @Test
    void pkiTaggedSequenceRoundTripsAndLeavesDefaultsOut() {
        PkiTaggedSequence defaults = new PkiTaggedSequence();
        // An object left at its defaults encodes only the [2] and [3] integers, 20 and 1.
        assertEquals("300aa203020114a303020101", hex(defaults));

        PkiTaggedSequence p = new PkiTaggedSequence(SHA256, SHA256, -1);
        // With -1 the counter takes the digest length: 32 bytes for SHA-256 here and 20 for SHA-1
        // below.
        assertEquals(32, p.counter.value);
        p.seed.value = 2;
        PkiTaggedSequence back = new PkiTaggedSequence();
        back.decodeContent(bytes(hex(p)));
        assertEquals(SHA256, back.algorithmId.algorithm.value);
        // Parameters are absent for algorithmId but present for keyInfo's hash algorithm, and
        // decoding keeps both states.
        assertFalse(back.algorithmId.parameters.present);
        assertEquals(SHA256, back.keyInfo.hashAlgorithm.algorithm.value);
        assertTrue(back.keyInfo.hashAlgorithm.parameters.present);
        assertEquals(32, back.counter.value);
        assertEquals(2, back.seed.value);
        assertEquals(hex(p), hex(back));
        assertEquals(20, new PkiTaggedSequence(SHA1, SHA1, -1).counter.value);
    }

    static IdentifiedValue commonName(String name) {
        IdentifiedValue cn = new IdentifiedValue();
        cn.algorithm.value = "2.5.4.3";
        cn.parameters.setTag(0x0C);
        cn.parameters.content = name.getBytes();
        return cn;
    }

    @Test
    void sequencesOfRoundTrip() {
        // The names are nested: the sequence holds RDNs, and each RDN holds one attribute.
        RdnSequence names = new RdnSequence();
        for (String n : new String[] {"alice", "bob"}) {
            RelativeDistinguishedName rdn = new RelativeDistinguishedName();
            rdn.elements.add(commonName(n));
            names.elements.add(rdn);
        }
        RdnSequence namesBack = new RdnSequence();
        namesBack.decodeContent(bytes(hex(names)));
        assertEquals(2, namesBack.elements.size());
        IdentifiedValue bob = (IdentifiedValue) ((RelativeDistinguishedName) namesBack.elements.get(1)).elements.get(0);
        assertEquals("2.5.4.3", bob.algorithm.value);
        assertEquals("bob", new String(bob.parameters.content));

        // The flat encoder holds attributes directly, with no RDN around each one.
        RdnSequenceEncoder flat = new RdnSequenceEncoder();
        flat.elements.add(commonName("carol"));
        RdnSequenceEncoder flatBack = new RdnSequenceEncoder();
        flatBack.decodeContent(bytes(hex(flat)));
        assertEquals("carol", new String(((IdentifiedValue) flatBack.elements.get(0)).parameters.content));

        ExtensionsField exts = new ExtensionsField();
        Extension basic = new Extension();
        basic.content = bytes("0603551d1304023000");
        exts.elements.add(basic);
        // The Extension's content goes inside its own SEQUENCE header, so the outer 30 0b wraps 30
        // 09 plus the 9 content bytes.
        assertEquals("300b30090603551d1304023000", hex(exts));
        ExtensionsField extsBack = new ExtensionsField();
        extsBack.decodeContent(bytes(hex(exts)));
        assertArrayEquals(basic.content, extsBack.elements.get(0).content);
    }

    @Test
    void sequencesOfRejectOtherElementTypes() {
        Asn1SequenceOf[] seqs = {new RdnSequence(), new RdnSequenceEncoder(), new ExtensionsField()};
        for (Asn1SequenceOf s : seqs) {
            // Each sequence is given an element type it does not accept.
            s.elements.add(s instanceof RdnSequence ? commonName("x") : new RelativeDistinguishedName());
            DerWriter w = new DerWriter();
            CoreException e = assertThrows(CoreException.class, () -> s.encode(w));
            assertEquals(222, e.getCode());
            // Nothing reaches the writer, so the element type is checked before any byte is
            // written.
            assertEquals(0, w.size());
        }
    }

    @Test
    void pipelineEncoderWritesThePartTheModeSelects() {
        for (int mode : new int[] {0, 1, 2}) {
            PipelineEncoder p = new PipelineEncoder();
            p.modeSelector.mode = mode;
            p.literalCoder.content = "lit".getBytes();
            p.matchCoder.content = new byte[] {9};
            p.distanceCoder.content = new byte[] {3};
            p.lengthCoder.content = new byte[] {4};
            String h = hex(p);
            // The parts are the mode ENUMERATED, then [0] with lit only for mode 0 and [1] with 09
            // only for mode 2, then [2] and [3] in every mode.
            String parts = "0a010" + mode + (mode == 0 ? "80036c6974" : mode == 2 ? "810109" : "") + "820103830104";
            // The outer length is the byte count of parts: mode 1 gives 9 bytes, so the header is
            // 3009.
            assertEquals(String.format("30%02x", parts.length() / 2) + parts, h);

            PipelineEncoder back = new PipelineEncoder();
            assertEquals(h.length() / 2, back.decode(bytes(h), 0));
            assertTrue(back.complete);
            assertEquals(mode, back.modeSelector.mode);
            // A part that was left out decodes as empty content.
            assertEquals(mode == 0 ? "lit" : "", new String(back.literalCoder.content));
            assertEquals(mode == 2 ? 1 : 0, back.matchCoder.content.length);
            assertArrayEquals(new byte[] {4}, back.lengthCoder.content);
        }
    }
}
