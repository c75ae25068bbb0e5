/*
 * Starts a backend stub process, points the client at the port the stub prints, then drives the
 * servlet's doPost with mocked requests and responses and checks the status codes and bodies.
 */
package com.cydania.web.servlet;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.*;

import javax.servlet.http.*;

import org.junit.Test;

// SendMailServlet against stubs/backend.py.
public class SendMailServletTest
{
    private final SendMailServlet servlet = new SendMailServlet();

    /**
     * Feeds body through a mocked reader, captures what the servlet writes, and verifies that
     * setStatus got the expected code.
     */
    private String post(String body, int status) throws Exception
    {
        HttpServletRequest req = mock(HttpServletRequest.class);
        HttpServletResponse resp = mock(HttpServletResponse.class);
        StringWriter out = new StringWriter();
        when(req.getReader()).thenReturn(new BufferedReader(new StringReader(body)));
        when(resp.getWriter()).thenReturn(new PrintWriter(out));
        servlet.doPost(req, resp);
        verify(resp).setStatus(status);
        return out.toString();
    }

    @Test
    public void constructsMailMessagesThroughTheBackend() throws Exception
    {
        Process backend = new ProcessBuilder("python3", "stubs/backend.py", "0").start();
        try {
            // The stub's first output line is its port; getTarget reads this property on each
            // call.
            System.setProperty("backend.url", "http://localhost:" + new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine());
            servlet.init();
            String body = "{\"mailMessage\":{\"sender\":\"ann\",\"content\":\"Tea\"}}";
            String first = post(body, 200), second = post(body, 200);
            assertTrue(first, first.matches("\\{\"mailMessage\":\\{\"guid\":\"[-0-9a-f]{36}\",\"sender\":\"ann\",.*\"Tea\"}}"));
            // The 24-character prefix plus the 36-character guid end at index 60, so this checks
            // that both replies match apart from the guid, and the next line requires the guids to
            // differ.
            assertEquals(first.substring(60), second.substring(60));
            assertNotEquals(first, second);
            post("", 500);
            post("{\"mailMessage\":{\"colour\":\"red\"}}", 500);
            // Once the stub is killed, the backend call fails and the servlet must answer 500.
            backend.destroyForcibly().waitFor();
            post(body, 500);
        } finally {
            // Stops the stub even if an assertion fails earlier.
            backend.destroy();
        }
    }
}
