package BrivoZo;

/**
 * The match part of a PipelineEncoder: context tag [1], content kept as bytes.
 */
class MatchCoder extends Asn1Object {

    MatchCoder() {
        tag = 0x81;
    }
}
