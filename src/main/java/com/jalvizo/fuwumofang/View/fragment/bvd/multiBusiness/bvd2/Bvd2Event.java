/*
 * Carries a total text string from the bvd2 fragments to EventBus subscribers.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

public class Bvd2Event {
    public Bvd2Event() {
    }

    String value;
    public Bvd2Event(String value) {
        this.value = value;

    }
}
