/*
 * Builds a tree from a flat list of items: each level groups its data by the first splitter, keyed
 * by what the splitter returns, and builds a child Group with the remaining splitters for each
 * key. Each level also keeps an all group that applies the remaining splitters to its whole data,
 * ignoring the current split. The Map view of a Group reads its child groups and refuses changes,
 * while iterating a Group yields its own data items. Splitters receive the owning Group, so they
 * can read its id and parent while splitting.
 */
package ixdeLia.controlBreak;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ixdeLia.collection.GroupMaps;

public class Group<E, Y> implements Map<E, Group<E, Y>>, Iterable<Y> {
	
	private List<Y> data;	
	private List<Splitter<E, Y>> splitters;
	private GroupMaps<E, Y> groupedData = null;
	private Group<E, Y> all = null;
	private Map<E,Group<E,Y>> subGroups = new LinkedHashMap<E,Group<E,Y>>();
	private E groupID;
	private boolean isAllGroup = false;
	private Group<E,Y> parent;
	
	public Group(List<Splitter<E, Y>> splitters, List<Y> data){
		this(null, splitters, data);
	}
	
	public Group(Splitter<E, Y>[] splitters, List<Y> data){
		this(Arrays.asList(splitters), data);
	}	
	
	/**
	 * Sets neither parent nor isAllGroup, so the result is a root like the list-based constructors
	 * give.
	 */
	public Group(Splitter<E, Y> splitter, List<Y> data){
		List<Splitter<E, Y>> list = new ArrayList<Splitter<E,Y>>();
		list.add(splitter);
		this.splitters = list;		
		
		this.data = data;
		split();
	}
	private Group(Group<E,Y> parent, List<Splitter<E, Y>> splitters, List<Y> data){
		this(parent, false, splitters, data);
	}
	
	private Group(Group<E,Y> parent, boolean isAllGroup,  List<Splitter<E, Y>> splitters, List<Y> data){
		this.data = data;
		this.splitters = splitters;		
		this.parent = parent;
		this.isAllGroup = isAllGroup;
		split();
	}
	
	// groups the data by the first splitter and builds sub groups with the remaining splitters
	private void split(){
		
		Iterator<Splitter<E, Y>> iterator = splitters.iterator();
		
		if(iterator.hasNext()){
			Splitter<E, Y> split = iterator.next();
			// groupID is set before the loop, so the splitter can already read it from the owner
			// passed in.
			groupID = split.getGroupID();
			groupedData = new GroupMaps<E, Y>();
			for(Y item : data){
				Splitter.Entry<E, Y> entry = split.split(this, item);
				groupedData.add(entry.getGroup(), entry.getItem());
			}
			
			// Each level drops one splitter. Example: with splitters [A, B], the root groups by A,
			// each child groups by B with an empty rest, and those children build no further
			// subgroups.
			List<Splitter<E, Y>> sublist = splitters.subList(1, splitters.size());
			
			for(E key :  groupedData.keySet()){
				// At the last level sublist is empty, so no subgroups are made and the Map view
				// stays empty, though groupedData still holds the items per key.
				if(sublist.size() > 0){
					Group<E, Y> g = new Group<E, Y>(this, sublist, groupedData.get(key));
					subGroups.put(key, g);
				}
			}
			
			// Built even at the last level, where its empty splitter list makes split do nothing,
			// leaving its groupedData, all and groupID null.
			all = new Group<E, Y>(this, true, sublist, data);
		}		
	}
	
	public boolean isAllGroup(){
		return isAllGroup;
	}
	
	public boolean hasSubGroup(E key){
		return subGroups.containsKey(key);
	}	
	
	public Group<E, Y> getSubGroup(E key){
		return subGroups.get(key);
	}
	
	public Collection<E> listSubGroups(){
		return subGroups.keySet();
	}
	
	public GroupMaps<E, Y> getGroupedData(){
		return groupedData;
	}
	
	public Group<E, Y> getParent(){
		return parent;
	}
	
	public boolean hasParent(){
		if(parent != null){
			return true;
		}
		
		return false;
	}
	
	public Group<E, Y> getAll(){
		return all;
	}

	public E getGroupID(){
		return groupID;
	}
	
	public String toString(){
		StringBuffer b = new StringBuffer();		
		toString("", b);
		
		return b.toString();
	}
	
	
	/**
	 * Recurses depth-first through subgroups, adding a tab to the indent per level; all groups are
	 * not printed.
	 */
	private void toString(String indent, StringBuffer buffer){
		buffer.append(indent + "\n{Group:");
		buffer.append(" Grouped Data: { ");
		buffer.append(groupedData);
		buffer.append(" } ");

		buffer.append(indent + " Children [ ");
		
		for(E grp : subGroups.keySet()){
			buffer.append(" Group '");
			buffer.append(grp);
			buffer.append("' (");
			
			subGroups.get(grp).toString(indent+"\t", buffer);
			buffer.append(" )");
		}
		buffer.append(" ] } ");
		
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException("Adding new data is not supported");		
	}

	@Override
	public boolean containsKey(Object key) {
		return subGroups.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return subGroups.containsValue(value);
	}

	@Override
	public Set<Entry<E, Group<E, Y>>> entrySet() {
		return subGroups.entrySet();
	}

	@Override
	public Group<E, Y> get(Object key) {
		return subGroups.get(key);
	}

	@Override
	public boolean isEmpty() {
		return subGroups.isEmpty();
	}

	@Override
	public Set<E> keySet() {
		return subGroups.keySet();
	}

	@Override
	public Group<E, Y> put(E key, Group<E, Y> value) {
		throw new UnsupportedOperationException("Adding new data is not supported");		
	}

	@Override
	public void putAll(Map<? extends E, ? extends Group<E, Y>> m) {
		throw new UnsupportedOperationException("Adding new data is not supported");		
	}

	@Override
	public Group<E, Y> remove(Object key) {
		throw new UnsupportedOperationException("Removing data is not supported");		
	}

	@Override
	public int size() {
		return subGroups.size();
	}

	@Override
	public Collection<Group<E, Y>> values() {
		return subGroups.values();
	}

	@Override
	public Iterator<Y> iterator() {
		// Iteration yields this level's own items, while the Map methods expose subgroups instead.
		return data.iterator();
	}	

}
