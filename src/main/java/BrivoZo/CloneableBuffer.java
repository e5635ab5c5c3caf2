/*
 * Sets the inherited size fields to 256 and 136 before allocating; clone() builds a new instance
 * and fills it through copyTo().
 */
package BrivoZo;

public class CloneableBuffer extends ResizableBuffer
{
  public CloneableBuffer()
  {
    super();

    initialSize = 256;
    blockSize = 136;
    allocate();
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    CloneableBuffer buff = new CloneableBuffer();
    copyTo(buff);
    return(buff);
  }
}
