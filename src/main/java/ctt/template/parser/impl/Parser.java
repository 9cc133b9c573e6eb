/*
 * Turns template text into a tree of DefaultToken nodes and returns the children of a MAIN root.
 * parse() calls nextToken() to cut the text at each delimiter, so pieces alternate between literal
 * text and tag contents. Tags go through a fixed chain of handlers, and each handler adds a node
 * to the child list of the block on top of blockElements. if and loop push their node so later
 * tokens nest inside it, end pops it, and else switches the top block to its else branch. All of
 * this is instance state that parse() resets, so two parses on one instance cannot run at the same
 * time.
 */
package ctt.template.parser.impl;

import java.text.ParseException;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ctt.template.parser.impl.DefaultToken.TokenType;
import ctt.template.parser.impl.Operant.EmptyOperant;
import ctt.template.parser.impl.Operant.OperantType;
import ixdeLia.string.StringUtil;

final class Parser
{
        
    private static final String     LOOP_OPEN_KEYWORD     = "loop";
    private static final String     LOOP_IN_NAME          = " as ";
    
    /**
     * Separates an optional loop label from the loop header, e.g. "outer" in "loop items : outer".
     * loop() splits it off before looking for LOOP_IN_NAME.
     */
    private static final String     LOOP_NAME             = ":";
    
    private static final String     BLOCKEND_KEYWORD      = "end";
    private static final String     IF_KEYWORD            = "if";
    private static final String     ELSE_KEYWORD          = "else";
    
    private static final String     NULL_KEYWORD          = "null";
    private static final String     EMPTY_KEYWORD         = "empty";
    
    private static final String     TRUE_KEYWORD          = "true";
    private static final String     FALSE_KEYWORD         = "false";
    
    private static final String     SET_KEYWORD           = "set";
    
    private static final String     IMPORT_KEYWORD        = "IMPORT";
    
    /**
     * For "a ? b : c" the groups are "a ", "b " and "c". For the Elvis form "a ?: c", group 2 does
     * not match. The lazy first group splits at the first '?'. Without (?s), '.' stops at a line
     * break, so a tag that spans lines never matches.
     */
    private static final Pattern    TENARY_PATTERN        = Pattern.compile("(.*?)\\?\\s*?(.+?)?:\\s*(.*)");
    
    /**
     * Holds the text not yet consumed. nextToken() shortens it on each call and parse() stops when
     * it is empty.
     */
    private String                  template              = "";
    private String                  delimter              = "";
    
    /**
     * True after an opening delimiter, so the next delimiter found closes a tag rather than
     * opening one.
     */
    private boolean                 delimOpen             = false;
    private boolean                 lastTokenIsLiteral    = false;
    
    private String                  token                 = "";
    private int                     lineCounter           = 1;
    /**
     * Holds the length of the current token's last line, not a running column; see nextToken().
     */
    private long                    columnCounter         = 1;
    
    /**
     * Stack of open blocks with the MAIN root at the bottom. blockend() never pops the root, so
     * the innermost open block is always at the top.
     */
    private Stack<DefaultToken>     blockElements         = new Stack<DefaultToken>();
    
    /**
     * Finds the operator in a condition. At each position "==" and "!=" are tried before the
     * single characters, and the leftmost match wins.
     */
    private Pattern                 operator              = Pattern.compile("(==|!=|<|>|%)");
    
