/*
 * Creates DefaultParser objects, either from a template string or by first reading the named
 * template from the given classpath package through IOUtil. Both paths parse straight away, so a
 * ParseException comes from the factory call itself.
 */
package ctt.template.parser;

import java.io.IOException;
import java.text.ParseException;

import ixdeLia.io.IOUtil;

/**
 * Factory for {@link DefaultParser}
 */
public class DefaultParserFactory implements ParserFactory<Parser<String>> {

    @Override
    public Parser<String> loadParser(String pckage, String templateFileName, String delim)throws IOException, ParseException {
        String templateString = IOUtil.readfullyFromCP(pckage, templateFileName);
        return makeParser(templateString, delim);
    }

    @Override
    public Parser<String> makeParser(String template, String delim) throws ParseException {
        return new DefaultParser(template, delim);
    }    
}
