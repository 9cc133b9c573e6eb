package ixdeLia.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import ixdeLia.collection.AList;

/**
 * Utility class for applying some basic Reflection magic
 *
 */

public class ReflectionUtils {

	public static enum Direction {
		sub_to_super,
		super_to_sub
	}

	/**
	 * Fetch all fields declared in class and all fields from all superclasses
	 * @param cls the class to fetch fields from
	 * @return collection of field objects, including those of superclasses, from most shallow to deepest
	 */
	public static Collection<java.lang.reflect.Field> findAllDeclaredFields(Class cls) {
		// Superclasses are included, non-static only, accessibility unchanged, with the given
		// class's own fields first and Object's last.
		return findAllDeclaredFields(cls, true, false, false, Direction.sub_to_super);
	}

	/**
	 *
	 * @param cls the class to fetch fields from
	 * @param includeSuperclasses do we want to fetch all the fields of all those superclasses?
	 * @param makeAccessible setAccebsible to true or false
	 * @param includeStaticFields include static fields?
	 * @param traversalDirection are we going from superclass or downwards?
	 * @return a Collection over the fields from the class and all its superclasses
	 */
	public static Collection<java.lang.reflect.Field> findAllDeclaredFields(Class cls,
			boolean includeSuperclasses, boolean makeAccessible,
			boolean includeStaticFields, Direction traversalDirection) {
		AList<Class> classes;
		if (includeSuperclasses) {
			classes = getClassHierachy(cls);
		} else {
			classes = new AList<Class>(new Class[]{cls});
		}
		if (traversalDirection == Direction.super_to_sub) {
			// Reversing puts the topmost superclass first, so fields of Object come before those
			// of cls.
			classes.reverse();
		}
		// includeSuperclasses has already been applied when building the class list; the overload
		// below ignores it.
		return findAllDeclaredFields(classes.toArray(Class.class), includeSuperclasses, makeAccessible, includeStaticFields);
	}

	/**
	 * Helper method for traversing the hierachy of a class
	 * @param cls the class to traverse
	 * @return a List of all classes from given class and parent-and-upwards
	 */
	public static AList<Class> getClassHierachy(Class cls) {
		AList<Class> classes = new AList<Class>();
		// Always contains cls itself, even for an interface or primitive, whose superclass is
		// null.
		do {
			classes.add(cls);
			cls = cls.getSuperclass();
		} while (cls != null);
		return classes;
	}

