package de.tordelio.informatik.tams.elearning.user;

import de.tordelio.informatik.tams.elearning.properties.PropertiesManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Iterator;

/** 
 * Class to manage the currently logged in user.
 */
public class UserManager {
	
	public static final String PROP_MATRIKELNR = "Matrikelnr";
	public static final String PROP_USER_NAME = "Name";
	
	private static UserManager manager;
	
	private boolean loggedIn;
	private String matrikelnr;
	private String name;
	private ArrayList listeners;

	/**
	 * Constructor of class UserManager.
	 *
	 */
	private UserManager() {
		loggedIn=false;
		listeners = new ArrayList();
		this.matrikelnr=PropertiesManager.getInstance().getProperty(PROP_MATRIKELNR);
		this.name=PropertiesManager.getInstance().getProperty(PROP_USER_NAME);
	}
	/**
	 * Returns the matrikelnr.
	 * @return String
	 */
	public String getMatrikelnr() {
		return matrikelnr;
	}
	public String getUserName() {
		return name;
	}
	/**
	 * @param userName The name to set.
	 */
	public void setUserName(String userName) {
		this.name = userName;
	}
	/**
	 * Sets the matrikelnr and notifies the registered listeners.
	 * @param nr The matrikelnr to set
	 */
	public void setMatrikelnr(String nr) {
		String oldNr = this.matrikelnr;
		this.matrikelnr = nr;
		for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
			PropertyChangeListener listener = (PropertyChangeListener) iter.next();
			listener.propertyChange(new PropertyChangeEvent(this, PROP_MATRIKELNR, oldNr, matrikelnr));	
		}
	}
	/**
	 * Sets the loggedIn.
	 * @param loggedIn The loggedIn to set
	 */
	public void setLoggedIn(boolean loggedIn) {
		if(checkMatrikelNr()) {
			this.loggedIn = loggedIn;
		} else {
			throw new AccessControlException("No matriculaton number specified!");
		}
	}
	/**
	 * Returns the loggedIn.
	 * @return boolean
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}
	/**
	 * Returns an instance of the UserManager.
	 * @return UserManager
	 */
	public static UserManager getInstance() {
		if(manager==null) {
			manager= new UserManager();
		}
		return manager;
	}
	
	public boolean checkMatrikelNr() {
		String nr = getMatrikelnr();
		if(nr!=null && ! "".equals(nr)) return true;
		return false;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

}
