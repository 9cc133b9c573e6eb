/*
 * Fills one template from a map builder and checks a variable, a loop and an if block in a single
 * output.
 */
package ctt.template;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import ctt.template.maker.MapTemplateMaker;

public class MapTemplateMakerTest {

	@Test
	public void fillsVariableLoopAndIf() {
		String text = new MapTemplateMaker()
				.makeMapBuilder("Hello %name%!%loop items as it% [%it%]%end%%if vip% (VIP)%end%", "%")
				.put("name", "Ada")
				.put("items", Arrays.asList("a", "b"))
				.put("vip", true)
				.fill();
		// Each list item yields one " [x]" piece, and vip being true appends " (VIP)".
		assertEquals("Hello Ada! [a] [b] (VIP)", text);
	}
}
