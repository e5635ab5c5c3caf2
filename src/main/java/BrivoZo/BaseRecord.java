package BrivoZo;

/**
 * This class is abstract and declares nothing beyond AbstractRecord.
 */
public abstract class BaseRecord extends AbstractRecord
{
}
