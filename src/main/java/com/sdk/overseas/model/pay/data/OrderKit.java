/*
 * Empty class with no fields or methods; it holds no state and has no behavior.
 */
package com.sdk.overseas.model.pay.data;

public class OrderKit {
}
