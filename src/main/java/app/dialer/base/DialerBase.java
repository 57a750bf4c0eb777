/*
 * Abstract base with no members beyond an empty nested callback interface.
 */
package app.dialer.base;

public abstract class DialerBase
{

    public DialerBase()
    {
    }

    public static interface DialerCallback
    {
    }


}
