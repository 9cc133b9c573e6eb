/*
 * Turns template text into a tree of Token nodes. parse splits the whole text with a regex into a
 * queue of raw tokens, then walks them with a cursor (token) backed by a history stack, so
 * handlers can look ahead and rewind. Text between directives becomes LITERAL tokens; after each
 * opening delimiter the directive handlers are tried in a fixed order, and each consumes tokens up
 * to its closing delimiter. New nodes go to the block on top of a stack rooted in a MAIN token; if
 * and loop push, end pops. Line and column counts follow the cursor forward and back for error
 * messages.
 */
package ctt.template.parser.impl;

import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ctt.template.parser.impl.DefaultToken.TokenType;
import ixdeLia.functional.Lists;
import ixdeLia.io.IOUtil;
import ixdeLia.string.StringUtil;

/**
 * Basic template parser.
 *
 */
public final class Parser20 {
	
	//Keywords
	private static final String LOOP_OPEN_KEYWORD = "loop";
	/**
	 * Loop syntax is loop items as item : name, where both suffixes are optional and may come in
	 * either order.
	 */
	private static final String LOOP_IN_NAME = "as";
	private static final String LOOP_NAME = ":";
	private static final String BLOCKEND_KEYWORD = "end";
	private static final String IF_KEYWORD = "if";
	private static final String ELSE_KEYWORD = "else";
	/**
	 * These four are matched case-insensitively by operant, and only when unquoted.
	 */
	private static final String NULL_KEYWORD = "null";
	private static final String EMPTY_KEYWORD = "empty";
	private static final String TRUE_KEYWORD = "true";
	private static final String FALSE_KEYWORD = "false";
	private static final String SET_KEYWORD ="set";
	private static final String INCLUDE_KEYWORD ="include";
	
	//token pattern, %1$s is replaced by the delimiter
	private String patternString = "([=,!,>,<]{1,2}+)|(in\\b|not in\\b)|([%%?:]{1})|(\\%1$s)|([\\p{javaDefined}&&[^?:\\s=!<>%%%1$s]]+)|(\\s+)";
	
	
	private String template = "";
	private String delim = "";
	/**
	 * Current token under the cursor; it starts as the empty string, which the first nextToken
	 * pushes as the first history entry.
	 */
	private String token = "";
	/**
	 * Column where the current token starts, advanced by the length of each token passed over and
	 * reset to 0 after one containing a newline.
	 */
	private long columnCnt = 1;
	/**
	 * Open blocks, innermost on top; the bottom entry is the MAIN root whose children parse
	 * returns.
	 */
	private Stack<DefaultToken> stack = new Stack<DefaultToken>();
	/**
	 * Tokens not yet read, in text order; previousToken puts rewound tokens back at the head.
	 */
	private Queue<String> newTokens = new LinkedList<String>();
	/**
	 * Tokens already passed, most recent on top; used for rewinding and for the context shown in
	 * errors.
	 */
	private Stack<String> oldTokens = new Stack<String>();
	private Stack<Long> lineList = new Stack<Long>(); //contains the position of all line breaks as long columnCounts
	private int processedtokenCnt = 0;
	/**
	 * History depth saved by setMark, which resetToMark rewinds to.
	 */
	private int mark = 0;
	
