/*
 * Fixes the data type to a string-keyed map and wraps each builder in a MapBuilder, so values can
 * be added key by key before filling.
 */
package ctt.template.maker;

import ctt.template.StringTemplateFactory;
import ctt.template.parser.ParserFactory;

import java.util.Map;

public class MapTemplateMaker extends TemplateMaker<Map<String, Object>>{
	public MapTemplateMaker(){
		super();
	}
	public MapTemplateMaker(ParserFactory pf, StringTemplateFactory stf){
		super(pf, stf);
	}
	
	public MapBuilder makeMapBuilder(String template, String delim){
		return new MapBuilder(super.make(template, delim));
	}
	public MapBuilder makeMapBuilderFromCP(String packge, String template, String delim){
		return new MapBuilder(super.makeFromCP(packge, template, delim));
	}
}
