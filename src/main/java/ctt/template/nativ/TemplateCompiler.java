/*
 * Turns a parsed template with a typed header into Java source: a data interface, a data class and
 * a template class, each rendered from a classpath template into the target package's folder. The
 * template class body comes from a recursive walk over the token tree. The walk renders one
 * fragment per token and emits null-guarded getter chains for variable paths. It shares state
 * across calls: localScope marks names emitted as plain locals, and typeMap caches resolved types
 * by dotted path.
 */
package ctt.template.nativ;

import ctt.template.maker.MapBuilder;
import ctt.template.maker.MapTemplateMaker;
import ctt.template.parser.header.HeaderAwareParserFactory;
import ctt.template.parser.impl.HeaderAwareParser;
import ctt.template.parser.impl.Operant;
import ctt.template.parser.impl.Token;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ixdeLia.io.IOUtil;
import ixdeLia.reflect.Type;
import ixdeLia.string.StringUtil;

public class TemplateCompiler {
	private String spaceForTab = "    ";
	/**
	 * Holds names the generated code uses directly, such as loop items, loop names and SET
	 * variables, instead of calling a getter.
	 */
	private Set<String> localScope = new HashSet<>();
	/**
	 * Maps dotted paths such as user or user.name to resolved types; the first segment of any
	 * looked-up path must already be here.
	 */
	private Map<String,Type> typeMap = new HashMap<>();
	/**
	 * Lists the packages tried in this order to resolve unqualified class names; the list is also
	 * passed to the source templates as imports.
	 */
	private List<String> imports = new LinkedList<String>(){{
		add("java.io");
		add("java.lang");
		add("java.util");
	}};
	public static void main(String[] args) {
		try {
			TemplateCompiler gen = new TemplateCompiler();
			HeaderAwareParser p = new HeaderAwareParserFactory().loadParser("ctt.template.nativ.test","test.tpl","%");
			gen.compile("src/main/java","ctt.template.nativ.gen","GenTest",p);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	public void compile(String sourcePath, String targetPackage, String classPrefix, HeaderAwareParser template) throws IOException, CompileException, ParseException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// With prefix GenTest this yields GenTestData, IGenTestData and GenTestTemplate, and
		// package a.b gives the folder sourcePath/a/b.
		String dataClassName = classPrefix+"Data";
		String dataInterfaceClassName = "I"+classPrefix+"Data";
		String templateClassName = classPrefix + "Template";
		String targetPath = sourcePath + "/" + targetPackage.replace(".", "/");
		
		// Write data-interface
		IOUtil.write(targetPath, dataInterfaceClassName + ".java", 
			new MapTemplateMaker().makeMapBuilderFromCP("ctt.template.nativ","interface.tpl","%")
				.put("variables", template.getHeader().getDefinedVariables())
				.put("package", targetPackage)
				.put("imports", imports)
				.put("dataType", dataInterfaceClassName)
				.fill()
		);
		
		// Write data-class
		IOUtil.write(targetPath, dataClassName + ".java", 
			new MapTemplateMaker().makeMapBuilderFromCP("ctt.template.nativ","data.tpl","%")
				.put("variables", template.getHeader().getDefinedVariables())
				.put("class", dataClassName)
				.put("package", targetPackage)
				.put("imports", imports)
				.put("dataType", dataInterfaceClassName)
				.fill()
		);
		
		
		// Write Templateclass
		OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");
		// Resets the cache to the header's declared variables so every lookup starts from them;
		// entries from an earlier compile are dropped.
		typeMap = new HashMap<>(template.getHeader().getInterface());
		
		// The body starts two levels deep, so top-level statements get eight spaces and the prefix
		// __.
		fillStream("", osw, template.getTokenStream().copyToList(), 2);
		
		
		// Closing flushes the writer's buffered characters into the byte stream; reading the
		// stream earlier could miss the tail of the body.
		osw.close();
		String body = baos.toString("UTF-8");
		
		IOUtil.write(targetPath, templateClassName + ".java",
			 new MapTemplateMaker().makeMapBuilderFromCP("ctt.template.nativ","nativ.tpl","%")
				.put("class", templateClassName)
				.put("variables", template.getHeader().getDefinedVariables())
				.put("package", targetPackage)
				.put("body", body)
				.put("dataType", dataInterfaceClassName)
				.put("imports", imports)
				.fill()
			);
	}
	/**
	 * Renders a block's tokens in order and recurses one level deeper for loop and conditional
	 * children. The prefix grows with depth, which keeps item variable names distinct between
	 * nesting levels.
	 */
	private void fillStream(String namespace,  Writer w, List<Token> tokenList, int intendation) throws IOException, CompileException, ParseException{
		String indent = makeIndent(intendation);
		String prefix = makePrefix(intendation);
		// A name that SET makes local stays local only in the block it is written in.
		Set<String> outerScope = new HashSet<>(localScope);
		for(Token t: tokenList){
			w.flush();
			// Every token loads the fragment named after its token type with .frag appended, and
			// the fragment receives the token and the current indent.
			MapBuilder mb = new MapTemplateMaker().makeMapBuilderFromCP("ctt.template.nativ",t.getTokentype()+".frag","%")
						.put("token",t)
						.put("indent",indent);
			switch(t.getTokentype()){
				case LITERAL:
					mb.put("indent",indent)
						.put("line", toJavaString(t.getVariable()))
						.fill(w);
					break;
				case VARIABLE:{
					
					mb.put("getter", toGetter(namespace, t));
					mb.fill(w);
					break;}
				case LOOP:
				case FOREACH_LOOP:
					// The item type stays Object unless the source type is generic, in which case
					// its first type argument is used (List<String> gives String), or the source
					// is an array.
					String itemtype = "Object";
					Type type = lookupType(namespace, t);
					if(type == null){
						throw new CompileException(t+" can not be resolved");
					}
					if(type.isGeneric()){
						itemtype = type.getGenericFromIndex(0).getTypeDef();
					}
					if(type.isArray()){
						itemtype = type.getClassName();
					}
				
					mb.put("itemtype", itemtype)
						.put("getter", toGetter(namespace, t))
						.put("pref", prefix)
						.fill(w);
					
					String itemName = prefix+"item_";
					
					// Without an in-name, the item name becomes the namespace, so a plain variable
					// inside the body reads a property of the item. With an in-name, the namespace
					// is unchanged.
					String nuNamespace = namespace + (StringUtil.isEmpty(t.getInName()) ? itemName : "");
					String scoped = StringUtil.isEmpty(t.getInName()) ? itemName : t.getInName();
					localScope.add(scoped);
					// The loop name reads the LoopInfo that the loop fragment declares under it.
					localScope.add(t.getLoopName());
					// Keeps the earlier types so the same name in an outer scope gets its type
					// back after the loop, and paths cached under the item name are dropped.
					Map<String,Type> before = new HashMap<>(typeMap);
					typeMap.put(scoped, Type.fromClassDeclaration(itemtype));
					fillStream(nuNamespace, w, t.headChildList(), intendation + 1);
					typeMap = before;
					localScope.remove(scoped);
					localScope.remove(t.getLoopName());
					
					
					// The loop ends with two closing braces, so the loop fragment must leave
					// exactly two blocks open.
					w.append(indent+"}\n");
					w.append(indent+"}\n");
					break;
				case IF:
					mb.put("left", toValue(namespace, t.getLeftO()));
					mb.put("right", toValue(namespace, t.getRightO()));
					mb.fill(w);
					
					fillStream(namespace, w, t.getHeadChilds(), intendation + 1);
					
					// The IF fragment must leave exactly one block open. This line closes it and
					// opens the else branch, even when that branch is empty.
					w.append(indent+"} else { \n");
					
					fillStream(namespace, w, t.getElseChilds(), intendation + 1);
					
					w.append(indent+"}\n");
					break;
				case SET:
					// A constant takes its value's simple class name, so 5 becomes Integer. A path
					// takes its cached type, or Object when unknown, and Object is then cached so
					// later lookups agree.
					String typedef = "Object";
					if(t.getSetValue().getOperantType() ==  Operant.OperantType.CONSTANT){
						typedef = t.getSetValue().getValue().getClass().getSimpleName();
					}else{
						String fq = toFQ(namespace, t.getSetValue());
						if(typeMap.containsKey(fq)){
							typedef = typeMap.get(fq).getTypeDef();
						}else{
							typeMap.put(fq, Type.fromClassDeclaration(typedef));
						}
					}
					
					// Later references in this block use the bare name until outerScope replaces
					// the set at the block's end.
					localScope.add(t.getVariable());
					w.append(indent+typedef +" "+ t.getVariable()+" = "+ toValue(namespace, t.getSetValue()) +";\n");
					break;
				
				default: throw new RuntimeException("Unkown tokentype:"+ t.getTokentype());
			}
		}
		localScope = outerScope;
	}
	private String makePrefix(int intendation) {
		String ret = "";
		for(int i = 0; i < intendation; i++){
			ret += "_";
		}
		return ret;
		
	}
	private Type lookupType(String namespace, Operant o) throws CompileException, ParseException {
		return lookupType(toFQ(namespace, o));
	}
	/**
	 * Joins the current namespace, the operand's namespace and its value with dots, skipping blank
	 * parts; an empty namespace, operand namespace user and value name give user.name.
	 */
	private String toFQ(String namespace, Operant o) {
		String vname = validNameSpace(namespace, o.getNamespace());
		return (StringUtil.isTrimedEmpty(vname) ? "" : (vname+"."))+o.getValue();
	}
	private Type lookupType(String namespace, Token t) throws CompileException, ParseException {
		String vname = validNameSpace(namespace, t.getNamespace());
		String fq = (StringUtil.isTrimedEmpty(vname) ? "" : (vname+"."))+t.getVariable();
		return lookupType(fq);
		
	}
	/**
	 * Resolves a dotted path once and caches it. The first segment must already have a type, and
	 * each later segment is read as a getter on the class reached so far, so user.name calls
	 * getName on the class of user.
	 */
	private Type lookupType(String fq) throws CompileException,ParseException {
		if (!typeMap.containsKey(fq)) {
		String[] names = fq.split("\\.");
		if(names.length == 0){
			throw new CompileException("Undeclared variable "+fq);
		}
		Type type = typeMap.get(names[0]);
		if (type == null) {
			throw new CompileException("Undeclared variable "+names[0]);
		}
		try {
			Class javaClass = toClass(type, imports);
			java.lang.reflect.Type returnType = null;
			for (int i = 1; i < names.length; i++) {
				String getter = toMethodName(names[i], true);
				try {
					try{
						// The generic return type keeps type arguments such as List<String>, which
						// loops need for their item type. A failure here only drops that type, and
						// the raw lookup below reports the error.
						returnType = javaClass.getMethod(getter).getGenericReturnType();
					}catch(Throwable t){
						returnType = null;
					}
					javaClass = javaClass.getMethod(getter).getReturnType();
				} catch (Exception e) {
					throw new CompileException(
						"Method '"+getter+"' not accessible in class "+javaClass+".",e); 
				} 
			}
			{
				if(returnType != null){
					typeMap.put(fq,Type.fromClassDeclaration(returnType.getTypeName()));
				}else{
					typeMap.put(fq,Type.fromClassDeclaration(javaClass.getName()));
				}
				
			}
		} catch (ClassNotFoundException e) {
			throw new CompileException("Var "+names[0]+" has invalid type", e);
		}
		}
		return typeMap.get(fq);
	}
	/**
	 * A qualified name is loaded directly. A simple name is tried in each package in order and the
	 * first match wins, so List fails in java.io and java.lang and then loads from java.util.
	 */
	private Class toClass(Type type, Collection<String> packages) throws ClassNotFoundException{
		String name = type.getClassName();
		if(name.contains(".")){
			return Class.forName(name);
		}else{
			for(String s : packages){
				try {
					return Class.forName(s + "." + name);
				} catch (ClassNotFoundException e) {
					// NOT HERE
				}
			}
			throw new ClassNotFoundException("Can not find unqualified Class name in the following packages:"+packages);
		}
		
		
	}
	public String toGetter(String namespace, Token t) {
		return toGetterName(validNameSpace(namespace, t.getNamespace()), t.getVariable());
	}
	public String toGetter(String namespace, Operant o) {
		return toGetterName(validNameSpace(namespace, o.getNamespace()), o.getValue().toString());
	}
	public String validNameSpace(String curnamespace, String t) {
		if(StringUtil.isTrimedEmpty(t)){
			return curnamespace;
		}
		if(StringUtil.isTrimedEmpty(curnamespace)){
			return t;
		}
		return curnamespace+"."+t;
	}
	private String makeIndent(int intendation) {
		String indent = "";
		for(int i=0; i< intendation; i++){
			indent += spaceForTab;
		}
		return indent;
	}
	private String toGetterName(String namespace, String variable){
		return toNameSpaceAccessor(namespace+"."+variable, 0, true, "");
	}
	private String toSetter(String namespace, String variable, String arg){
		return toNameSpaceAccessor(namespace+"."+variable, 0, false,arg);
	}
	/**
	 * Builds nested ternaries with one null check per segment, extending the path by a local name
	 * or a getter call. With __item_ local, the path __item_.name gives (__item_ != null ?
	 * (__item_.getName() != null ? __item_.getName(): null): null), and .x gives (getX() != null ?
	 * getX(): null).
	 */
	private void toNameSpaceAccessor(StringBuilder sb, String[] names, int idx, int indent, String path, boolean get, String arg){
		String name = names[idx];
		if(name.trim().equals("")){
			toNameSpaceAccessor(sb, names,idx+1, indent + 1,  path, get, arg);
			return;
		}
		path += (path.equals("") ? "" :".");
		path += ( localScope.contains(name) ? name : toVariableAccessor(name, get, arg));
		sb.append("("+path+" != null ? ");
		if(idx + 1 < names.length){
			toNameSpaceAccessor(sb, names, idx + 1, indent + 1,  path, get,arg);
		}else{
			sb.append(path);
		}
		sb.append(": null)");
	}
	private String toNameSpaceAccessor(String namespace, int indent, boolean get, String arg){
		String[] names = namespace.split("\\.");
		StringBuilder sb = new StringBuilder();
		toNameSpaceAccessor(sb, names, 0, indent, "", get, arg);
		return sb.toString();
	}
	private String toMethodName(String varname, boolean get){
		return (get ? "get" : "set") + StringUtil.changeFirstLetterToUpperCase(varname);
	}
	private String toVariableAccessor(String varName, boolean get, String arg){
		return toMethodName(varName,get)+"("+StringUtil.trimNullToEmpty(arg) + ")";
	}
	/**
	 * Renders an operand as Java source. Null stays null, and the empty-operand marker is
	 * referenced by its full name so the generated code sees that same object. Strings are quoted
	 * and escaped, other constants are boxed through a constructor (5 gives new Integer(5)), and
	 * variables become getter chains.
	 */
	private String toValue(String namespace, Operant op){
		if(op.getOperantType() ==  Operant.OperantType.CONSTANT){
			if(op.getValue() == null){
				return "null";
			}else if(op.getValue() == Operant.EmptyOperant.EmptyOperant){
				return "ctt.template.parser.impl.Operant.EmptyOperant.EmptyOperant";
			}else if(op.getValue() instanceof String){
				return  "\"" + toJavaString((String) op.getValue()) + "\"";
			}else{
				return "new " + (op.getValue().getClass().getSimpleName()) +"(" + op.getValue()+")";
			}
		}else{
			return toGetter(namespace, op);
		}
	}
	/**
	 * Escapes text for use between the quotes of a Java string literal.
	 */
	private String toJavaString(String text){
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again.
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
}
