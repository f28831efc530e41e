/*
 * Empty bus event; receiving it makes the controller query the order status, with retries.
 */
package com.veltatix.pay.model;

public class PaySuccessEvent {
}
