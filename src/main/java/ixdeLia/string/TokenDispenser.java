package ixdeLia.string;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Issues random hex tokens and tracks which are still outstanding.
 */
public class TokenDispenser {

	/**
	 * Pull out objects which you'd rather construct per request but should
	 * really only be created once
	 */
	private static MessageDigest messageDigest = null;

	/**
	 * The source of randomness for token input
	 */
	private static Random random = new SecureRandom();

	/**
	 * The registry of current valid tokens
	 */
	private static Set<String> registry = new HashSet<String>();

	/**
	 * Gives you a token which can be invalidated upon use
	 * 
	 * @return a String token
	 */
	public synchronized static String dispense() {

		if (messageDigest == null) {
			try {
				// Created lazily once; dispense is synchronized, so the shared digest is not used
				// by two threads at once.
				messageDigest = MessageDigest.getInstance("SHA-256");
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Create random input bytes
		 */
		byte[] input = new byte[32];
		random.nextBytes(input);

		// The 32 random bytes are hashed to 32 bytes, giving up to 64 hex digits.
		byte[] digest = messageDigest.digest(input);

		// a token comes to life
		String token = new BigInteger(1, digest).toString(16);
		synchronized (registry) {
			registry.add(token);
		}

		return token;
	}

	/**
	 * Remove the token from the registry if it exists
	 * 
	 * @param token
	 * @return Whether the token was valid
	 */
	public static boolean clear(String token) {

		boolean ret = false;
		synchronized (registry) {
			ret = registry.contains(token);
			// A token is valid only once: clearing removes it, so a second clear returns false.
			registry.remove(token);
		}
		return ret;
	}

	/**
	 * @param token
	 * @return Whether the token is still valid
	 */
	public static boolean isValid(String token) {

		synchronized (registry) {
			return registry.contains(token);
		}
	}
}
