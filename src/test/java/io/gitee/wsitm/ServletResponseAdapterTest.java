/*
 * Checks that both ServletResponseAdapter classes, the one in the adapter package and the one in
 * export.adapter, pass setContentType, setHeader and getOutputStream through to the response
 * object they wrap. FakeResponse is a plain class with no servlet type that records what it
 * receives, so the adapters are expected to reach these methods by name. The shared check helper
 * first drives a handler built around a FakeResponse, then one built around a bare Object that
 * lacks the methods, where each call must throw ClutterException. The export adapter is wrapped in
 * an anonymous ResponseHandler that delegates each call, so check can drive it the same way.
 */
package io.gitee.wsitm;

import io.gitee.wsitm.adapter.ResponseHandler;
import io.gitee.wsitm.adapter.ServletResponseAdapter;
import io.gitee.wsitm.exception.ClutterException;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ServletResponseAdapterTest {

    private static class FakeResponse {
        public String contentType;
        public final Map<String, String> headers = new HashMap<>();
        public final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setHeader(String name, String value) {
            headers.put(name, value);
        }

        public OutputStream getOutputStream() {
            return out;
        }
    }

    /**
     * Takes a factory so one helper can test both adapters.
     */
    private static void check(Function<Object, ResponseHandler> adapt) throws Exception {
        FakeResponse response = new FakeResponse();
        ResponseHandler handler = adapt.apply(response);
        handler.setContentType("text/csv");
        handler.setHeader("Content-Disposition", "attachment;filename=a.csv");
        assertEquals("text/csv", response.contentType);
        assertEquals("attachment;filename=a.csv", response.headers.get("Content-Disposition"));
        // The handler must hand back the response's own stream instance.
        assertSame(response.out, handler.getOutputStream());

        // A bare Object has none of the three methods, so each call must fail.
        ResponseHandler wrong = adapt.apply(new Object());
        assertThrows(ClutterException.class, () -> wrong.setContentType("text/csv"));
        assertThrows(ClutterException.class, () -> wrong.setHeader("a", "b"));
        assertThrows(ClutterException.class, wrong::getOutputStream);
    }

    @Test
    void adapterReachesTheResponse() throws Exception {
        check(ServletResponseAdapter::new);
    }

    @Test
    void exportAdapterReachesTheResponse() throws Exception {
        check(response -> {
            io.gitee.wsitm.export.adapter.ServletResponseAdapter adapter =
                    new io.gitee.wsitm.export.adapter.ServletResponseAdapter(response);
            return new ResponseHandler() {
                public void setContentType(String contentType) {
                    adapter.setContentType(contentType);
                }

                public void setHeader(String name, String value) {
                    adapter.setHeader(name, value);
                }

                public OutputStream getOutputStream() throws java.io.IOException {
                    return adapter.getOutputStream();
                }
            };
        });
    }
}
