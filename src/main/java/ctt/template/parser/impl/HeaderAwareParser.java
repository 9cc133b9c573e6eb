/*
 * Combines header awareness and parsing into one generic parser type.
 */
package ctt.template.parser.impl;

import ctt.template.parser.Parser;
import ctt.template.parser.header.HeaderAware;

public interface HeaderAwareParser<E> extends HeaderAware, Parser<E>{

}
