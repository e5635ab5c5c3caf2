/*
 * Checks that SessionState.copy carries over the name, data bytes, history stack and attributes,
 * with the byte array duplicated rather than shared. It also checks the static debug flags, which
 * are read and set by index.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SessionStateTest {
    @Test
    void copyKeepsValuesAndOrder() {
        SessionState s = new SessionState();
        s.name = "n";
        s.data = new byte[] {1, 2};
        s.history.push("h1");
        s.history.push("h2");
        s.attributes.put("k", "v");
        SessionState c = SessionState.copy(s);
        assertEquals("n", c.name);
        assertArrayEquals(s.data, c.data);
        assertNotSame(s.data, c.data);
        // Popping h2 first shows the copied stack kept the order of the pushes.
        assertEquals("h2", c.history.pop());
        assertEquals("v", c.attributes.get("k"));
    }

    @Test
    void debugFlags() {
        assertFalse(SessionState.isFlagSet(2), "cleared when the class loads");
        assertTrue(SessionState.isFlagSet(5), "other flags read as on by default");
        // Flags 0 and 7 can each be turned on and then off again.
        for (int flag : new int[] {0, 7}) {
            SessionState.setDebugFlag(flag, true);
            assertTrue(SessionState.isFlagSet(flag));
            SessionState.setDebugFlag(flag, false);
            assertFalse(SessionState.isFlagSet(flag));
        }
        // Index 64 cannot be set: turning it on still leaves isFlagSet false.
        SessionState.setDebugFlag(64, true);
        assertFalse(SessionState.isFlagSet(64));
    }
}
