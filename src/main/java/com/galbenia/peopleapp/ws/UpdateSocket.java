package com.galbenia.peopleapp.ws;

/**
 * The backend's update channel; the sign-in screen holds one (no calls are made on it).
 */
public class UpdateSocket {
}