    /**
     * Resets all per-call state and pushes a MAIN root, so every later token has an open block to
     * attach to. Line and column counters start again too.
     */
    public List<Token> parse(String tmp, String del) throws ParseException {
        template = "";
        delimter = "";
        
        blockElements = new Stack<DefaultToken>();
        blockElements.push(new DefaultToken(TokenType.MAIN, "", ""));
        
        delimOpen = false;
        lastTokenIsLiteral = false;
        
        token = "";
        lineCounter = 1;
        columnCounter = 1;
        
        template = tmp;
        delimter = del;
        
        while (!"".equals(template)) {
            nextToken();
            
            if (lastTokenIsLiteral) {
                // An empty literal comes from a delimiter at the very start or from two tags back
                // to back, and adds no node.
                if ("".equals(token)) {
                    continue;
                }
                if (blockElements.size() == 0) {
                    throw new ParseException(
                            "Error on Line " + lineCounter + " Column " + columnCounter
                                    + ": Too many ENDs in template.",
                            lineCounter);
                }
                blockElements.peek()
                        .validChildList()
                        .add(new DefaultToken(TokenType.LITERAL, "", token));
                
            } else {
                // The first handler that accepts the token wins, so order matters. variable()
                // accepts anything and must stay last. A keyword counts only as the token's first
                // word, and ternary() is tried before set() and variable().
                if (!blockend() && !loop() && !_if() && !_else()
                        && !ternary()
                        && !set() && !variable()) {
                    throw new ParseException(
                            "Unrecognized token " + token, lineCounter);
                }
            }
        }
        
        // Only the root may remain; each if or loop without a matching end leaves an extra entry.
        if (blockElements.size() > 1) {
            throw new ParseException("Too few ENDS in Template.", lineCounter);
        }
        if (blockElements.size() < 1) {
            throw new ParseException("Too many ENDS in Template.", lineCounter);
        }
        
        // The root node itself is dropped; callers get its child list, with literals, tags and
        // nested blocks in template order.
        return blockElements.pop().validChildList();
    }
    
    private void nextToken() {
        
        // With delimiter "$" and text "Hi $name$!", calls yield the literal "Hi ", then the tag
        // "name", then the literal "!". The third call finds no delimiter and takes the rest of
        // the text.
        int idx = template.indexOf(delimter);
        
        if (idx == -1) {
            // no further delimiter found, the rest is literal text
            token = template;
            template = "";
            lastTokenIsLiteral = true;
            
        } else {
            // Text before an opening delimiter is literal, and text before a closing one is a tag.
            // The toggle then flips the state for the next call.
            lastTokenIsLiteral = !delimOpen;
            if (delimOpen) {
                delimOpen = false;
            } else {
                delimOpen = true;
            }
            token = template.substring(0, idx);
            // Resumes one character past the delimiter's start, which covers the whole delimiter
            // when it is a single character, as in "$".
            template = template.substring(idx + 1);
        }
        int lastN = 0;
        for (int i = 0; i < token.length(); i++) {
            if (token.charAt(i) == '\n') {
                lastN = i;
                lineCounter++;
            }
        }
        // For the token "ab\ncd", lastN is 2 and the column becomes the length of "\ncd", which is
        // 3. A token without a newline uses its whole length.
        columnCounter = token.substring(lastN).length();
    }
    
    private boolean ternary() throws ParseException {
        
        // matches() needs the whole token to fit the pattern, so a token with no '?' followed
        // later by ':' falls through to set() and variable().
        Matcher match = TENARY_PATTERN.matcher(token);
        if (!match.matches()) {
            return false;
        }
        
        String cond = StringUtil.trimNullToEmpty(match.group(1));
        String trueExp = StringUtil.trimNullToEmpty(match.group(2));
        String falseExp = StringUtil.trimNullToEmpty(match.group(3));
        
        if (StringUtil.isEmpty(cond)) {
            throw new ParseException("Missing conditional in tenary token '" + token + "'", lineCounter);
        }
        
        if (StringUtil.isEmpty(falseExp)) {
            throw new ParseException("Missing false expression in tenary token '" + token + "'", lineCounter);
        }
        
        // With no true part, "x ?: 'none'" becomes the test x != empty, and it prints x itself
        // when the test holds. Otherwise the condition may hold an operator, e.g. "a == 1 ? 'yes'
        // : 'no'".
        Operation op = null;
        if (StringUtil.isEmpty(trueExp)) {
            Operant elvisVar = operant(cond);
            op = new Operation(elvisVar, operant(EMPTY_KEYWORD), Operator.NOTEQ);
        } else {
            op = extractOperation(cond);
        }
        
        // The ternary node is complete in one tag, so it is added to the current block but never
        // pushed and needs no end.
        DefaultToken _if = new DefaultToken(TokenType.IF, op);
        
        if (!StringUtil.isEmpty(trueExp)) {
            _if.validChildList().add(operantToToken(operant(trueExp)));
        } else {
            _if.validChildList().add(operantToToken(op.getLhand()));
        }
        
        // The second add comes after setReturnElseBranch(true), the same switch _else() uses, so
        // the false expression becomes the else child.
        _if.setReturnElseBranch(true);
        _if.validChildList().add(operantToToken(operant(falseExp)));
        
        blockElements.peek().validChildList().add(_if);
        
        return true;
    }
    
