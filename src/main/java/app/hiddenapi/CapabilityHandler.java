package app.hiddenapi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Invocation handler for a dynamic proxy. hashCode, equals and toString get identity-based
 * results; every other call returns the proxy itself.
 */
public class CapabilityHandler implements InvocationHandler
{
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		try
		{
			String name = method.getName();
			if ("hashCode".equals(name) && (args == null || args.length == 0))
				return System.identityHashCode(proxy);
			if ("equals".equals(name) && args != null && args.length == 1)
				return proxy == args[0];
			if ("toString".equals(name) && (args == null || args.length == 0))
				return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
			boolean bEquals = 
			"onImsCapabilityStatusChange".equals(name);

		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return proxy;
	}
}
