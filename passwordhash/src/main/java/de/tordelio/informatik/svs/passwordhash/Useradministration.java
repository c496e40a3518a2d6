/*
 * Contract for registering a user with a password and later checking a user-password pair.
 */
package de.tordelio.informatik.svs.passwordhash;

public interface Useradministration {
	public  void addUser(String nutzer, char[] passwort);
	public  boolean checkUser(String nutzer, char[] passwort);
}
