/*
 * Lets code assign an int state to a request object.
 */
package com.lanteza.io;

public interface IIORequest
{
	public void setState(int state);
}
