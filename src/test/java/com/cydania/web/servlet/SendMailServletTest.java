package com.cydania.web.servlet;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.*;

import java.io.*;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.*;

import org.junit.Test;

// Posts mail messages to SendMailServlet, backed by the stand-in stubs/backend.py.
public class SendMailServletTest
{
    private final SendMailServlet servlet = new SendMailServlet();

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
            String port = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
            System.setProperty("backend.url", "http://localhost:" + port);
            servlet.init();
            Set<String> guids = new HashSet<String>();
            for(String content : new String[] {"Tea", "Cake"}) {
                String out = post("{\"mailMessage\":{\"sender\":\"ann\",\"content\":\"" + content + "\"}}", 200);
                assertTrue(out, out.matches("\\{\"mailMessage\":\\{\"guid\":\"[-0-9a-f]{36}\",\"sender\":\"ann\","
                        + "\"receiver\":null,\"subject\":null,\"content\":\"" + content + "\"}}"));
                assertTrue(guids.add(out.substring(24, 60)));
            }
            post("", 500);
            post("{\"mailMessage\":{\"colour\":\"red\"}}", 500);
            backend.destroy();
            backend.waitFor();
            post("{\"mailMessage\":{}}", 500);
        } finally {
            backend.destroy();
        }
    }
}
