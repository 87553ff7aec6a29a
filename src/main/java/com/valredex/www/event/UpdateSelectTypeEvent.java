/*
 * Carries both values as plain strings; SettingActivity's subscriber does not read them and
 * instead reloads the settings from the server.
 */
package com.valredex.www.event;

/**
 * Posted on RxBus when the shop's rider delivery changed: the freight mode ("0" none picked, "1" to
 * "5") and whether rider delivery is open ("1") or closed ("0").
 */
public class UpdateSelectTypeEvent {
    public String freight_mode;
    public String is_openrider;

    public UpdateSelectTypeEvent(String freight_mode, String is_openrider) {
        this.freight_mode = freight_mode;
        this.is_openrider = is_openrider;
    }
}
