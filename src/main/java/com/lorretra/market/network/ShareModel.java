/*
 * Declares no methods, so implementers take on no obligations.
 */
package com.lorretra.market.network;

public interface ShareModel {

}
