package com.zero.base.entity;

/**
 * A message posted on EventBus: a code and the object it carries.
 */
public class EventBusMsg {
    /**
     * Identifies the message; obj holds what it carries and is null until set.
     */
    public int what;
    public Object obj;
}
