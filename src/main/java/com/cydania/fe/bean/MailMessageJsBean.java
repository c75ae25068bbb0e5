/*
 * Converts a mail message between JSON text and public fields through one shared Jackson mapper,
 * and reports unparsable input as WebException.
 */
package com.cydania.fe.bean;

import com.cydania.fe.WebException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

// A mail message as the client and the backend send it in JSON.
public class MailMessageJsBean
{
    private static final ObjectMapper mapper = new ObjectMapper();

    public String guid;
    public String sender;
    public String receiver;
    public String subject;
    public String content;

    public static MailMessageJsBean fromJsonString(String jsonStr) throws WebException
    {
        try {
            // The default mapper rejects unknown properties, so JSON with an extra member also
            // ends up as WebException.
            return mapper.readValue(jsonStr, MailMessageJsBean.class);
        } catch (IOException e) {
            throw new WebException("Invalid MailMessage.", e);
        }
    }

    public String toJsonString() throws IOException
    {
        // Unset fields are written as JSON null.
        return mapper.writeValueAsString(this);
    }
}
