package BrivoZo;

/** 
 * The extensions field is an array holding a set of extensions.
*/
class ExtensionsField extends Asn1SequenceOf
{
  public ExtensionsField()
  {
    super();
    tag = 48;
  }

  //**************************************************************************
  //** serialize()
  //************************************************************************** 
  /** Serialize the field.
  **/

  @Override
  public void encode(DerWriter pBinBuffer) throws CoreException
  {
    // Extensions are written to a temporary buffer first so wrap() can prefix the whole
    // sequence.
    DerWriter buff = new DerWriter();

    //Add the sub-fields (aka. the extensions) to the temporary buffer. 
    for (int i = 0; i < elements.size(); i++)
    {
      // A non-Extension element fails with code 222, and nothing is written to pBinBuffer.
      if (!(elements.get(i) instanceof Extension))
        throw(new CoreException(222, "Type validation error in Extensions."));
      ((Extension) elements.get(i)).encode(buff);
    }

    buff.wrap(tag);
    pBinBuffer.write(buff.toByteArray());
  }
  
  @Override
  protected Asn1Object createElement()
  {
    return(new Extension());
  }
}
