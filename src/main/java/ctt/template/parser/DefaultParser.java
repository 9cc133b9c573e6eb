/*
 * Parses a template string as soon as it is constructed. It hands the string and the delimiter to
 * Parser20, then wraps the returned token list in a DefaultTokenStream. Each later call to parse
 * replaces the stored stream.
 */
package ctt.template.parser;

import ctt.template.parser.impl.Parser20;

import java.text.ParseException;

/**
 * Parser that turns a template string into a {@link TokenStream}
 */
public class DefaultParser implements Parser<String> {

    private TokenStream tokenStream;

    public DefaultParser(String template, String delim) throws ParseException {
        parse(template, delim);
    }

    @Override
    public void parse(String template, String delimiter) throws ParseException {
        tokenStream = new DefaultTokenStream(new Parser20().parse(template, delimiter));
    }

    @Override
    public TokenStream getTokenStream() {
        if(tokenStream==null){
            throw new IllegalStateException("Must call parse before getting stream");
        }
        return tokenStream;
    }
}
