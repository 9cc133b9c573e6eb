/*
 * Starts an in-memory LDAP directory on a free local port once for the whole class. It loads a
 * base entry, a people unit and two person entries, then connects through JNDI. The server and the
 * context are shared by all tests and shut down after them. Tests run searches in each scope with
 * placeholder filters and turn entry attributes into sets of string values.
 */
package ixdeLia.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LDAPUtilsTest {
	private static InMemoryDirectoryServer server;
	private static LdapContext ctx;

	@BeforeClass
	public static void start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=org");
		// Port 0 picks a free port, read back through getListenPort when the provider URL is
		// built.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("local", InetAddress.getByName("127.0.0.1"), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=org", "objectClass: top", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=org", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
		// Ada gets two mail values so that multi-valued attributes can be checked.
		server.add("dn: uid=ada,ou=people,dc=example,dc=org", "objectClass: inetOrgPerson", "uid: ada", "cn: Ada", "sn: Lovelace",
				"mail: ada@example.org", "mail: countess@example.org");
		server.add("dn: uid=bob,ou=people,dc=example,dc=org", "objectClass: inetOrgPerson", "uid: bob", "cn: Bob", "sn: Builder");
		server.startListening();
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + server.getListenPort());
		ctx = new InitialLdapContext(env, null);
	}

	@AfterClass
	public static void stop() throws Exception {
		ctx.close();
		server.shutDown(true);
	}

	/**
	 * Collects every result's name, relative to the search base, and then closes the enumeration.
	 */
	private static List<String> names(NamingEnumeration<SearchResult> results) throws Exception {
		List<String> names = new ArrayList<String>();
		while (results.hasMore()) {
			names.add(results.next().getName());
		}
		LDAPUtils.closeEnumeration(results);
		return names;
	}

	@Test
	public void searchesInEachScope() throws Exception {
		// {0} in the filter is filled from the trailing argument, "ada".
		assertEquals(Arrays.asList("uid=ada,ou=people"),
				names(LDAPUtils.doSearch("(uid={0})", "dc=example,dc=org", LDAPUtils.Scope.SUBTREE_SCOPE, ctx, "ada")));
		// One level returns only direct children; the set ignores result order.
		assertEquals(new HashSet<String>(Arrays.asList("uid=ada", "uid=bob")),
				new HashSet<String>(names(LDAPUtils.doSearch("(objectClass={0})", "ou=people,dc=example,dc=org", LDAPUtils.Scope.ONELEVEL_SCOPE, ctx, "inetOrgPerson"))));
		// One level below the root there is only ou=people, which has no uid, so the result is
		// empty.
		assertEquals(Arrays.asList(), names(LDAPUtils.doSearch("(uid=*)", "dc=example,dc=org", LDAPUtils.Scope.ONELEVEL_SCOPE, ctx)));
		// Object scope searches the base entry itself, and its name relative to itself is the
		// empty string.
		assertEquals(Arrays.asList(""), names(LDAPUtils.doSearch("(cn={0})", "uid=bob,ou=people,dc=example,dc=org", LDAPUtils.Scope.OBJECT_SCOPE, ctx, "Bob")));
	}

	@Test
	public void readsAttributes() throws Exception {
		NamingEnumeration<SearchResult> results = LDAPUtils.doSearch("(uid={0})", "dc=example,dc=org", LDAPUtils.Scope.SUBTREE_SCOPE, ctx, "ada");
		SearchResult ada = results.next();
		// closeEnumeration accepts null without throwing.
		LDAPUtils.closeEnumeration(results);
		LDAPUtils.closeEnumeration(null);
		// Each attribute id maps to a set of its values.
		Map<String, Collection<String>> attributes = LDAPUtils.makeAttributeMap(ada.getAttributes());
		assertEquals(new HashSet<String>(Arrays.asList("Lovelace")), attributes.get("sn"));
		assertEquals(new HashSet<String>(Arrays.asList("ada@example.org", "countess@example.org")), LDAPUtils.getAttributeValues(ada.getAttributes(), "mail"));
		assertEquals(2, LDAPUtils.getAllAttributeValues(ada.getAttributes().get("mail")).size());
		// A missing attribute gives null, not an empty set.
		assertNull(LDAPUtils.getAttributeValues(ada.getAttributes(), "telephoneNumber"));
	}
}
