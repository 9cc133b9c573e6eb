package ctt.template.parser;

import java.text.ParseException;

/**
 * Interface for parsers for this template engine. Note that parsers might have
 * state as the TokenStream is available after parsing.
 * 
 * @param <E> type of the string representation of the template (String,char[],...)
 */
public interface Parser<E> {

    /**
     * Parses the template
     * @param template template to be parsed
     * @param delimiter the delimiter string
     * @throws ParseException if any parsing error occurs
     */
    public void parse(E template, String delimiter) throws ParseException;

    /**
     * Gets the TokenStream. Can only successfully be called after the parse
     * method has been called
     * 
     * @return the TokenStream
     */
    public TokenStream getTokenStream();
}
