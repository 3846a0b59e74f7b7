package com.app;

/**
 * State of the running session; NetworkClient counts the bytes it receives here.
 */
public final class AppSession {
    public static AppSession instance;
    public int bytesReceived;
}
