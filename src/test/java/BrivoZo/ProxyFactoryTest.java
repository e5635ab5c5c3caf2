/*
 * Checks ProxyFactory.createHandler, which joins an EventTarget and a SoapEventHandler into one
 * object. Calls on that object for bytes, messages and errors reach the target, with
 * setBytesWithFlags landing on the target's setBytes. setIndexedValue, which the target does not
 * offer, goes to the SOAP handler. The same object can be cast to EventHandlerAdapter, and null
 * comes back when the second argument is not a SoapEventHandler.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProxyFactoryTest {
    final List<String> calls = new ArrayList<>();
    final EventTarget target = new EventTarget() {
        public void setBytes(byte[] bytes, String uri, String filePath, String fqxn, boolean[] flags) {
            calls.add("setBytes " + new String(bytes) + " " + uri + " " + filePath + " " + fqxn + " " + Arrays.toString(flags));
        }

        public void appendBytes(byte[] bytes, String uri, String filePath, String fqxn, boolean[] flags) {
            calls.add("appendBytes " + new String(bytes) + " " + uri + " " + filePath + " " + fqxn + " " + Arrays.toString(flags));
        }

        public void handleMessage(String fault) {
            calls.add("message " + fault);
        }

        public void handleError(CoreException error, Object source, Object value) {
            calls.add("error " + error.getCode() + " " + source + " " + value);
        }
    };
    /**
     * The SOAP handler is a JDK dynamic proxy that records each call's method name and arguments
     * and returns null, so every interface method can be observed without a hand-written
     * implementation.
     */
    final SoapEventHandler soap = (SoapEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {SoapEventHandler.class}, (p, m, args) -> {
                calls.add("soap " + m.getName() + " " + Arrays.toString(args));
                return null;
            });

    @Test
    void handlerForwardsToItsTarget() {
        SoapEventHandler h = ProxyFactory.createHandler(target, soap);
        boolean[] flags = {true};
        // The string arguments and the flags array arrive at the target unchanged, as the recorded
        // call text shows.
        h.setBytesWithFlags("ab".getBytes(), "u", "f", "x", flags);
        ((EventHandlerAdapter) h).appendBytesWithFlags("cd".getBytes(), "u2", "f2", "x2", flags);
        ((EventHandlerAdapter) h).handleMessage("fault");
        ((EventHandlerAdapter) h).handleError(new CoreException(7, "m"), "src", 5);
        h.setIndexedValue(3, "v");
        // The order of the list shows that each call is forwarded as it is made, with nothing
        // buffered or reordered.
        assertEquals(List.of("setBytes ab u f x [true]", "appendBytes cd u2 f2 x2 [true]", "message fault",
                "error 7 src 5", "soap setIndexedValue [3, v]"), calls);
    }

    @Test
    void handlerIsNullWhenTheSoapHandlerDoesNotFit() {
        // A plain String does not fit the SOAP handler role, so no handler is built.
        assertNull(ProxyFactory.createHandler(target, "not a handler"));
    }
}
