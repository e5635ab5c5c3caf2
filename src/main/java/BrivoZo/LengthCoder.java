package BrivoZo;

/**
 * The length part of a PipelineEncoder: context tag [3], content kept as bytes.
 */
class LengthCoder extends Asn1Object {

    LengthCoder() {
        tag = 0x83;
    }
}
