/*
 * Holds a current enum state and records each change in a history list, which callers may read but
 * not alter.
 */
package ixdeLia.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StateMachine<X extends Enum> {
		
	private ArrayList<X> stateHistory = new ArrayList<X>();
	private X state = null;
	
	public StateMachine(X initialState){
		setState(initialState);
	}
	
	public StateMachine(){
		
	}
	
	public X getState(){
		return state;
	}
	
	public X setState(X newState){
		// Null and repeated states leave both state and history unchanged; a repeat returns the
		// new state, while a real change returns the previous one, which is null the first time.
		if(newState == null) return null;
		if(newState.equals(state)){
			return newState;
		}
		
		stateHistory.add(newState);
		
		X ret = state; 
		state = newState;
		return ret;
	}

	public List<X> getStateHistory(){
		return Collections.unmodifiableList(stateHistory);
	}
	
}
