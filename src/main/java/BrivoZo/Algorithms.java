package BrivoZo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Looks algorithms up by their object identifier.
 */
class Algorithms {

    /** The message digest that the dotted OID names. */
    static MessageDigest forOid(String oid) {
        try {
            return MessageDigest.getInstance(oid);
        } catch (NoSuchAlgorithmException e) {
            throw new CoreException("Unknown algorithm OID " + oid + ".");
        }
    }
}
