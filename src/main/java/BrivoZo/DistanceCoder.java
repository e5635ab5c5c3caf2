package BrivoZo;

/**
 * The distance part of a PipelineEncoder: context tag [2], content kept as bytes.
 */
class DistanceCoder extends Asn1Object {

    DistanceCoder() {
        tag = 0x82;
    }
}
