package ixdeLia.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ixdeLia.collection.AList;

public class ReflectionUtilsTest {

	@Retention(RetentionPolicy.RUNTIME)
	@interface Label {
		String value() default "none";
	}

	/**
	 * PLUS has a body, so its runtime class is an anonymous subclass of Op, while MINUS is an
	 * instance of Op itself. The enum lookups must resolve both to Op.
	 */
	enum Op {
		PLUS {
			int apply(int a) {
				return a;
			}
		},
		MINUS;
		int apply(int a) {
			return -a;
		}
	}

	static class Base {
		/**
		 * This static field appears only when statics are requested, as in the super_to_sub call
		 * below.
		 */
		static int counter = 1;
		private String name = "base";
	}

	static class Inner {
		String v;

		Inner(String v) {
			this.v = v;
		}

		public String toString() {
			return "I" + v;
		}
	}

	public static class Child extends Base {
		@Label("first")
		Inner first = new Inner("1");
		Inner second = new Inner("2");
		List<String> list;
		Map<String, Integer> map;

		public String greet(String who) {
			return "hi " + who;
		}
	}

	static class Names {
		String[] names = { "x", "y" };
	}

	static class Box {
		Names held = new Names();
	}

	static class Nested {
		List<List<String>> rows;
		Map<String, ? extends Number> any;
	}

	private static List<String> names(java.util.Collection<java.lang.reflect.Field> fields) {
		List<String> names = new ArrayList<String>();
		for (java.lang.reflect.Field f : fields) {
			names.add(f.getName());
		}
		return names;
	}

	@Test
	public void findsFieldsAndHierarchy() {
		assertEquals(Arrays.asList(Child.class, Base.class, Object.class), ReflectionUtils.getClassHierachy(Child.class));
		// By default, Child's own fields come first, then the inherited private name. The static
		// counter is left out.
		assertEquals(Arrays.asList("first", "second", "list", "map", "name"), names(ReflectionUtils.findAllDeclaredFields(Child.class)));
		// super_to_sub lists Base's fields before Child's, and the flags here include the static
		// counter.
		assertEquals(Arrays.asList("counter", "name", "first", "second", "list", "map"),
				names(ReflectionUtils.findAllDeclaredFields(Child.class, true, false, true, ReflectionUtils.Direction.super_to_sub)));
		// With these flags, the inherited name is left out and only Child's own fields remain.
		assertEquals(Arrays.asList("first", "second", "list", "map"),
				names(ReflectionUtils.findAllDeclaredFields(Child.class, false, false, false, ReflectionUtils.Direction.sub_to_super)));
	}

	@Test
	public void recognisesEnums() {
		assertTrue(ReflectionUtils.isEnumValue(Op.PLUS));
		assertSame(Op.class, ReflectionUtils.getEnumClassOfValueOrNull(Op.PLUS));
		assertTrue(ReflectionUtils.isEnumClass(Op.MINUS.getClass()));
		assertFalse(ReflectionUtils.isEnumValue("PLUS"));
		assertNull(ReflectionUtils.getEnumClassOrNull(String.class));
	}