	/**
	 * Fetch fields from a class of declaration
	 * @param classes the classes to fetch fields from
	 * @param includeSuperclasses not used by this method; only the given classes are inspected
	 * @param makeAccessible setAccessible to true, or let as is?
	 * @param includeStaticFields also include static fields?
	 * @return a Collection of fields from given classes
	 */
	public static Collection<java.lang.reflect.Field> findAllDeclaredFields(Class[] classes,
			boolean includeSuperclasses, boolean makeAccessible,
			boolean includeStaticFields) {
		Collection<java.lang.reflect.Field> ret = new ArrayList<java.lang.reflect.Field>();
		for (Class cls : classes) {
			for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
				// Static fields are skipped unless asked for, so toString and default lookups only
				// see instance state.
				if (Modifier.isStatic(field.getModifiers()) && !includeStaticFields) {
					continue;
				}
				if(makeAccessible) {
					// Only ever sets true; passing false leaves the field's accessibility as it
					// was. A field of a module that is not open to this one stays as it was, and
					// reading it then fails.
					field.trySetAccessible();
				}
				ret.add(field);
			}

		}
		return ret;
	}

	/**
	 * Is the object an enum value<br>
	 * (done by checking if its class can be turned into a {@link #getEnumClassOrNull(Class) valid enum}).
	 * @param o
	 * @return true if enum value, else false
	 */
	public static boolean isEnumValue(Object o) {
		if (getEnumClassOfValueOrNull(o) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Check if given class is enum or a constant class of an enum,<br>
	 * done by checking if a {@link getEnumClassOrNull(Class)} can be created on it
	 * @param c
	 * @return true if class is an enum class
	 */
	public static boolean isEnumClass(Class c ) {
		if (getEnumClassOrNull(c) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Take a class and transofrm it into an enum class if it is either an enum class
	 * or a class enclosed by an enum class
	 * @param c Class to transform into an enum, if possible
	 * @return c, transformed to an enum class, or null if not applicable
	 */
	public static Class getEnumClassOrNull(Class c) {
		// Enum constants with bodies are anonymous subclasses whose isEnum() is false, so the
		// enclosing class is checked to reach the enum type.
		if (c.isEnum()) {
			return c;
		} else if (c.getEnclosingClass() != null) {
			// Walks outward through every enclosing class, so a class nested anywhere inside an
			// enum also yields that enum.
			return getEnumClassOrNull(c.getEnclosingClass());
		} else {
			return null;
		}
	}

	/**
	 * If given object is enum, return its class, else null
	 * @param o
	 * @return object's class if applicable else null
	 */
	public static Class getEnumClassOfValueOrNull(Object o) {
		if (o == null) {
			return null;
		}
		return getEnumClassOrNull(o.getClass());
	}

	/**
	 * Does class have a method whose name is similar to given (ignorecase)
	 * and which has the parameter types given
	 * @param cls
	 * @param name
	 * @param paramTypes
	 * @return true if such a method exists, else false
	 */
	public static boolean hasMethodIgnoreCase(Class cls, String name, Class... paramTypes) {
		if (getMethodOrNull(cls, name, false, paramTypes) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Does class have a method whose name is similar to given (casesensitive matching)
	 * and which has the parameter types given
	 * @param cls
	 * @param name
	 * @param paramTypes
	 * @return true if such a method exists, else false
	 */
	public static boolean hasMethod(Class cls, String name, Class... paramTypes) {
		if (getMethodOrNull(cls, name, paramTypes) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Like {@link getMethodOrNull(Class, String, boolean, Class...)} with matchCase = true.
	 * @param cls
	 * @param name
	 * @param paramTypes
	 * @return the matching public method, or null if none
	 */
	public static Method getMethodOrNull(Class cls, String name, Class... paramTypes) {
		return getMethodOrNull(cls, name, true, paramTypes);
	}

	/**
	 * Get a method object corresponding to given name and given parameterTypes
	 * @param cls
	 * @param name
	 * @param matchCase
	 * @param paramTypes
	 * @return the matching public method, or null if none
	 */
	public static Method getMethodOrNull(Class cls, String name, boolean matchCase, Class... paramTypes) {
		try {
			for (Method m : cls.getMethods()) {
				// matchCase false compares names ignoring case; the first public method, inherited
				// ones included, whose parameter types match exactly is returned.
				if (	(matchCase && m.getName().equals(name))
						|| (!matchCase && m.getName().equalsIgnoreCase(name))
						) {
					//name OK, check params
					if (Arrays.equals(m.getParameterTypes(), paramTypes)) {
						return m;
					}
				}
			}
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	/**
	 * Apply a method through reflection<br>
	 * Find the corresponding method by looking at Class of parameters 
	 * @param obj object to run method on
	 * @param name name of method to run
	 * @param params parameters to give method, the class of the methods should correspond to the param class
	 * @return the outcome of the result, or void (null)
	 */
	public static Object callMethod(Object obj, String name, Object... params) {
		AList<Class> paramTypes = new AList<Class>();
		for (Object p : params) {
			// Runtime classes are used, so a primitive parameter is seen as its wrapper and a null
			// parameter throws a NullPointerException here.
			paramTypes.add(p.getClass());
		}
		try {
			// getMethod needs an exact signature match on public methods, so a method taking a
			// supertype or interface of the argument is not found.
			return obj.getClass().getMethod(name, paramTypes.toArray(Class.class)).invoke(obj, params);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Get the class of either an element of a collection/list or the value of map
	 * @param f field to inspect
	 * @return the class of the elements
	 */
	public static Class getElementType(java.lang.reflect.Field f) {
		boolean isCollection = Collection.class.isAssignableFrom(f.getType());
		boolean isMap = Map.class.isAssignableFrom(f.getType());
		// Raw or non-generic fields give back the declared type itself.
		if(!(isCollection || isMap) || ((f.getGenericType() instanceof ParameterizedType) == false)) {
			return f.getType();
		}
		// For a Map, position 1 is the value type, so Map<String,Integer> gives Integer.
		int argPosition = isCollection ? 0 : 1;		
		java.lang.reflect.Type t = ((ParameterizedType)f.getGenericType()).getActualTypeArguments()[argPosition];
		// A wildcard or type variable gives its first bound, a nested parameterized type such as
		// List<List<String>> its raw class.
		if (t instanceof WildcardType) t = ((WildcardType) t).getUpperBounds()[0];
		if (t instanceof TypeVariable) t = ((TypeVariable) t).getBounds()[0];
		if (t instanceof ParameterizedType) t = ((ParameterizedType) t).getRawType();
		return (Class)t;
	}

	/**
	 * Get the value of a field
	 * @param obj the object containing the field
	 * @param fieldName a String name corresponding to the field
	 * @return the value of the field
	 */
	public static Object getValueOfField(Object obj, String fieldName) {
		try {
			return getAccessibleField(obj, fieldName).get(obj);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Set the value of a field
	 * @param obj 		the object containing the target field
	 * @param fieldName the name of the field
	 * @param value		the value to set
	 */
	public static void setValueOfField(Object obj, String fieldName, Object value) {
		try {
			getAccessibleField(obj, fieldName).set(obj, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Is the field accessible<br>
	 * This is done by trying to {@link getValueOfField(Object, String) retrieving} its content<br>
	 * and checking if either exception is thrown or not
	 * @param obj object to inspect
	 * @param fieldName the name of the field
	 * @return true if accessible, else false
	 */
	public static boolean canAccessField(Object obj, String fieldName) {
		try {
			// Any RuntimeException, including a missing field or a null obj, counts as not
			// accessible.
			getValueOfField(obj, fieldName);
		} catch (RuntimeException e) {
			return false;
		}
		return true;
	}

	/**
	 * Retrieve a field object from an object and make it accessible
	 * @param obj object which either contains this class or inherits from an object which do
	 * @param fieldName the name of the field to retrieve
	 * @return an accessible Field object
	 */
	public static java.lang.reflect.Field getAccessibleField(Object obj, String fieldName) {
		return getAccessibleField(obj.getClass(), fieldName);
	}

	/**
	 * Retrieve a field object from an object and make it accessible
	 * @param cls class which either contains this class or inherits from a class which do
	 * @param fieldName the name of the field to retrieve
	 * @return an accessible Field object
	 */
	public static java.lang.reflect.Field getAccessibleField(Class cls, String fieldName) {
		return getField(cls, fieldName, true);
	}

	/**
	 * Retrieve a field object from an object
	 * @param cls class which either contains this class or inherits from a class which do
	 * @param fieldName the name of the field to retrieve
	 * @return a Field object
	 */
	public static java.lang.reflect.Field getField(Class cls, String fieldName) {
		return getField(cls, fieldName, false);
	}

	/**
	 * Retrieve a field object from an object
	 * @param cls class which either contains this class or inherits from a class which do
	 * @param fieldName the name of the field to retrieve
	 * @param makeAccessible setAccessible to true
	 * @return a Field object
	 */
	public static java.lang.reflect.Field getField(Class cls, String fieldName, boolean makeAccessible) {
		java.lang.reflect.Field field = null;
		try {
			field = cls.getDeclaredField(fieldName);
			if (makeAccessible) {
				field.setAccessible(true);
			}
			return field;
		} catch (NoSuchFieldException nsfe) {
			// not declared here, look in the superclass
			if(cls.getSuperclass() != null) {
				return getField(cls.getSuperclass(), fieldName, makeAccessible);
			} else {
				// Reaching the top without a match reports the NoSuchFieldException of the topmost
				// class.
				throw new RuntimeException(nsfe);
			}
		} catch (Exception e) {
			throw new RuntimeException("Not able to get field " + fieldName + " of class " + cls, e);
		}
	}

	/**
	 * Retrieve the values of the field for each of the objects<br>
	 * @param objs the object to get field from
	 * @param fieldName the name of the field to retrieve
	 * @return a List over the values of objs.[fieldName] - note that nulls are returned as null
	 */
	public static Collection<Object> getValuesOfField(Collection<? extends Object> objs, String fieldName) {
		java.lang.reflect.Field field = null;
		Collection<Object> ret = new ArrayList<Object>();
		for(Object obj : objs) {
			if (obj == null) {
				//obj can be null
				ret.add(null);
				continue;
			}
			// The field is resolved from the first non-null element only, so every element is
			// assumed to share that class.
			if(field == null) {
				//only get it once
				field = getAccessibleField(obj, fieldName);
			}
			try {
				ret.add(field.get(obj));
			} catch (Exception e) {
				//not accessible, should not happen since we checked presence
				throw new RuntimeException(e);
			} 
		}
		return ret;
	}

	/**
	 * Do a toString() of an object
	 * @param o object to toString
	 * @param ignore fields to ignore printing
	 * @return the object as String
	 */
	public static String toString(Object o, String... ignore) {
		return toString(o, 0, ignore);
	}

	/**
	 * Do a toString() of an object
	 * @param o object to toString
	 * @param depth how many levels down to toString - 0 = 1 level, -1 = infinite levels, but note that may be circular references and will then crash :(
	 * @param ignore fields to ignore printing
	 * @return the object as String
	 */
	public static String toString(Object o, int depth, String... ignore) {
		if (o == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append("{ ");
		boolean first = true;
		// Lowered once per nesting level, so every field of one object gets the same depth.
		if (depth > 0) {
			depth--;
		}
		for (java.lang.reflect.Field f : findAllDeclaredFields(o.getClass(), true, true, false, Direction.sub_to_super)) {
			if (Arrays.asList(ignore).contains(f.getName())) {
				continue;
			}
			if (first == true) {
				first = false;
			} else {
				sb.append(",");
			}
			sb.append(f.getName()).append("=");
			try {
				Object fieldVal = f.get(o);
				// -1 never decrements and so recurses without limit; a reference cycle then
				// overflows the stack.
				if (depth > 0 || depth == -1) {
					if (fieldVal != null) {
						Class cls = fieldVal.getClass();
						// getPackage() is null for arrays, so they are kept from this test.
						if (!cls.isArray() && (cls.getPackage().getName().startsWith("java")
								|| Collection.class.isAssignableFrom(cls)
								|| cls == Object.class || cls.isPrimitive() || cls == String.class
								|| Number.class.isAssignableFrom(cls) || cls == Boolean.class)) {
							sb.append(fieldVal);
						} else if (cls.isArray()) {
							// Primitive arrays fail the Object[] cast and are also reported as not
							// accessible.
							sb.append(Arrays.toString((Object[])fieldVal));
						} else {
							sb.append(toString(fieldVal, depth, new String[] { }));
						}
					} else {
						sb.append("null");
					}
				} else {
					sb.append(fieldVal);
				}
			} catch (Exception e) {
				// Any failure while reading or printing one field is written inline so the rest of
				// the object still prints.
				sb.append("@@NotAccessible@@");
			}
		}
		return sb.append("}").toString();
	}

	/**
	 * Retrieve the annotation of an element as it is declared - or at least the default values corresponding to it.
	 * @param f AnnotatedElement object we want annotation of
	 * @param annotation class of annotation we want an instance of
	 * @return the declared annotation, or a proxy returning the annotation's default values
	 */
	public static <E extends Annotation> E getAnnotationOrDefault(AnnotatedElement f, Class<E> annotation) {
		if (f.isAnnotationPresent(annotation)) {
			return f.getAnnotation(annotation);
		} else {
			// Without the annotation, a proxy answers every method with its declared default.
			return AnnotationDefaults.of(annotation);
		}
	}

	public final static class AnnotationDefaults implements InvocationHandler {

		public static <A extends Annotation> A of(Class<A> annotation) {
			return (A)Proxy.newProxyInstance(annotation.getClassLoader(), new Class[] {annotation}, new AnnotationDefaults());
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Methods without a default, and toString, yield null; identity stands for equals and
			// hashCode.
			if (method.getName().equals("annotationType")) return proxy.getClass().getInterfaces()[0];
			if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
			if (method.getName().equals("equals")) return proxy == args[0];
			return method.getDefaultValue();
		}

	}

}
