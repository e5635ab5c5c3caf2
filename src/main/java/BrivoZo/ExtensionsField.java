package BrivoZo;

/** 
 * The extensions field is an array holding a set of extensions.
*/
class ExtensionsField extends SequenceField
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
  public void serialize(BinaryBuffer pBinBuffer) throws FieldException
  {
    // Extensions are written to a temporary buffer first so wrapWithTag() can prefix the whole
    // sequence.
    BinaryBuffer buff = new BinaryBuffer();

    //Add the sub-fields (aka. the extensions) to the temporary buffer. 
    for (int i = 0; i < elements.size(); i++)
    {
      // A non-Extension element fails with code 222, and nothing is written to pBinBuffer.
      if (!(elements.get(i) instanceof Extension))
        throw(new FieldException(222, "Type validation error in Extensions."));
      ((Extension) elements.get(i)).serialize(buff);
    }

    buff.wrapWithTag(tag);
    pBinBuffer.write(buff.toByteArray());
  }
  
  @Override
  protected TaggedField createElement()
  {
    return(new Extension());
  }
}
