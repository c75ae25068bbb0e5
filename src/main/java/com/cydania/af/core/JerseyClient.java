/*
 * Holds one shared Jersey client and builds request targets under a backend base URL, read from
 * the backend.url system property on every call.
 */
package com.cydania.af.core;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

// The one Jersey client of the web service wrappers.
public class JerseyClient
{
    private static final JerseyClient instance = new JerseyClient();
    private Client client;

    private JerseyClient() {}

    public static JerseyClient getInstance()
    {
        return instance;
    }

    public void initClient()
    {
        client = ClientBuilder.newClient();
    }

    public WebTarget getTarget(String path)
    {
        return client.target(System.getProperty("backend.url", "http://localhost:8081")).path(path);
    }
}
