package com.project.materialmessaging.caches;

/**
 * Transport of a message row in a thread (the MmsSms "transport_type" column).
 */
public enum MessageType {SMS, MMS}
