/*
 * Node of the tree Parser20 returns: its type, namespace and variable, loop names, SET value,
 * condition operands and operator, and child lists for head and else branches, with a flag
 * Parser20 sets when entering an else part.
 */
package ctt.template.parser.impl;

import java.util.List;

import ctt.template.parser.impl.DefaultToken.TokenType;

public interface Token {
	public List<Token> validChildList();
	public List<Token> headChildList();
	public List<Token> elseChildList();
	public boolean isReturnElseBranch() ;
	public void setReturnElseBranch(boolean returnElseBranch) ;
	public Operant getLeftO() ;
	public String getNamespace() ;
	public Operator getOperation() ;
	public Operant getRightO();	
	public TokenType getTokentype() ;
	public String getVariable() ;
	public String getInName() ;
	public String getLoopName() ;
	public Operant getSetValue() ;

	public List<Token> getHeadChilds() ;
	public List<Token> getElseChilds() ;

}
