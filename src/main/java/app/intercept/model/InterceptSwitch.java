/*
 * Plain holder for one on/off interception switch state.
 */
package app.intercept.model;

public class InterceptSwitch
{
	public boolean enabled;
}
