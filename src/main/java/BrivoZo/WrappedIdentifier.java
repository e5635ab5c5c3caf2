package BrivoZo;

/**
 * Mask generation algorithm: the MGF1 OID whose value is the identifier of its hash algorithm.
 */
class WrappedIdentifier extends IdentifiedValue {
    IdentifiedValue hashAlgorithm = new IdentifiedValue();

    WrappedIdentifier() {
        algorithm.value = "1.2.840.113549.1.1.8";
        parameters = hashAlgorithm;
    }
}
