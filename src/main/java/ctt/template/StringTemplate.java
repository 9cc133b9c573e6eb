package ctt.template;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.Writer;

/**
 * The interface which represents the main template.<br>
 * 
 * The template has a mode to parse the template and it has a mode to fill its
 * data into the template.<br>
 * It follows the following principles.
 * 
 * <ul>
 * <li>Creation is separated from method. Method and Creation is logically split
 * apart.</li>
 * <li>Parsing is separated from filling objects in.
 * 
 * The main parser and the filling of an object in are separated into two
 * distinct modules.<br>
 * The main parser can generate a {@link TokenStream} once, and the
 * {@link TokenStream} can be reused to fill in different objects into the
 * template.<br>
 * only a right template creator may be able to reuse this effectively.
 * </ul>
 * 
 * 
 * @param <D>
 *            The data to fill as a generic type.
 */
public interface StringTemplate<D> extends Serializable {

    /**
     * Method to replace the data in the template with the given new data.
     * 
     * @param data
     *            The given new data.
     */
    public void setData(D data);

    /**
     * Get the template as a string.
     * 
     * 
     * Regardless of whether {@link this#fillTemplate(OutputStream)} was called,
     * this method can simply call the same to create the memory stream and then
     * return that function output stream as a string.
     * 
     * 
     * @return Returns a big string. Do not use this method to generate large
     *         strings otherwise it could choke up memory and make the web app
     *         slow.
     */
    public String fillTemplate();

    /**
     * Convenience and memory efficient method to output the template into an
     * outputstream?
     * 
     * Right now this function is not synchronized.
     * 
     * @param os
     *            The {@link OutputStream} to which to stream the resulting
     *            template mixed with the data.
     * 
     * @throws IOException
     */
    public void fillTemplate(OutputStream os) throws IOException;

    /**
     * Stream and push the template generated into a {@link Writer}.
     * 
     * Push the output into a generic writer.<br>
     * Usually the {@link Writer} could be a {@link System#out}, or
     * {@link HttpServletResponse#getWriter()}. Whatever. This delegation to a
     * method that can use a generic writer is required, inasmuch as it cuts
     * over the creation of Temp files etc.
     * 
     * @param w
     * @throws IOException
     */
    public void fillTemplate(Writer w) throws IOException;
}