    /**
     * Turns a ternary branch into a printable node: a variable reference, or a literal holding the
     * constant's text. operant() builds only CONSTANT or VARIABLE, so the default case does not
     * arise from calls in this class.
     */
    private DefaultToken operantToToken(Operant oprant) {
        DefaultToken t = null;
        switch (oprant.getOperantType()) {
            
        case VARIABLE:
            t = new DefaultToken(TokenType.VARIABLE, oprant.getNamespace(), oprant
                    .getValue()
                    .toString());
            break;
            
        case CONSTANT:
            // The null keyword prints nothing, as a null variable does.
            t = new DefaultToken(TokenType.LITERAL, "", oprant.getValue() == null ? "" : oprant.getValue().toString());
            break;
            
        default:
            break;
        }
        return t;
    }
    
    /**
     * Matches only the exact token "else". It flips the innermost open block so that later
     * children go to its else part until the matching end.
     */
    private boolean _else() {
        if (!token.equals(ELSE_KEYWORD)) {
            return false;
        }
        DefaultToken iftoken = blockElements.pop();
        iftoken.setReturnElseBranch(true);
        blockElements.push(iftoken);
        return true;
    }
    
    private boolean set() throws ParseException {
        if (!startsWithKeyword(SET_KEYWORD)) {
            return false;
        }
        // Overwrites token with the text after the keyword, so later error messages show only that
        // remainder.
        token = token.substring(SET_KEYWORD.length()).trim();
        int idxSpace = token.indexOf(" ");
        if (idxSpace == -1) {
            throw new ParseException(
                    "Error on Line " + lineCounter + " Column " + columnCounter
                            + ": Too few Arguments for '"
                            + SET_KEYWORD
                            + "' missing. Syntax $"
                            + SET_KEYWORD
                            + " var value$ Got:"
                            + token,
                    0);
        }
        // Only the first space separates name and value, so "set greeting 'a b'" gives the name
        // "greeting" and the value "'a b'".
        String varName = token.substring(0, idxSpace).trim();
        String value = token.substring(idxSpace, token.length()).trim();
        
        Operant valOperant = operant(value);
        
        DefaultToken setToken = new DefaultToken(TokenType.SET, varName, valOperant);
        if (blockElements.size() == 0) {
            throw new ParseException(
                    "Error on Line " + lineCounter + " Column " + columnCounter
                            + ": Too many Ends in Template.",
                    lineCounter);
        }
        blockElements.peek().validChildList().add(setToken);
        return true;
    }
    
    private boolean _if() throws ParseException {
        if (!startsWithKeyword(IF_KEYWORD)) {
            return false;
        }
        // "if a == b" leaves " a == b". The surrounding spaces are trimmed later in operant().
        String tmp = token.substring(IF_KEYWORD.length(), token.length());
        Operation operation = extractOperation(tmp);
        
        DefaultToken iftoken = new DefaultToken(TokenType.IF, operation);
        if (blockElements.size() == 0) {
            throw new ParseException(
                    "Error on Line " + lineCounter + " Column " + columnCounter
                            + ": Too many Ends in Template.",
                    lineCounter);
        }
        
        blockElements.peek().validChildList().add(iftoken);
        // Pushed after being added, so tokens up to the matching end or else become its children.
        blockElements.push(iftoken);
        return true;
    }
    
