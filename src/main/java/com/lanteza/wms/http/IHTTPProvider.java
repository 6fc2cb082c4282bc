/*
 * Marker type for HTTP providers; it declares no methods.
 */
package com.lanteza.wms.http;

public interface IHTTPProvider
{
}
