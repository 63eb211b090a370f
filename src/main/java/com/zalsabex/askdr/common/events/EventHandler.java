/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package com.zalsabex.askdr.common.events;

public class EventHandler {
}
