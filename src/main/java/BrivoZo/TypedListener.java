/*
 * Adds no members to ListenerBase; it only gives listeners a distinct interface type.
 */
package BrivoZo;

public interface TypedListener extends ListenerBase {
}