	public List<Token> parse(String temp, String delimter) throws ParseException {

		// The delimiter is part of the pattern, so it is compiled per call.
		Pattern tokenPattern = Pattern.compile(String.format(patternString, delimter));
		Matcher tokenMatcher = tokenPattern.matcher(temp);
		this.template = temp;
		this.delim = "";
		stack = new Stack<DefaultToken>();
		stack.push(new DefaultToken(TokenType.MAIN, "", ""));
		token = "";
		// Nothing of an earlier parse, finished or failed, carries over.
		newTokens.clear();
		oldTokens.clear();
		lineList.clear();
		columnCnt = 1;
		processedtokenCnt = 0;
		mark = 0;
		
		this.delim = delimter;
		// The whole template is tokenized up front; the handlers below only move through this
		// queue.
		while (tokenMatcher.find()) {
			newTokens.add(tokenMatcher.group());
		}
		StringBuilder literals = new StringBuilder();
		while (nextToken()) {
			// Text outside directives, whitespace included, is buffered and flushed as one LITERAL
			// when a directive starts or the input ends.
			if (isDelim()) {
				if (literals.length() > 0) {

					stack.peek().validChildList().add(new DefaultToken(TokenType.LITERAL, "", literals.toString()));
					literals.setLength(0);
				}
				nextNonWSToken("Dangling delim");
				
				// Keyword handlers go first; ternary then looks at the token after the first word
				// and rewinds when that is the closing delimiter, leaving variable to take a plain
				// name between delimiters. A successful handler leaves the cursor on the closing
				// delimiter, which the next nextToken passes over.
				if (blockend() || include() || loop() || _if() || _else() || set() || ternary() || variable()) {}
				else {					
					throwException("Unrecognized token " + token);
				}
			} else {
				literals.append(token);
			}
		}
		if (literals.length() > 0) {
			stack.peek().validChildList().add(new DefaultToken(TokenType.LITERAL, "", literals.toString()));
			
		}
		// Any if or loop still open at the end leaves more than the root on the stack.
		if (stack.size() > 1) {
			throwException("Too few ENDS in Template.");
		} 
		if (stack.size() < 1) {
			throwException("Too many ENDS in Template.");
		}
		return stack.pop().validChildList();
		
	}
	
	/**
	 * Handles include classpath=a.b.page ext=txt, which loads a/b/page.txt from the classpath, or
	 * include file=path; an optional delim=X sets the included text's delimiter, otherwise it
	 * shares this one. A separate Parser20 parses the included text and its top-level tokens are
	 * appended to the current block, so blocks cannot span the two texts.
	 */
	private boolean include() throws ParseException {
		if (!token.equals(INCLUDE_KEYWORD))
			return false;
		String classpath = "classpath";
		String file = "file";
		nextNonWSNoDelimToken("expecting classpath or file parameter");
		String include_template = "";
		String include_delim  = delim;
		String source = token;
		if(!source.equals(classpath) && !source.equals(file)) throwException("expected classpath or file parameter but got:"+token);
		if(!(nextNonWSNoDelimToken() && token.equals("="))) throwException("expecting equals sign '='");
		nextNonWSNoDelimToken("expecting parameter for " +source);
		if (source.equals(classpath)) {
			String templateName = token.replace('.', '/');
			
			if(!(nextNonWSNoDelimToken() && token.equals("ext"))) throwException("expecting file extension parameter i.e 'ext=txt'");
			if(!(nextNonWSNoDelimToken() && token.equals("="))) throwException("expecting equals sign '='");
			nextNonWSNoDelimToken("Expecting file extension parameter");
			String fileExt = token;
			try {
				templateName = templateName + "." + fileExt;
				include_template = IOUtil.fullyFromCPToString(templateName);
			} catch (IOException | RuntimeException io) {
				throwException("could not load '" +templateName + " from classpath. Error: "+io.getMessage());
			}
		} else if (source.equals(file)) {
			try {
				include_template = IOUtil.readFully(token);
			} catch (IOException io) {
				throwException("could not load '" +token + " from file. Error: "+io.getMessage());
			}
		}
		// After the source, either the closing delimiter or the delim parameter follows.
		nextNonWSToken();
		
		if(!isDelim()) {
			if(!token.equals("delim")) throwException("expecting delimiter parameter i.e 'delim=%'");
			if(!(nextNonWSNoDelimToken() && token.equals("="))) throwException("expecting equals sign '='");
			nextNonWSNoDelimToken("expecting delimiter parameter i.e 'delim=%'");
			include_delim = token;
			nextTokenIsDelim("expected end of include declaration");
		}
		
		for (Token t : new Parser20().parse(include_template, include_delim)) {
			stack.peek().validChildList().add(t);
		}
		
		return true;
	}
	
