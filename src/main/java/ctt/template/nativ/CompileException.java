package ctt.template.nativ;

/**
 * Thrown when a template cannot be turned into Java sources.
 */
public class CompileException extends Exception {
	public CompileException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace stays attached to the compile
	 * error.
	 */
	public CompileException(String message, Throwable cause) {
		super(message, cause);
	}
}
