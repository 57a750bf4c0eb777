/*
 * Wraps a platform CanvasProperty object made by its static createFloat or createPaint factory,
 * which is found through reflection. Both factories catch any exception, print its stack trace and
 * still return a wrapper. In that case value is null, so callers must check value before passing
 * it on.
 */
package app.hiddenapi;

import android.graphics.Paint;

import app.core.feature.reflect.MethodInvoker;
import app.core.feature.reflect.ReflectClasses;

public class CanvasProperty<T>
{
	/**
	 * Raw platform object; nothing checks it against the type parameter T.
	 */
	public final Object value;

	public CanvasProperty(Object value)
	{
		this.value = value;
	}

	public static CanvasProperty<Float> createFloatProperty(float value)
	{
		Object obj = null;
		try
		{
			Class<?> cls = ReflectClasses.loadClass("android.graphics.CanvasProperty");

			// A null receiver is passed because the factory is static; the float is boxed into the
			// argument array to match float.class.
			obj = MethodInvoker.invoke(MethodInvoker.findMethod(cls, 
									"createFloat", 
									new Class[]{float.class}), 
										 null, 
										 new Object[]{value});

		} catch (Exception obj_exp) {
			obj_exp.printStackTrace();
		}
		// Reached on failure too, then wrapping null.
		return new CanvasProperty<>(obj);
	}

	public static CanvasProperty<Paint> createPaintProperty(Paint value)
	{
		Object obj = null;
		try
		{
			Class<?> cls = ReflectClasses.loadClass("android.graphics.CanvasProperty");

			obj = MethodInvoker.invoke(MethodInvoker.findMethod(cls, 
									"createPaint", 
									new Class[]{Paint.class}), 
										 null, 
										 new Object[]{value});

		} catch (Exception obj_exp) {
			obj_exp.printStackTrace();
		}
		return new CanvasProperty<>(obj);
	}
}
