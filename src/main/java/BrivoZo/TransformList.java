package BrivoZo;

import java.util.Vector;

/**
 * The transform algorithms applied to signed data, in order.
 */
class TransformList extends Vector<String> {
}
