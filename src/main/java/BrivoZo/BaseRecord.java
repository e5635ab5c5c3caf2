package BrivoZo;

/**
 * This class is abstract and declares nothing beyond AbstractModel.
 */
public abstract class BaseRecord extends AbstractModel
{
}
