/*
 * Posts a mail message bean as JSON to the backend's mailMessages path and parses the reply into a
 * new bean, turning transport, HTTP status and serialization failures into WebException.
 */
package com.cydania.rw.service;

import com.cydania.af.core.JerseyClient;
import com.cydania.fe.WebException;
import com.cydania.fe.bean.MailMessageJsBean;

import java.io.IOException;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Entity;

// Web service wrapper for the backend's MailMessage records.
public class MailMessageWebService
{
    public MailMessageJsBean constructMailMessage(MailMessageJsBean bean) throws WebException
    {
        try {
            // A non-2xx status throws WebApplicationException here; a reply that is not a valid
            // MailMessage throws WebException from fromJsonString, which passes the catch with its
            // own message.
            return MailMessageJsBean.fromJsonString(JerseyClient.getInstance().getTarget("mailMessages")
                    .request().post(Entity.json(bean.toJsonString()), String.class));
        } catch (ProcessingException | WebApplicationException | IOException e) {
            throw new WebException("Backend call failed.", e);
        }
    }
}
