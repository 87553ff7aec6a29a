package com.valredex.www.event;

/**
 * Posted on RxBus when a push message changes the orders (a new order or a refund request), so the
 * order lists reload.
 */
public class RefreshListEvent {
}
