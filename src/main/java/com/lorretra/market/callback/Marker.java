/*
 * Declares no methods, so implementing it only adds a type to test against.
 */
package com.lorretra.market.callback;

public interface Marker {
}
