/*
 * Holds a parser's tokens as a list, for iteration or for a fresh LinkedList copy.
 */
package ctt.template.parser;

import ctt.template.parser.impl.Token;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Default implementation
 */
public class DefaultTokenStream implements TokenStream {

    private List<Token> tokens = new LinkedList<Token>();

    protected DefaultTokenStream() {
    }

    public DefaultTokenStream(List<Token> tokens) {
        // Copies the incoming list, so later changes to the caller's list do not alter this
        // stream.
        this.tokens = new LinkedList<Token>(tokens);
    }

    protected void setTokens(List<Token> tokens) {
        // Stores the given list itself rather than a copy, so the subclass and the caller share
        // it.
        this.tokens = tokens;
    }

    @Override
    public Iterator<Token> iterator() {
        return tokens.iterator();
    }

    @Override
    public List<Token> copyToList() {
        return new LinkedList<Token>(tokens);
    }
}
