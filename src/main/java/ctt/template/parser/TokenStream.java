package ctt.template.parser;

import ctt.template.parser.impl.Token;

import java.util.List;

/**
 * Sequence of tokens produced by a parser for a template
 */
public interface TokenStream extends Iterable<Token> {

    /**
     * Returns a copy of this token stream as a new list. If you use these tokens
     * for other purpose as for program generation, <b>you are using this
     * library outside of its intended purpose!</b> This method is intended for
     * easy inspection and manipulation of the token stream.
     *
     * @return a new list containing the tokens
     */
    public List<Token> copyToList();
}
