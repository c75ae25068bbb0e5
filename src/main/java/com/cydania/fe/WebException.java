package com.cydania.fe;

// A failed request to the web front end or the backend.
public class WebException extends Exception
{
    public WebException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