	private boolean isDelim() {
		return delim.equals(token);
	}
	/**
	 * Each recorded newline adds one to the 1-based line number.
	 */
	private int getLineCnt() {
		return lineList.size()+1;
	}
	/**
	 * Saves the current history depth; resetToMark steps back with previousToken until that depth
	 * is reached, undoing any lookahead in between.
	 */
	private void setMark() {
		mark = oldTokens.size();	
	}
	private void resetToMark() {
		while(oldTokens.size() !=mark) {
			previousToken();
		}
	}

	/**
	 * The current token moves into history and its length is added to the column; for each newline
	 * it held, the column reached is pushed to lineList so previousToken can restore it. E.g.
	 * tokens "ab", "\n", "c": columnCnt goes 1, 3, then 4 is pushed and the column is 0 on
	 * reaching "c".
	 */
	private boolean nextToken() {
		if (!newTokens.isEmpty()) {
			
			oldTokens.push(token); 
			token = newTokens.poll();
			processedtokenCnt ++;
			if(!oldTokens.empty()) columnCnt += oldTokens.peek().length();
			if(!oldTokens.empty() && oldTokens.peek().contains("\n")) {
				// one entry a line break, so a run of blank lines counts each line
				for (char c : oldTokens.peek().toCharArray()) if (c == '\n') lineList.push(columnCnt);
				columnCnt = 0;
			}
			return true;
		}
		return false;
	}

	/**
	 * Skips whitespace-only tokens; returns false only when the input runs out.
	 */
	private boolean nextNonWSToken() {
		boolean ret = true;
		while ((ret = nextToken()) && token.trim().length() == 0){
			
		}
		return ret;
	}
	/**
	 * True only when a non-whitespace token exists and it is not the delimiter.
	 */
	private boolean nextNonWSNoDelimToken() throws ParseException {
		if (nextNonWSToken() && !isDelim()) {
			return true;
		}
		return false;
	}
	private void nextNonWSNoDelimToken(String errortext) throws ParseException {
		if (!nextNonWSNoDelimToken())
			throwException(errortext);
	}

	private void nextTokenIsDelim(String errortext) throws ParseException {
		nextNonWSToken(errortext);
		if (!isDelim()) {
			throwException(errortext);
		}
	}
	/**
	 * Always throws; the message carries line, column, the current token and the text of the last
	 * twenty passed tokens, and the line number is also the error offset.
	 */
	private void throwException(String errortext) throws ParseException {
		String lastTokens ="";
		if(oldTokens.size()<20) {
			lastTokens = Lists.join(oldTokens, "");
		} else {
			lastTokens = Lists.join(oldTokens.subList(oldTokens.size()-20,oldTokens.size()), "");
		}
		throw new ParseException("[Line:" + getLineCnt() + "|Col:" + columnCnt + "] " + errortext + ". Current token: '" + token + "'. Last tokens:"
				+ lastTokens, getLineCnt());
	}

	private boolean nextNonWSToken(String errortext) throws ParseException {
		if (!nextNonWSToken()) {
			throwException(errortext);
		}
		return true;
	}
	private void nextToken(String errortext) throws ParseException {
		if (!nextToken()) {
			throwException(errortext);
		}
	}

	/**
	 * Concatenates tokens until the delimiter or the end of input, leaving the cursor on the
	 * delimiter; with withWS false whitespace tokens are dropped. E.g. set x 'a b' collects " 'a
	 * b'", which operant trims and unquotes to a b.
	 */
	private String allTillDelim(boolean withWS) {
		String ret = "";
		while ((withWS ? nextToken() : nextNonWSToken()) && !isDelim()) {
			ret = ret + token;
		}
		return ret;
	}

	/**
	 * Throws when the collected text is blank, as when a directive closes right after its keyword.
	 */
	private String allTillDelim(boolean withWS, String error) throws ParseException {
		String ret = allTillDelim(withWS);
		if (ret.trim().length() == 0) {
			throwException(error);
		}
		return ret;
	}

	

