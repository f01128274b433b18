/*
 * Carries the outcome of a service call: a success flag, the name of the service, and a message.
 */
package com.telnedex.flyco.model;

/**
 * Model for broadcasting the api response
 */
public class BroadcastModel
{
    boolean isSuccessful;
    String message;
    String intentService;

    /**
     * Sets the message to an empty string rather than null, so getMessage is never null for
     * objects built here.
     */
    public BroadcastModel(boolean isSuccessful, String intentService)
    {
        this.isSuccessful = isSuccessful;
        this.intentService = intentService;
        message = "";
    }
    /**
     * Stores msg as passed, so getMessage returns null if null was given.
     */
    public BroadcastModel(boolean isSuccessful, String intentService,String msg)
    {
        this.isSuccessful = isSuccessful;
        this.intentService=intentService;
        message = msg;
    }

    public boolean isSuccessful()
    {
        return isSuccessful;
    }


    public String getMessage()
    {
        return message;
    }

    public String getIntentService() {
        return intentService;
    }
}
