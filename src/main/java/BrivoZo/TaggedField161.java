package BrivoZo;

/**
 *  Field with tag 161.
 */

class TaggedField161 extends Asn1Object
{
  public TaggedField161()
  {
    // Every instance carries tag 161, set in the constructor.
    tag = 161;
  }
}
