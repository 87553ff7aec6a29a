package com.valredex.www.event;

/**
 * Posted on RxBus when the user signs out.
 */
public class LoginOutEvent {
}
