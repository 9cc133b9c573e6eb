package ctt.template.parser.header;

import java.io.IOException;

/**
 * Access to a template's optional header and the text after it.
 */
public interface HeaderAware {

    /**
     * Returns true if a header was found
     * @return true if a header was found
     */
    public boolean containsHeader();

    /**
     * Gives an empty header, not null, when the template has none.
     */
    public Header getHeader() throws IOException;
    /**
     * <p>
     * This method returns the string that was used to initalize the reader
     * minus the header.
     * </p>
     * <p>
     * Hence the header start tag and the header end tag as well as the whole block
     * between including the newline after the header end tag will be stripped. </p>
     *
     * @return the template without the header
     */
    public String getTemplateWithoutHeader() ;
}
