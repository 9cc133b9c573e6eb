/*
 * Converts one input into one output, letting any exception propagate.
 */
package ixdeLia.misc;

public interface Transformer<I, O> {
	O transform(I input) throws Exception;
}
