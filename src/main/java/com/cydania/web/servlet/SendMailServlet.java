/*
 * Handles POST requests to /sendmail. doPost reads one line of the request body and splits it into
 * a map from keys to JSON strings. It turns the value under mailMessage into a bean and passes it
 * to the mail message web service, then writes the returned bean back as JSON under the same key.
 * The service wrappers are shared fields created on first use, and init prepares the Jersey client
 * before any request arrives.
 */
package com.cydania.web.servlet;

import com.cydania.af.core.JerseyClient;
import com.cydania.fe.WebException;
import com.cydania.fe.bean.MailMessageJsBean;
import com.cydania.rw.service.MailMessageWebService;
import com.cydania.rw.service.UserWebService;
import com.cydania.web.util.JsonBeanUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// 
// This servlet receives a send message request (from a browser-based client, for instance),
// and constructs the MailMessage record in the server (backend).
// Only POST is supported; the other methods throw.
// 
@WebServlet("/sendmail")
public class SendMailServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(SendMailServlet.class.getName());

    // Web service wrapper instances, created lazily.
    private UserWebService userWebService = null;
    private MailMessageWebService messageWebService = null;

    /**
     * Synchronized because one servlet instance serves concurrent requests, so two first calls
     * cannot each build a wrapper.
     */
    private synchronized UserWebService getUserService()
    {
        if(userWebService == null) {
            userWebService = new UserWebService();
        }
        return userWebService;
    }
    private synchronized MailMessageWebService getMailMessageService()
    {
        if(messageWebService == null) {
            messageWebService = new MailMessageWebService();
        }
        return messageWebService;
    }

    public SendMailServlet() {}


    @Override
    public void init() throws ServletException
    {
        super.init();
        
        // Runs once per servlet initialization, so the client is set up before doPost first
        // reaches the web service.
        JerseyClient.getInstance().initClient();
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        throw new ServletException("Not implemented.");
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        log.info("doPost() called.");

        // Stays null unless the service returns a bean, and null later selects the 500 response.
        MailMessageJsBean outMailMessageBean = null;
        try {
            // The JSON payload is expected on the first line of the request body.
            BufferedReader reader = req.getReader();
            String jsonStr = reader.readLine();

            MailMessageJsBean inMailMessageBean = null;
            // Each map value is a JSON string of its own, so {"mailMessage":{...}} yields one
            // entry whose value feeds fromJsonString.
            Map<String, String> jsonObjectMap = JsonBeanUtil.parseJsonObjectString(jsonStr);

            for(String key : jsonObjectMap.keySet()) {
                String json = jsonObjectMap.get(key);
                log.info("key = " + key + "; json = " + json);

                if(key.equals("mailMessage")) {
                    inMailMessageBean = MailMessageJsBean.fromJsonString(json);
                } else {
                    // Unknown keys are only logged, so a body with no mailMessage key leaves the
                    // input bean null and ends in a 500 status.
                    log.warning("Unregconized key in the json input string. key = " + key);
                }
            }

            if(inMailMessageBean != null) {
                if(inMailMessageBean instanceof MailMessageJsBean) {
                    outMailMessageBean = getMailMessageService().constructMailMessage(inMailMessageBean);
                } else {
                    log.warning("Invalid contentBean type.");
                }
            }

        } catch (WebException e) {
            // A WebException from any call in the try block is logged and not rethrown, so control
            // falls through to the 500 branch, while an IOException from reading the body
            // propagates to the container.
            log.log(Level.WARNING, "Failed to save mail and content.", e);
        }

        if(outMailMessageBean != null) {
            resp.setStatus(HttpServletResponse.SC_OK);
            resp.setContentType("application/json;charset=UTF-8");
            Map<String, String> jsonMap = new HashMap<String, String>();
            // The result is wrapped under the same key as the input, giving a body such as
            // {"mailMessage":{...}}.
            jsonMap.put("mailMessage", outMailMessageBean.toJsonString());
            String output = JsonBeanUtil.generateJsonObjectString(jsonMap);
            PrintWriter out = resp.getWriter();
            out.write(output);
        } else {
            // Only the status is set here, so a failed request gets no response body.
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    @Override
    protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        throw new ServletException("Not implemented.");
    }

    @Override
    protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        throw new ServletException("Not implemented.");
    }

}