	@Test
	public void findsAndCallsMethods() {
		assertEquals("greet", ReflectionUtils.getMethodOrNull(Child.class, "greet", String.class).getName());
		// Parameter types must match exactly, so Object.class does not find greet(String).
		assertNull(ReflectionUtils.getMethodOrNull(Child.class, "greet", Object.class));
		assertTrue(ReflectionUtils.hasMethod(Child.class, "greet", String.class));
		assertFalse(ReflectionUtils.hasMethod(Child.class, "GREET", String.class));
		assertTrue(ReflectionUtils.hasMethodIgnoreCase(Child.class, "GREET", String.class));
		assertEquals("hi you", ReflectionUtils.callMethod(new Child(), "greet", "you"));
		try {
			// An Integer argument fits no greet overload, so the call must throw.
			ReflectionUtils.callMethod(new Child(), "greet", 1);
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void readsAndWritesFields() throws Exception {
		assertSame(String.class, ReflectionUtils.getElementType(Child.class.getDeclaredField("list")));
		// For a Map, the value type Integer is reported, not the key type.
		assertSame(Integer.class, ReflectionUtils.getElementType(Child.class.getDeclaredField("map")));
		// A non-generic field reports its own class.
		assertSame(Inner.class, ReflectionUtils.getElementType(Child.class.getDeclaredField("first")));
		// Only the outer type argument is returned as a raw class: List, not String.
		assertSame(List.class, ReflectionUtils.getElementType(Nested.class.getDeclaredField("rows")));
		// A wildcard resolves to its upper bound, Number.
		assertSame(Number.class, ReflectionUtils.getElementType(Nested.class.getDeclaredField("any")));
		Child c = new Child();
		assertEquals("base", ReflectionUtils.getValueOfField(c, "name"));
		ReflectionUtils.setValueOfField(c, "name", "set");
		assertEquals("set", ReflectionUtils.getValueOfField(c, "name"));
		assertTrue(ReflectionUtils.canAccessField(c, "name"));
		assertFalse(ReflectionUtils.canAccessField(c, "nothing"));
		// A null element yields a null value instead of failing, and input order is kept.
		assertEquals(Arrays.asList("set", null, "base"), new ArrayList<Object>(ReflectionUtils.getValuesOfField(Arrays.asList(c, null, new Child()), "name")));
		assertEquals("first", ReflectionUtils.getAnnotationOrDefault(Child.class.getDeclaredField("first"), Label.class).value());
		// Without the annotation, a default instance is returned whose value() is the declared
		// default "none".
		assertEquals("none", ReflectionUtils.getAnnotationOrDefault(Child.class.getDeclaredField("second"), Label.class).value());
	}

	@Test
	public void toStringByDepth() {
		Child c = new Child();
		// The default depth prints field values with their own toString (I1). Static fields are
		// not printed.
		assertEquals("Child{ first=I1,second=I2,list=null,map=null,name=base}", ReflectionUtils.toString(c));
		// Depth 2 descends into Inner, and the trailing names exclude those fields from the
		// output.
		assertEquals("Child{ first=Inner{ v=1},second=Inner{ v=2},name=base}", ReflectionUtils.toString(c, 2, "list", "map"));
		// A negative depth also descends into Inner here.
		assertEquals("Child{ first=Inner{ v=1},second=Inner{ v=2}}", ReflectionUtils.toString(c, -1, "list", "map", "name"));
		assertEquals("null", ReflectionUtils.toString(null));
		// Array fields are printed in list form at any depth.
		assertEquals("Box{ held=Names{ names=[x, y]}}", ReflectionUtils.toString(new Box(), 3));
		String jdkFields = ReflectionUtils.toString(new AList<String>("a"), 1);
		// JDK fields that reflection cannot open are printed with a marker instead of failing the
		// whole call.
		assertTrue(jdkFields, jdkFields.startsWith("AList{ ") && jdkFields.contains("size=@@NotAccessible@@"));
	}

	@Test
	public void parsesTypeDeclarations() throws Exception {
		Type plain = Type.fromClassDeclaration("String");
		assertFalse(plain.isArray() || plain.isGeneric());
		// Parsing the same declaration twice returns the same instance.
		assertSame(plain, Type.fromClassDeclaration("String"));
		Type array = Type.fromClassDeclaration("java.io.File[]");
		assertTrue(array.isArray());
		assertEquals("java.io.File", array.getClassName());
		Type nested = Type.fromClassDeclaration("java.util.List<java.util.Set<Integer>>");
		// Only direct type arguments are counted, so the nested Set<Integer> counts as one.
		assertEquals(1, nested.getNumberOfGenericTypes());
		assertEquals("Integer", nested.getGenericFromIndex(0).getGenericFromIndex(0).getClassName());
		// An index past the last argument gives null, not an exception.
		assertNull(nested.getGenericFromIndex(1));
		assertEquals("java.util.List<java.util.Set<Integer>>", nested.toString());
		assertEquals("Collection<String>[]", Type.fromClassDeclaration("Collection<String>[]").getTypeDef());
		Type pair = Type.fromClassDeclaration("java.util.Map<java.util.List<Long>, java.util.Map<String,Integer>>");
		assertEquals(2, pair.getNumberOfGenericTypes());
		// The space after the comma is dropped in the normalised declaration.
		assertEquals("java.util.Map<java.util.List<Long>,java.util.Map<String,Integer>>", pair.getTypeDef());
		// Each malformed declaration must raise ParseException.
		for (String bad : new String[] { "List<", "List<>", "a b", "List<>" }) {
			try {
				Type.fromClassDeclaration(bad);
				fail(bad);
			} catch (ParseException expected) {
			}
		}
	}
}
