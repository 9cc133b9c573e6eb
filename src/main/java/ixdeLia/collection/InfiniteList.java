/*
 * An ArrayList that grows on demand: getting, setting or inserting past the end first appends
 * placeholder elements from a callback until the index exists, while removing past the end returns
 * null.
 */
package ixdeLia.collection;

import java.util.ArrayList;
import java.util.Iterator;

public class InfiniteList<E> extends ArrayList<E> {
	private ElementCallBack<E> callBack;
	
	public InfiniteList(ElementCallBack<E> callBack){
		this.callBack = callBack;
	}
	
	@Override
	public E get(int index){
		// Example: on a list of size 2, get(4) appends three placeholder elements, giving size 5,
		// then returns the one at index 4.
		ensureRange(index);
		return super.get(index);
	}
		
	public void add(int index, E element){
		// inserting needs the list to reach index, not to hold an element there
		ensureRange(index - 1);
		super.add(index, element);
	}

	public E remove(int index){
		// A negative index is not caught here and reaches ArrayList.remove.
		if(index >= super.size()){
			return null;
		}
		return super.remove(index);
	}
	
	public E set(int index, E element){
		ensureRange(index);
		return super.set(index, element);
	}
	
	// grows the list with empty elements until index is a valid position
	private void ensureRange(int index){
		// ensureCapacity only presizes the backing array; the loop below is what changes size.
		this.ensureCapacity(index);
		// A negative index skips the loop, so the following ArrayList call still rejects it.
		while(index >= super.size()){
			this.add(callBack.makeEmptyElement());
		}
	}
	
	public Iterator<E> iterator(){
		return new Iterator<E>(){
				private int idx = 0;
				@Override
				public boolean hasNext() {
					if(idx < InfiniteList.this.size()){
						return true;
					}
					return false;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}

				@Override
				public E next() {
					if(this.hasNext()){
						idx++;
						// idx is already below size, so this get appends nothing and just reads
						// through.
						return InfiniteList.this.get(idx-1);
					}else{
						throw new IndexOutOfBoundsException();
					}
				}
			
		};
	}
	
	public static interface ElementCallBack<E> {
		public E makeEmptyElement();
	}

}