	/**
	 * Reverses nextToken: the current token returns to the head of the queue, the previous one is
	 * restored, and each newline in it pops its saved column before the token's length is
	 * subtracted. Continuing the nextToken example, stepping back from "c" to "\n" restores 4 and
	 * leaves 3.
	 */
	private boolean previousToken() {
		
		if(!oldTokens.empty()) {
			((LinkedList)newTokens).add(0, token);
			token = oldTokens.pop();
			processedtokenCnt--;
			for (char c : token.toCharArray()) if (c == '\n') columnCnt = lineList.pop();
			columnCnt -=token.length();
			return true;
		}
		return false;
	}

	/**
	 * Parses name ? yes : no, or name op value ? yes : no; the short form tests name != empty.
	 * With nothing between ? and : the true branch prints the tested operand, so x ?: 'none'
	 * prints x or none. If the delimiter or the end of input follows the first token, it rewinds
	 * to the mark and reports no match.
	 */
	private boolean ternary() throws ParseException {
		String left =token;
		setMark();
		if(!nextNonWSNoDelimToken()) {
			resetToMark();
			return false;
		}
		String op = null;
		String right = "";
		if(token.equals("?")) {
			op = "!=";
			right = "EMPTY";
		} else {
			op = token;
			nextNonWSNoDelimToken("Dangling operator '" +op +"'");
			right = token;
			
			if(!(nextNonWSNoDelimToken() && "?".equals(token))) {
				throwException("Incomplete tenary declaration. Expected '?'");
			}
		}
		
		Operation operation = toOperation(left, op, right);
		DefaultToken _if = new DefaultToken(TokenType.IF, operation);
		
		nextNonWSToken("Incomplete tenary. Expected ':' or expr");
		String trueExp ="";
		// The true part keeps whitespace and ends at the first ':' token, so it cannot contain
		// one.
		while(!(":".equals(token))) {
			trueExp += token; 
			nextToken("Incomplete tenary");
		}
		
		
		nextNonWSNoDelimToken("Incomplete tenary. Expected expr");		
		String falseExp  ="";
		// The false part runs to the closing delimiter.
		while (!isDelim()) {			
			falseExp += token;			
			nextToken("Incomplete tenary");
		}
		//current token is the delim
		
		if(!StringUtil.isEmpty(trueExp)) {
			_if.validChildList().add(operantToToken(operant(trueExp)));
		} else {
			_if.validChildList().add(operantToToken(operation.getLhand()));
		}
		//now introduce else
		_if.setReturnElseBranch(true);
		_if.validChildList().add(operantToToken(operant(falseExp)));
		// A ternary is complete in one directive, so it is added to the current block but never
		// pushed.
		stack.peek().validChildList().add(_if);
		
		return true;
	}
	/**
	 * Variables become VARIABLE tokens and constants LITERAL text via toString, e.g. Long 3 prints
	 * as 3.
	 */
	private DefaultToken operantToToken(Operant oprant) {
		DefaultToken t = null;
		switch (oprant.getOperantType()) {
		case VARIABLE:
			t = new DefaultToken(TokenType.VARIABLE, oprant.getNamespace(), oprant.getValue().toString());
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
	 * else opens no block: it flags the innermost open block before its later children are added,
	 * and the following end closes the whole if.
	 */
	private boolean _else() throws ParseException {
		if(!token.equals(ELSE_KEYWORD)) return false;
		
		DefaultToken iftoken = stack.pop();
		iftoken.setReturnElseBranch(true);
		stack.push(iftoken);
		nextNonWSToken("ELSE declaration not complete. Expected end delim");
		return true;
	}

	/**
	 * Handles set name value; the value keeps inner whitespace and goes through operant, so set x
	 * 3 stores Long 3 and set x y refers to variable y.
	 */
	private boolean set() throws ParseException {
		if (!token.equals(SET_KEYWORD))
			return false;
		nextNonWSNoDelimToken("SET declaration incompleted. Expect variable name.");
		String varName = token;
		String value = allTillDelim(true, "SET declaration incompleted. Expect value.");

		Operant valOperant = operant(value);
		DefaultToken setToken = new DefaultToken(TokenType.SET, varName, valOperant);
		
		if(stack.size()==0) throwException("Too many Ends in Template.");
		stack.peek().validChildList().add(setToken);
		return true;	

	}

	/**
	 * Accepts if x (tested as x == true), if ? x (x != empty) and if x op rest, where rest is
	 * everything up to the delimiter. The IF is added to the current block and then pushed, so
	 * later tokens become its children until end.
	 */
	private boolean _if() throws ParseException {
		if (!token.equals(IF_KEYWORD))
			return false;
		nextNonWSToken("Incomplete IF declaration. Expected identifier");
		if (isDelim()) {
			throwException("Incomplete IF declaration. Expected boolean expression after 'if'");
		}
		String left = token;
		String op = null;
		String right = null;
		if(left.equals("?")) {
			nextNonWSNoDelimToken("Expecting variable name");
			left = token;
			op = "!=";
			right = "EMPTY";
			// The short form must close right after the name; the cursor then sits on the
			// delimiter, so the operator branch below is skipped.
			nextTokenIsDelim("Expected end of IF declaration");			
		} else {
			nextNonWSToken("Incomplete IF declaration. Expected operator or delim ");
		}
		
		if(!isDelim()) {
			op = token;
			right = allTillDelim(true, "Incomplete IF declaration. Expect identifier");
			
		}
		Operation operation = toOperation(left, op, right);
		DefaultToken iftoken = new DefaultToken(TokenType.IF, operation);
		if(stack.size()==0) throwException("Too many Ends in Template.");
		stack.peek().validChildList().add(iftoken);
		stack.push(iftoken);
		return true;

	}

	/**
	 * Maps ==, !=, <, >, %, in and not in to operators; any other text such as <= throws. With no
	 * operator the test is left == true.
	 */
	private Operation toOperation(String left, String strOp, String right) throws ParseException {
		Operator op = Operator.EQ;
		if (strOp != null) {
			if ("==".equals(strOp))
				op = Operator.EQ;
			else if ("!=".equals(strOp))
				op = Operator.NOTEQ;
			else if ("<".equals(strOp))
				op = Operator.LESS;
			else if (">".equals(strOp))
				op = Operator.GREATER;
			else if ("%".equals(strOp))
				op = Operator.DIVISIBLE;
			else if ("in".equalsIgnoreCase(strOp))
				op = Operator.IN;
			else if ("not in".equalsIgnoreCase(strOp))
				op = Operator.NOTIN;
			else {
				throwException("No valid operator (" + strOp + ") in token: " + this.token);
			}
		}
		Operant leftO = operant(left);
		Operant rightO = right == null ? operant("true") : operant(right);

		return new Operation(leftO, rightO, op);
	}

	/**
	 * After trimming, 'quoted' text is a string constant without its ticks; digits with at most
	 * one ',' or '.' become a Double (comma read as point, so 1,5 is 1.5) or else a Long; anything
	 * else is a variable split at its first dot, so a.b.c has namespace a and name b.c.
	 */
	private Operant operant(String operant) {

		operant = operant.trim();
		boolean constant = operant.startsWith("'") && operant.endsWith("'");
		Object objOperant = null;

		if (!constant) {
			boolean number = true;
			boolean isDouble = false;
			for (char cur : operant.toCharArray()) {
				if (Character.isDigit(cur)) {
					continue;
				}
				else if ((cur == ',' || cur == '.') && !isDouble) {
					isDouble = true;
					continue;
				}
				number = false;
				break;
			}
			if (number) {
				if (isDouble)
					objOperant = Double.parseDouble(operant.replace(',', '.'));
				else
					objOperant = Long.parseLong(operant);
				constant = true;
			} else {
				objOperant = operant;
			}
		} else {
			// remove ticks
			objOperant = operant.substring(1, operant.length() - 1);
		}
		// Quoted text keeps its ticks in these checks, so 'true' stays a string.
		if (NULL_KEYWORD.equals(operant.toLowerCase().trim())) {
			constant = true;
			objOperant = null;
		}
		if (EMPTY_KEYWORD.equals(operant.toLowerCase().trim())) {
			constant = true;
			objOperant = Operant.EmptyOperant.EmptyOperant;
		}
		if (TRUE_KEYWORD.equals(operant.toLowerCase().trim())) {
			constant = true;
			objOperant = true;
		}

		if (FALSE_KEYWORD.equals(operant.toLowerCase().trim())) {
			constant = true;
			objOperant = false;
		}
		if (constant)
			return new Operant(Operant.OperantType.CONSTANT, objOperant);
		else {
			String strOperant = (String) objOperant;
			int idx = strOperant.indexOf('.');
			String namespace = "";
			String variable = strOperant;
			if (idx != -1) {
				namespace = strOperant.substring(0, idx);
				variable = strOperant.substring(idx + 1, strOperant.length());
			}
			return new Operant(Operant.OperantType.VARIABLE, namespace, variable);
		}
	}

	/**
	 * The root cannot be closed, so an extra end fails here rather than emptying the stack; the
	 * next non-whitespace token is taken as the closing delimiter.
	 */
	private boolean blockend() throws ParseException {
		if (!token.equals(BLOCKEND_KEYWORD))
			return false;
		if (stack.size() == 1)
			throwException("Too many Ends in Template.");
		stack.pop();
		nextNonWSToken("expecting closing delim of end declaration");
		return true;
	}

	/**
	 * Splits at the first dot like operant and requires the closing delimiter right after the
	 * name.
	 */
	private DefaultToken toVariableToken() throws ParseException {
		int idx = token.indexOf('.');
		String namespace = "";
		String variable = token;
		if (idx != -1) {
			namespace = token.substring(0, idx);
			variable = token.substring(idx + 1, token.length());
		}
		nextNonWSToken("Incomplete variable declaration");
		if (!isDelim()) {
			throwException("Expected end of variable declaration but got:" + token);
		}
		if(stack.size()==0) throwException(" Too many Ends in Template.");
		return new DefaultToken(TokenType.VARIABLE, namespace, variable);
	}
	/**
	 * Tried last, so any first word no other handler claimed is read as a variable name.
	 */
	private boolean variable() throws ParseException {

		stack.peek().validChildList().add(toVariableToken());
		return true;

	}

	/**
	 * The identifier splits into namespace and name only with exactly one dot; otherwise namespace
	 * stays null and the whole text is the name. as item makes it a FOREACH_LOOP and : name names
	 * it; each may appear once.
	 */
	private boolean loop() throws ParseException {
		if (!LOOP_OPEN_KEYWORD.equals(token))
			return false;
		nextNonWSToken("Missing identifier in loop");
		String identifier = token;
		TokenType tt = TokenType.LOOP;
		String namespace = null;
		String variable = identifier;
		String[] split = identifier.split("\\.");
		if (split.length == 2) {
			namespace = split[0];
			variable = split[1];
		}
		String inName = null;
		String loopName = null;
		while (nextNonWSToken("Loop declaration incomplete")) {
			if (LOOP_IN_NAME.equals(token)) {
				if (inName != null)
					throwException("'as' not allowed if already once declared in a loop");
				nextNonWSToken("Loop missing name after 'as' ");
				inName = token;
				tt = TokenType.FOREACH_LOOP;
			} else if (LOOP_NAME.equals(token)) {
				if (loopName != null)
					throwException("':' not allowed if already once declared in a loop");
				nextNonWSToken("Loop ':' missing name");
				loopName = token;
			} else if(isDelim()) {
				break;
			} else {
				throwException("Expected '" + LOOP_IN_NAME + "', '" + LOOP_NAME + "' or " + delim + " in loop declaration but got '" + token + "'");
			}
		}
		// Added to the current block and then pushed, so the body up to end becomes its children.
		DefaultToken loopToken = new DefaultToken(tt, namespace, variable, inName, loopName);
		if(stack.size()==0) throwException(" Too many Ends in Template.");
		stack.peek().validChildList().add(loopToken);		
		stack.push(loopToken);		
		return true;
	}
}
