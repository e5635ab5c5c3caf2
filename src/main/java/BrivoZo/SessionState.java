/*
 * A mutable record of public fields describing a session entry, plus a process-wide set of debug
 * flags. copy builds a new instance with the same field values, and fresh history, attributes and
 * children containers that hold the same elements. The debug flags live in one static long guarded
 * by LOCK. setDebugFlag writes them, isFlagSet reads them, and flags 0 and 1 are stored with
 * inverted meaning.
 */
package BrivoZo;

import java.lang.management.ManagementFactory;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public class SessionState {

  public String name;

  public boolean dirty = false;

  public SessionOwner owner;

  public String title;

  public Stack history = new Stack();

  public Hashtable attributes = new Hashtable();

  public Vector children = new Vector();

  public String path;

  public String label;
  public String prefix;
  public byte[] data;
  public boolean required;
  public boolean readOnly;

  public String uri;

  public String namespace;

  public boolean deprecated;

  public String query;

  public boolean closed;
  public boolean started;

  public boolean active = true;

  public String subject;
  public String issuer;
  public String serial;
  public String notBefore;
  public String notAfter;
  public String extension;

  public String mimeType;
  public String charset;
  public String encoding;
  public String digest;

  public String signature;
  public String keyAlgorithm;
  public String sigAlgorithm;

  public int index = -1;

  public String comment;
  public boolean valid;

  /*
   * Debug flags kept as bits; flag 1 is switched on when a JDWP agent is
   * attached to the running JVM.
   */
  private static final Object LOCK = new Object();
  /**
   * For flags 0 and 1 a set bit means on; for every other flag a cleared bit means on. So with all
   * bits zero, flags 0 and 1 read off and every other flag reads on, which is why 2, 3 and 10 are
   * turned off explicitly below.
   */
  private static long flagBits = 0;
  static {
    synchronized (LOCK) {
      try {
        // If reading the JVM arguments throws, the later calls are skipped and flags 2, 3 and 10
        // keep reading on.
        final List argList = ManagementFactory.getRuntimeMXBean ()
            .getInputArguments ();
        if (StringUtils.contains (argList.toString (), "-agentlib:jdwp", true)) {
          setDebugFlag (1, true);
        }
        setDebugFlag (10, false);
        setDebugFlag (2, false);
        setDebugFlag (3, false);
      } catch (Throwable t) {}
    }
  }

  public static SessionState copy (SessionState instance) {
    SessionState state = new SessionState ();
    state.name = instance.name;
    state.dirty = instance.dirty;
    state.owner = instance.owner;
    state.title = instance.title;
    state.path = instance.path;
    state.label = instance.label;
    state.prefix = instance.prefix;
    // data goes through StringUtils.copy, while other object fields are assigned directly, so
    // owner and the strings are shared with the source.
    state.data = StringUtils.copy (instance.data);
    state.required = instance.required;
    state.readOnly = instance.readOnly;
    state.uri = instance.uri;
    state.namespace = instance.namespace;
    state.deprecated = instance.deprecated;
    state.query = instance.query;
    state.closed = instance.closed;
    state.started = instance.started;
    state.active = instance.active;
    state.subject = instance.subject;
    state.issuer = instance.issuer;
    state.serial = instance.serial;
    state.notBefore = instance.notBefore;
    state.notAfter = instance.notAfter;
    state.extension = instance.extension;
    state.mimeType = instance.mimeType;
    state.charset = instance.charset;
    state.encoding = instance.encoding;
    state.digest = instance.digest;
    state.signature = instance.signature;
    state.keyAlgorithm = instance.keyAlgorithm;
    state.sigAlgorithm = instance.sigAlgorithm;
    state.comment = instance.comment;
    state.valid = instance.valid;
    state.index = instance.index;
    // Pushing from index 0 upward keeps the stack order, with the same top element as the source.
    for (int i = 0; i < instance.history.size (); i++) {
      state.history.push (instance.history.get (i));
    }
    Enumeration keys = instance.attributes.keys ();
    while (keys.hasMoreElements ()) {
      Object obj = keys.nextElement ();
      state.attributes.put (obj, instance.attributes.get (obj));
    }
    // The new vector holds the same child objects as the source.
    state.children.addAll (instance.children);
    return state;
  }

  public static void setDebugFlag (int flag, boolean b) {
    // Flags of 64 and above are ignored. Negative flags are not rejected, and because a long shift
    // uses only the low six bits, -1 addresses bit 63.
    if (flag >= 64) {
      return;
    }
    synchronized (LOCK) {
      // Example: setDebugFlag(2, true) clears bit 2, and setDebugFlag(1, true) sets bit 1;
      // isFlagSet then returns true for both.
      if ((b & !isDefaultFlag (flag)) || (!b & isDefaultFlag (flag))) {
        flagBits &= (~(1L << flag));
        return;
      }
      flagBits |= (1L << flag);
    }
  }

  public static boolean isFlagSet (int flag) {
    if (flag >= 64) {
      return false;
    }
    // == binds tighter than ^, so the result is (bit is clear) XOR isDefaultFlag.
    return ((flagBits >> flag) & 1) == 0 ^ isDefaultFlag (flag);
  }

  /**
   * Picks out flags 0 and 1, whose stored bit has the inverted meaning.
   */
  private static boolean isDefaultFlag (int flag) {
    if (flag >= 64) {
      return false;
    }
    switch (flag) {
    case 1:
      return true;
    case 0:
      return true;
    default:
      return false;
    }
  }
}
