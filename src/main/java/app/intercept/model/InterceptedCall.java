/*
 * Plain holder for an intercepted number and its time, defaulting to empty and zero.
 */
package app.intercept.model;

public class InterceptedCall
{
	public String number = "";
	public long timestamp = 0L;
}