    /**
     * Splits the text at the first operator found, ignoring quotes. "count % 2" becomes count
     * DIVISIBLE 2, and a bare "flag" becomes flag == true.
     */
    private Operation extractOperation(String opToken) throws ParseException {
        Matcher findOp = operator.matcher(opToken);
        Operation operation;
        if (findOp.find()) {
            String strOP = findOp.group();
            
            Operator op = null;
            if ("==".equals(strOP)) {
                op = Operator.EQ;
            } else if ("!=".equals(strOP)) {
                op = Operator.NOTEQ;
            } else if ("<".equals(strOP)) {
                op = Operator.LESS;
            } else if (">".equals(strOP)) {
                op = Operator.GREATER;
            } else if ("%".equals(strOP)) {
                op = Operator.DIVISIBLE;
            } else {
                throw new ParseException(
                        "Error on Line " + lineCounter + " Column " + columnCounter
                                + ": No valid operator ("
                                + strOP + ") in token: " + token,
                        lineCounter);
            }
            
            // indexOf finds the same spot as the match, because an earlier copy of strOP would
            // itself have been the leftmost match.
            String strLeftO = opToken.substring(0, opToken.indexOf(strOP));
            String strRightO = opToken.substring(opToken.indexOf(strOP) + strOP.length());
            
            Operant leftO = operant(strLeftO);
            Operant rightO = operant(strRightO);
            
            operation = new Operation(leftO, rightO, op);
        } else {
            // no operator... means true is nesesary for if
            Operant left = operant(opToken);
            Operant right = operant(TRUE_KEYWORD);
            operation = new Operation(left, right, Operator.EQ);
        }
        return operation;
    }
    
    /**
     * Classifies one side of an expression. A quoted value is a string constant. A run of digits
     * with at most one '.' or ',' is a number. A null, empty, true or false keyword, in any case,
     * is a constant. Anything else is a variable.
     */
    private Operant operant(String operant) throws ParseException {
        operant = operant.trim();
        if (operant.isEmpty()) {
            throw new ParseException(
                    "Error on Line " + lineCounter + " Column " + columnCounter
                            + ": Missing operand in token: " + token,
                    lineCounter);
        }
        
        boolean constant = operant.startsWith("'") && operant.endsWith("'");
        Object objOperant;
        
        if (!constant) {
            
            boolean number = true;
            boolean isDouble = false;
            // "12" gives Long 12 and "1,5" gives Double 1.5. "1.2.3" fails on its second dot and
            // becomes a variable. A digit run too large for a long makes Long.parseLong throw
            // NumberFormatException, which is not caught here.
            for (char cur : operant.toCharArray()) {
                if (Character.isDigit(cur)) {
                    continue;
                } else if ((cur == ',' || cur == '.') && !isDouble) {
                    isDouble = true;
                    continue;
                }
                number = false;
                break;
            }
            if (number) {
                if (isDouble) {
                    objOperant = Double.parseDouble(operant.replace(',', '.'));
                } else {
                    objOperant = Long.parseLong(operant);
                }
                constant = true;
            } else {
                objOperant = operant;
            }
        } else {
            objOperant = operant.substring(1, operant.length() - 1);
        }
        // The keyword checks look at the text with its quotes still on, so "'null'" stays the
        // four-letter string and only a bare null becomes the null constant.
        if (NULL_KEYWORD.equals(operant.toLowerCase().trim())) {
            constant = true;
            objOperant = null;
        }
        if (EMPTY_KEYWORD.equals(operant.toLowerCase().trim())) {
            constant = true;
            objOperant = EmptyOperant.EmptyOperant;
        }
        if (TRUE_KEYWORD.equals(operant.toLowerCase().trim())) {
            constant = true;
            objOperant = true;
        }
        if (FALSE_KEYWORD.equals(operant.toLowerCase().trim())) {
            constant = true;
            objOperant = false;
        }
        if (constant) {
            return new Operant(OperantType.CONSTANT, objOperant);
        }
        
        String strOperant = (String) objOperant;
        // Only the first dot splits the name: "user.name" gives namespace "user" and variable
        // "name", and "a.b.c" gives "a" and "b.c".
        int idx = strOperant.indexOf('.');
        String namespace = "";
        String variable = strOperant;
        
        if (idx != -1) {
            namespace = strOperant.substring(0, idx);
            variable = strOperant.substring(idx + 1, strOperant.length());
        }
        
        return new Operant(OperantType.VARIABLE, namespace, variable);
    }
    
