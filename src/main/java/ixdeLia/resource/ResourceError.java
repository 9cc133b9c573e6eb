/*
 * Wraps the failure to load one resource together with its descriptor and the type manager
 * involved, which may be null. toString builds a readable message from the key, the path and the
 * cause.
 */
package ixdeLia.resource;

public class ResourceError extends Throwable {
	
	private Throwable exception = null;
	private ResourceDescriptor rd = null;
	private TypeManager tm = null;
	
	public ResourceError(ResourceDescriptor rd , Throwable exception , TypeManager tm) {
		super(exception);
		this.rd = rd;
		this.exception = exception;
		this.tm = tm;
	}
	
	public Throwable getException() {
		return exception;
	}
	
	public ResourceDescriptor getResourceDescriptor() {
		return rd;
	}
	
	public TypeManager getTypeManager() {
		return tm;
	}
	
	@Override
	public String toString() {
		// Requires a non-null descriptor and cause.
		return new StringBuilder("Resource ").append(rd.getResourceKey()).
				append("@").append(rd.getPath()).
				append(" could not be loaded by ").
				append(tm!=null?tm.getClass().getSimpleName():"<NULL TM>").
				append(" because ").append(exception.getMessage()).toString();
	}
	
}
