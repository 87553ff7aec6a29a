package com.valredex.www.event;

/**
 * Posted on RxBus when the shop's goods or categories have changed, so screens showing them
 * reload.
 */
public class UpGoodsEvent {
}
