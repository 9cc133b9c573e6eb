package ctt.template.parser.impl;

import java.util.LinkedList;
import java.util.List;

/**
 * A node of the parsed template tree; which fields matter depends on the token type.
 */
public class DefaultToken implements Token{

	/**
	 * The possible Types
	 */
	public static enum TokenType {
		/**
		 * The Main Type, holds all other Types.
		 */
		MAIN, 
		/** 
		 * PLAIN LITERAL
		 */
		LITERAL,
		/**
		 * a Variable
		 */
		VARIABLE, 
		LOOP, 
		FOREACH_LOOP, 
		IF, 
		SET
	}
	
	/**
	 * The Type of the instance
	 */
	private TokenType tokentype;
	/**
	 * The Namespace of the instance
	 */
	private String namespace;
	private String variable;
	/**
	 * The Name used for the left hand side of a loop
	 */
	private String inName;
	private String loopname;
	private Operant leftO;
	private Operant rightO;
	private Operator operation;
	private Operant setValue;
	private List<Token> children = new LinkedList<Token>();
	/**
	 * Child lists start empty and are returned directly, so callers add tokens through the
	 * getters.
	 */
	private List<Token> else_children = new LinkedList<Token>();
	/**
	 * chooses whether {@link #validChildList()} returns the else branch
	 */
	private boolean returnElseBranch = false;
	
	
	/**
	 * Token for a SET: variable names the target and the operant holds the value; namespace stays
	 * null.
	 */
	public DefaultToken(TokenType tokentype, String varName, Operant operant){
		// The casts pick the three-argument constructor, which sets only the type; the other
		// fields start null.
		this(tokentype, (String)null, (String)null);
		this.variable = varName;
		this.setValue = operant;
	}
	
	/**
	 * Create a Loop Token with a loop name
	 * @param tokentype
	 * @param namespace
	 * @param variable
	 * @param inName
	 * @param loopname
	 */
	public DefaultToken(TokenType tokentype, String namespace, String variable, String inName, String loopname){
		this.tokentype = tokentype;
		this.loopname = loopname;
		this.variable = variable;
		this.namespace = namespace;
		this.inName = inName;
	}
	/**
	 * Create a Loop Token
	 * @param tokentype
	 * @param namespace
	 * @param variable
	 * @param inName
	 */
	public DefaultToken(TokenType tokentype, String namespace, String variable, String inName){
		this.tokentype = tokentype;
		this.variable = variable;
		this.namespace = namespace;
		this.inName = inName;
	}

	/**
	 * Create a simple Variable Token
	 * @param tokentype
	 * @param namespace
	 * @param variable
	 */
	public DefaultToken(TokenType tokentype, String namespace, String variable) {
		this.tokentype = tokentype;
		this.variable = variable;
		this.namespace = namespace;
		
	}
	
	/**
	 * Condition token: both sides must be present, but a null operator is accepted and stored as
	 * is.
	 */
	public DefaultToken(TokenType tokentype, Operation op){
		this(tokentype, (String)null, (String)null);
		if(op.getLhand()==null){
			throw new IllegalArgumentException("Operant can't be null!");
			
		}	
		if(op.getRhand()==null){
			throw new IllegalArgumentException("Operant can't be null!");	
		}
		this.leftO = op.getLhand();
		this.rightO = op.getRhand();
		this.operation = op.getOp();
	}

	@Override
	public String toString() {
		String ret = "[";
		ret += tokentype+" '";
		if(namespace != null && !"".equals(namespace))
			ret += namespace+".";
		if(variable != null)
			ret += variable;
		ret +="' ";
		if(leftO != null)
			ret += leftO + " ";
		if(operation != null)
			ret += operation + " ";
		if(rightO != null)
			ret += rightO + " ";
		// Children are printed in full, so the output grows with the whole subtree.
		if(children.size()>0)
			ret += " Children:"+children;
		if(else_children.size()>0)
			ret += "Else:"+ else_children;
		ret +="]";
		return ret;
	}
	@Override
	public List<Token> validChildList() {
		// Only validChildList follows the flag; headChildList and getHeadChilds always return the
		// main branch.
		if(returnElseBranch==false){
			return children;
		}
		else{
			return else_children;
		}
	}

	@Override
	public List<Token> headChildList() {
		return children;
	}

	@Override
	public List<Token> getHeadChilds() {
		return children;
	}

	@Override
	public List<Token> elseChildList() {
		return else_children;
	}

	@Override
	public List<Token> getElseChilds() {
		return else_children;
	}

	@Override
	public boolean isReturnElseBranch() {
		return returnElseBranch;
	}

	/**
	 * sets the returnElsebranch value 
	 * @param returnElseBranch
	 */
	@Override
	public void setReturnElseBranch(boolean returnElseBranch) {
		this.returnElseBranch = returnElseBranch;
	}

	@Override
	public Operant getLeftO() {
		return leftO;
	}

	@Override
	public String getNamespace() {
		return namespace;
	}

	@Override
	public Operator getOperation() {
		return operation;
	}

	@Override
	public Operant getRightO() {
		return rightO;
	}

	@Override
	public TokenType getTokentype() {
		return tokentype;
	}

	@Override
	public String getVariable() {
		return variable;
	}
	
	@Override
	public String getInName() {
		return inName;
	}
	
	@Override
	public String getLoopName() {
		return loopname;
	}

	@Override
	public Operant getSetValue() {
		return setValue;
	}


}
