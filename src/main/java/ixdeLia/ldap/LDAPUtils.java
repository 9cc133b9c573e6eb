package ixdeLia.ldap;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class LDAPUtils {

	public static enum Scope {
		SUBTREE_SCOPE(SearchControls.SUBTREE_SCOPE),
		OBJECT_SCOPE(SearchControls.OBJECT_SCOPE),
		ONELEVEL_SCOPE(SearchControls.ONELEVEL_SCOPE);
		
		private int val;
		
		Scope(int val) {
			this.val = val;
		}
		
		public int toSearchControlScope() {
			return this.val;
		}
	}
	
	/**
	 * Performs a search to the ldapContext and returns the resulting search.
	 * @param searchFilter The search filter
	 * @param searchBase The search base
	 */
	public static NamingEnumeration<SearchResult> doSearch(String searchFilter, String searchBase, Scope scope, LdapContext ldapContext, Object... filterArgs) throws NamingException {
		SearchControls searchCtls = new SearchControls();
        searchCtls.setSearchScope(scope.toSearchControlScope());
        NamingEnumeration<SearchResult> answer = ldapContext.search(searchBase, searchFilter, filterArgs, searchCtls);
        // Filter arguments replace {0}, {1}… placeholders in searchFilter; the caller must close
        // the returned enumeration.
        return answer;
	}
	
	/**
	 * Returns a map of attribute ID and its corresponding values for the specified attributes for the given object.
	 */
	public static Map<String, Collection<String>> makeAttributeMap(Attributes attributes) throws NamingException {
		// LinkedHashMap keeps attributes in the order the directory returned them.
		Map<String, Collection<String>> ret = new LinkedHashMap<String, Collection<String>>();
		NamingEnumeration<? extends Attribute> ae = attributes.getAll();
		try {
			while (ae.hasMore()) {
		    	Attribute attr = (Attribute) ae.next();    
		    	//Get all values of this Attribute and put them in the map
		    	ret.put(attr.getID(), getAllAttributeValues(attr));
		    }
		} finally {
			// Closed in finally so the enumeration is released even when reading fails.
			closeEnumeration(ae);
		}
		return ret;
	}
	
	/**
	 * Gets an attribute map and returns its associated value
	 */
	public static Collection<String> getAttributeValues(Attributes attributes, String attributeID) throws NamingException {
		// Builds the whole map on each call; returns null when the attribute is absent.
		return makeAttributeMap(attributes).get(attributeID);
	}
	
	/**
	 * Iterates through all values of an attribute and returns the resulting values in
	 * a collection.
	 */
	public static Collection<String> getAllAttributeValues(Attribute attr) throws NamingException {
		// A HashSet drops duplicate values and does not keep their order. A non-string value makes
		// the cast throw ClassCastException.
		Set<String> values = new HashSet<String>();
	    NamingEnumeration ne = null;
	    try {
	    	ne = attr.getAll();
	    
		    while (ne.hasMore()) {
		    	String value = (String) ne.next();
		    	values.add(value);
		    }
	    } finally {
	    	closeEnumeration(ne);
	    }
	    return values;
	}
	
	/**
	 * Closes the enumeration, making sure no exception gets thrown
	 */
	public static void closeEnumeration(NamingEnumeration ne) {
		try {
	    	if (ne != null) {
	    		ne.close();
	    	}
		} catch (NamingException e) {
			
		}
	}
}
