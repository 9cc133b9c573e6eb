/*
 * Creates HeaderParser objects, which strip a leading HEADER block from the template before
 * tokenizing the rest. loadParser reads the text from the named classpath package with IOUtil and
 * then takes the same path as makeParser, which parses at once.
 */
package ctt.template.parser.header;

import ctt.template.parser.ParserFactory;
import ctt.template.parser.impl.HeaderAwareParser;

import java.io.IOException;
import java.text.ParseException;

import ixdeLia.io.IOUtil;

/**
 * Factory for HeaderParsers
 */
public class HeaderAwareParserFactory implements ParserFactory<HeaderAwareParser<String>> {

    @Override
    public HeaderAwareParser<String> loadParser(String pckage, String templateFileName, String delim) throws IOException, ParseException {
        String templateString = IOUtil.readfullyFromCP(pckage, templateFileName);
        return makeParser(templateString, delim);
    }

    @Override
    public HeaderAwareParser<String> makeParser(String template, String delim) throws ParseException {
        return new HeaderParser(template, delim);
    }
}
