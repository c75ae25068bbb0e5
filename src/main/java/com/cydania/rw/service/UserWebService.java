package com.cydania.rw.service;

// Web service wrapper for the backend's User records.
public class UserWebService
{
}
