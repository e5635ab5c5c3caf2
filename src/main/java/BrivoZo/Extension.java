package BrivoZo;

/**
 * One certificate extension, a SEQUENCE kept as its encoded content.
 */
class Extension extends Asn1Object {

    Extension() {
        tag = 0x30;
    }
}
