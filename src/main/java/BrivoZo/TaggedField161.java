package BrivoZo;

/**
 *  Field with tag 161.
 */

class TaggedField161 extends TaggedField
{
  public TaggedField161()
  {
    // Every instance carries tag 161, set in the constructor.
    tag = 161;
  }
}
