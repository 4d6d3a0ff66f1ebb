/*
 * Empty abstract base type for option holders; it declares no fields or methods of its own.
 */
package com.evnoto.mp.sdk.core.client.options;

public abstract class IOptions {
}