    /**
     * True when the token is the keyword alone or its first word, so "settings" is no "set".
     */
    private boolean startsWithKeyword(String keyword) {
        return token.matches("(?s)" + keyword + "(\\s.*)?");
    }
    
    private boolean blockend() throws ParseException {
        // Matches only the exact token "end".
        if (!token.equals(BLOCKEND_KEYWORD)) {
            return false;
        }
        
        // The root must stay at the bottom of the stack, so an end with no open if or loop fails
        // here.
        if (blockElements.size() == 1) {
            throw new ParseException(
                    "Error on Line " + lineCounter + " Column " + columnCounter
                            + ": Too many Ends in Template.",
                    lineCounter);
        }
        blockElements.pop();
        
        return true;
    }
    
    /**
     * Fallback for every tag no other handler took, including an empty tag between two adjacent
     * delimiters, which gives an empty name. The name splits at the first dot as in operant().
     */
    private boolean variable() throws ParseException {
        int idx = token.indexOf('.');
        String namespace = "";
        String variable = token;
        
        if (idx != -1) {
            namespace = token.substring(0, idx);
            variable = token.substring(idx + 1, token.length());
        }
        if (blockElements.size() == 0) {
            throw new ParseException(
                    "Error on Line " + lineCounter + " Column " + columnCounter
                            + ": Too many Ends in Template.",
                    lineCounter);
        }
        blockElements.peek()
                .validChildList()
                .add(new DefaultToken(TokenType.VARIABLE, namespace, variable));
        return true;
    }
    
    private boolean findImport() throws ParseException {
        int idx = token.indexOf(IMPORT_KEYWORD);
        
        if (idx == -1) {
            return false;
        }
        
        return true;
    }
    
    private boolean loop() throws ParseException {
        if (!startsWithKeyword(LOOP_OPEN_KEYWORD)) {
            return false;
        }
        
        DefaultToken loopToken = null;
        
        // "loop user.items as item : outer" leaves "user.items as item : outer". The label "outer"
        // is cut off first, then " as " gives the element name "item" and the source user.items.
        // Without " as ", a plain LOOP over the named variable is built.
        String identifier = token.substring(LOOP_OPEN_KEYWORD.length(), token.length()).trim();
        
        int loopNameIDX = identifier.indexOf(LOOP_NAME);
        String loopName = null;
        if (loopNameIDX != -1) {
            loopName = identifier.substring(loopNameIDX + 1, identifier.length()).trim();
            identifier = identifier.substring(0, loopNameIDX).trim();
        }
        
        // The search is for " as " in lower case with single spaces on both sides, and the
        // identifier is already trimmed, so "loop as x" does not count as the for-each form.
        int colonIDX = identifier.indexOf(LOOP_IN_NAME);
        if (colonIDX == -1) {
            int idx = identifier.indexOf('.');
            
            String namespace = "";
            String variable = identifier;
            
            if (idx != -1) {
                namespace = identifier.substring(0, idx);
                variable = identifier.substring(idx + 1, identifier.length());
            }
            loopToken = new DefaultToken(TokenType.LOOP, namespace, variable, null, loopName);
        } else {
            
            String inName = identifier.substring(colonIDX + LOOP_IN_NAME.length(), identifier.length()).trim();
            
            identifier = identifier.substring(0, colonIDX).trim();
            int idx = identifier.indexOf('.');
            
            String namespace = "";
            String variable = identifier;
            
            if (idx != -1) {
                namespace = identifier.substring(0, idx);
                variable = identifier.substring(idx + 1, identifier.length());
            }
            loopToken = new DefaultToken(TokenType.FOREACH_LOOP, namespace, variable, inName, loopName);
            
        }
        if (blockElements.size() == 0) {
            throw new ParseException(
                    "Error on Line " + lineCounter + " Column " + columnCounter
                            + ": Too many Ends in Template.",
                    lineCounter);
        }
        
        blockElements.peek().validChildList().add(loopToken);
        // Like _if(), pushed so the body up to the matching end nests inside the loop node.
        blockElements.push(loopToken);
        return true;
    }
}
