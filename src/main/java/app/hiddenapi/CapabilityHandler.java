package app.hiddenapi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Invocation handler for a dynamic proxy. Every call, whatever the method, returns the proxy
 * itself.
 */
public class CapabilityHandler implements InvocationHandler
{
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		try
		{
			String name = method.getName();
			boolean bEquals = 
			"onImsCapabilityStatusChange".equals(name);

		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return proxy;
	}
}
