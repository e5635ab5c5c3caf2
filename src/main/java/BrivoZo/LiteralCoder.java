package BrivoZo;

/**
 * The literal bytes part of a PipelineEncoder: context tag [0], content kept as bytes.
 */
class LiteralCoder extends Asn1Object {

    LiteralCoder() {
        tag = 0x80;
    }
}
