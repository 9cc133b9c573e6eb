/*
 * Turns each item into an Entry of group key and stored item when a Group splits its data, and
 * gives each level its id.
 */
package ixdeLia.controlBreak;

public interface Splitter<E, Y>{	
	public static class Entry<E, Y> {
		private E group;
		private Y item;
		
		public Entry(E key, Y value){
			group = key;
			item = value;
		}
		
		public E getGroup() {
			return group;
		}
		public Y getItem() {
			return item;
		}
	}


	public Entry<E, Y> split(Group<E, Y> owner, Y item);
	
	public E getGroupID();
}
