/*
 * Second HTTP provider type; extends IHTTPProvider without adding methods.
 */
package com.lanteza.wms.http;

public interface IHTTPProvider2 extends IHTTPProvider
{
}
