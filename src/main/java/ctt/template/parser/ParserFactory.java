package ctt.template.parser;

import java.io.IOException;
import java.text.ParseException;

/**
 * Factory interface for {@link Parser}
 */
public interface ParserFactory<E extends Parser> {

    /**
     * Reads the template from the classpath and generates a {@link Parser}
     * for it
     * @param pckage package where the template is located
     * @param templateFileName the filename of the template within the specified
     * package
     * @param delim delimiter used for separating logic from literals
     * @return the {@link Parser} for the template
     * @throws IOException if the template cannot be read
     * @throws ParseException if the template cannot be parsed
     */
    public abstract E loadParser(String pckage, String templateFileName, String delim)throws IOException, ParseException; 

    /**
     * Parses the template and generates a {@link Parser} for it
     *
     * @param template template source code
     * @param delim delimiter used for separating logic from literals
     * @return the {@link Parser} for the template
     * @throws ParseException if the template cannot be parsed
     */
    public abstract E makeParser(String template, String delim) throws ParseException;    
}
