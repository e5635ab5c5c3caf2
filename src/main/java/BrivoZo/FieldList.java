package BrivoZo;

import java.util.ArrayList;

/**
 * The fields of a field list node, in order.
 */
public class FieldList<T> extends ArrayList<T> {
}
