/*
 * Marks an object whose changes can be committed or discarded.
 */
package ixdeLia.state.commit;

public interface Commitable {
	public void commit();

	public void rollback();
}
