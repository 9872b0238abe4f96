package com.project.materialmessaging.caches;

/**
 * Delivery state of an SMS, from the provider's "status" column; anything that is neither failed
 * nor complete counts as pending.
 */
public enum SmsStatus {PENDING, STATUS_FAILED, STATUS_COMPLETE}
