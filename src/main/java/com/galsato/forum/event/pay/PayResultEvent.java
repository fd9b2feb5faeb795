/*
 * Immutable payment result holding a code, an order id and a message.
 */
package com.galsato.forum.event.pay;

public class PayResultEvent {
    private final int code;
    private final int orderId;
    private final String message;

    public PayResultEvent(int code, int orderId, String message) {
        this.code = code;
        this.orderId = orderId;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the same field as getCode.
     */
    public int getResultCode() {
        return code;
    }

    /**
     * Returns the same orderId as getOrderId. The two accessor names share one value.
     */
    public int getPayId() {
        return orderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getMessage() {
        return message;
    }
}
