package oui.j2ee.core.wlsimpl;

import java.io.IOException;
import java.rmi.MarshalException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;

import oui.j2ee.core.common.Global;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;

/**
 * WeblogicSessionManager class exposes methods for handling Weblogic session.
 * Uses the configuration manager MBean to open, save, activate and close a weblogic edit session.
 */
public class WeblogicSessionManager {

    private static final Logger logger = Logger.getLogger(WeblogicSessionManager.class.getName());
/**
     * The openEditSession method acquires an edit lock from config manager and thereby opening an edit session 
     *
     * @throws InstanceNotFoundException 
     * @throws MBeanException 
     * @throws ReflectionException 
     * @throws IOException 
     * @throws AttributeNotFoundException 
     * @throws JOUINotInEditSessionException 
     * @throws JOUIUnabletoGetMbeanObjectException
     */

    public void openEditSession() throws  InstanceNotFoundException, MBeanException, ReflectionException, IOException, AttributeNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException{

        logger.log(Level.FINER, "Opening an Weblogic Configuration edit session "); 
        // Every public method looks up the edit service's ConfigurationManager MBean again rather
        // than keeping it in a field.
        ObjectName cfgMgr = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(WeblogicFactory.getEditService(),
                                                                        "ConfigurationManager");

        //----------------------------------------------------------------
        // Ensure cfgMgr MBean object is not null

        if(cfgMgr == null)
        {
            logger.log(Level.SEVERE, "Unable to obtain configuration manager MBean, while opening edit session"); 
            throw new JOUIUnabletoGetMbeanObjectException("Unable to obtain configuration manager MBean, while opening edit session");
        }

        //----------------------------------------------------------------
        // ensure unactivated configurations are discarded for the user
        logger.log(Level.INFO, "Discarding any prior changes, pending activation before the installer starts an edit session");        
        // cancelEdit runs before startEdit so the session starts from the last activated
        // configuration. Changes this user left unactivated are dropped, not carried into the new
        // session.
        WeblogicFactory.getEditConnection().invoke(cfgMgr, "cancelEdit", null, null);

        //----------------------------------------------------------------
        // Now start the edit session

        ObjectName domainConfigRoot = (ObjectName) WeblogicFactory.getEditConnection().invoke(cfgMgr, "startEdit",
                                                                                new Object[] {
                                                                                         Global.DEFAULT_EDITSTART_WAIT,
                                                                                         Global.DEFAULT_EDITSTART_TIMEOUT }, new String[] {
                                                                                         "java.lang.Integer",
                                                                                         "java.lang.Integer" });

        //----------------------------------------------------------------
        // The invoke above returns a non null object upon successfully opening the session 
        
        if (domainConfigRoot == null) {
            // startEdit was passed 60000 ms and 120000 ms: the time to wait for the lock and the
            // lock timeout. A null result is reported as failing to get the lock.
            logger.log(Level.SEVERE, "Unable to obtain a Weblogic edit lock, please release the edit lock and try again");    
            throw new JOUIUnabletoGetMbeanObjectException("Unable to obtain a Weblogic edit lock, please release the edit lock and try again");           
        }
        logger.log(Level.INFO, "Opened a Weblogic Configuration edit session ");
    }
    
/**
     * The saveEditSession method saves unactivated changes in the opened session to disk and also activates the unactivated changes. 
     * 
     * @throws AttributeNotFoundException
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws IOException
	 * @throws JOUIUnabletoGetMbeanObjectException
     * @throws JOUINotInEditSessionException                                                                                    
     */

    public ObjectName saveEditSession()  throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException{
    
        // Meant to follow openEditSession on the same edit connection. Save and activate act on
        // the changes made in that session.
        ObjectName cfgMgr = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(WeblogicFactory.getEditService(),
                                                                        "ConfigurationManager");
    
         //----------------------------------------------------------------
         // Ensure cfgMgr MBean object is not null
         
        if (cfgMgr == null) {
            logger.log(Level.SEVERE, "Unable save WebLogic changes, problems while obtaining configuration manager MBean");
            throw new JOUIUnabletoGetMbeanObjectException("Unable save WebLogic changes, problems while obtaining configuration manager MBean");
        }

        //----------------------------------------------------------------
        // Save the unactivated changes for the user                                                                                    
        WeblogicFactory.getEditConnection().invoke(cfgMgr, "save", null, null);
        // Logged only after save returns. A failure in save throws before any activation is
        // started.
        logger.log(Level.INFO, "WebLogic configuration changes saved "); 

        //----------------------------------------------------------------
        // Activate the unactivated changes and wait for the task
        // to complete
        
        ObjectName task = (ObjectName) WeblogicFactory.getEditConnection().invoke(cfgMgr, "activate",
                                                                                new Object[] {
                                                                                         Global.DEFAULT_SESSION_ACTIVATE_WAIT }, new String[] {
                                                                                         "java.lang.Long" });

        // activate returns a task MBean and was given a 120000 ms timeout. Waiting on the task
        // means this method returns only once activation has finished.
        logger.log(Level.INFO, "Waiting for WebLogic activation task to complete"); 
        WeblogicFactory.getEditConnection().invoke(task, "waitForTaskCompletion", null, null);
        logger.log(Level.INFO, "WebLogic activation task completed"); 
        // The task MBean is returned so the caller can inspect how activation ended. This method
        // does not check its outcome.
        return task;
    }

/**
     * The closeEditSession method releases the edit lock so that other users in the domain could proceed with their configuration changes.
     * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws IOException
	 * @throws JOUIUnabletoGetMbeanObjectException
     * @throws JOUINotInEditSessionException
     */
    public int closeEditSession()  throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException, AttributeNotFoundException
    {
        // Always 0 when it returns. Failures surface as exceptions instead.
        logger.log(Level.FINER, "Trying to release configuration edit lock "); 
        ObjectName cfgMgr = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(WeblogicFactory.getEditService(),
                                                                        "ConfigurationManager");
    
    //----------------------------------------------------------------
    // Ensure cfgMgr MBean object is not null

    if(cfgMgr == null)
    {
            logger.log(Level.SEVERE,"Unable to obtain configuration manager MBean, while closing edit session");
            throw new JOUIUnabletoGetMbeanObjectException("Unable to obtain configuration manager MBean, while closing edit session");         
    }
    //----------------------------------------------------------------
    // Now release the edit session lock

        WeblogicFactory.getEditConnection().invoke(cfgMgr, "cancelEdit", null, null);

    // cancelEdit releases the lock and discards changes that were not saved. Call saveEditSession
    // first if the changes are to be kept.
    logger.log(Level.INFO, "Weblogic Configuration edit session lock released");
    return 0;
    }

    /**
     * Determine if the current user has opened a configuration edit session
     * and made some pending changes
     * @param hostName     admin server host
     * @param portNum      admin server port
     * @param userName     domain user name to check if pending changes
     *                     are present
     * @param userPassword password of the domain user
     * @param keyStore     key store used for the connection
     * @return true        if user has pending config changes
     */
    public boolean currentUserPendingChangesInDomain (String hostName, String portNum, String userName,
						      String userPassword, String keyStore) 
	throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException, MalformedObjectNameException     ,JOUIUnabletoConnectException{
        boolean pendingChanges = false;
        CompositeData[] unactivatedChanges = null;
        ObjectName cfgMgr;
        
        WeblogicFactory wfact = new WeblogicFactory();

        // Connects with the given user's credentials. The lookups below reach that connection
        // through WeblogicFactory's static accessor.
        wfact.initializeEditConnection(hostName, portNum,userName, userPassword, keyStore);
        
        cfgMgr = (ObjectName)WeblogicFactory.getEditConnection().
            getAttribute(WeblogicFactory.getEditService(),
                   "ConfigurationManager");
        
        // Reading UnactivatedChanges throws MBeanException or MarshalException when the user has
        // no edit session. Both are caught and logged, and the result stays false instead of
        // propagating.
        try { 
            unactivatedChanges =
                (CompositeData[])WeblogicFactory.getEditConnection().getAttribute(cfgMgr,
                                                                "UnactivatedChanges");

            // We have pending changes if unactivated changes exist
            
            if (unactivatedChanges != null && unactivatedChanges.length > 0) {
                logger.log(Level.INFO, "User '" + userName + "' have " + unactivatedChanges.length
                                + " unactivated changes");
                // A null or empty array leaves the result false.
                pendingChanges = true;
            }

        } catch (MBeanException e) {
             logger.log(Level.INFO, "User '" + userName + "' does not have any edit session opened");
        } 
        catch (MarshalException e) {
             logger.log(Level.INFO, "User '" + userName + "' does not have any edit session opened");
        }
	finally{
            // Cleanup runs however the read ended. A cleanup failure is only logged, so the
            // computed answer is still returned.
            try{
	        wfact.cleanupEditSession();
            }catch(JOUIUnabletoGetMbeanObjectException e){
	        logger.log(Level.WARNING, "Unable to close WebLogic session");	 
            }
	}
        return pendingChanges;
    }

    /**
     * Determine if the current user has already got configuration lock
     * @param hostName     admin server host
     * @param portNum      admin server port
     * @param userName     domain user name to check for the lock
     * @param userPassword password of the domain user
     * @param keyStore     key store used for the connection
     * @return true        if user holds the configuration lock
     */
    public boolean currentUserConfigurationLock(String hostName, String portNum, String userName,
                            String userPassword, String keyStore) 
	throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException, MalformedObjectNameException,JOUIUnabletoConnectException{
        
        boolean configLocked = false;
        CompositeData[] unactivatedChanges = null;
        ObjectName cfgMgr;
        WeblogicFactory wfact = new WeblogicFactory();
        
        // Connects with the given user's credentials, as in currentUserPendingChangesInDomain.
        wfact.initializeEditConnection(hostName, portNum,userName, userPassword, keyStore);
        
        cfgMgr = (ObjectName)WeblogicFactory.getEditConnection().
            getAttribute(WeblogicFactory.getEditService(),
                   "ConfigurationManager");
        // Same exception handling as the pending-changes check: no edit session shows up as
        // MBeanException or MarshalException and yields false.
        try { 
            unactivatedChanges =
                    (CompositeData[])WeblogicFactory.getEditConnection().getAttribute(cfgMgr,
                                                                "UnactivatedChanges");

            // The user holds the lock if the unactivated changes can be read
            
            if (unactivatedChanges != null && unactivatedChanges.length >= 0) {
                // length >= 0 holds for every array, so any non-null result counts as holding the
                // lock, even an empty one. Only null or a caught exception gives false.
                logger.log(Level.INFO, "User '" + userName + "' holds the configuration lock");
                configLocked = true;
            }

        } catch (MBeanException e) {
            logger.log(Level.INFO, "User '" + userName + "' does not have any edit session opened");
	    configLocked = false ;
        } catch (MarshalException e) {
            logger.log(Level.INFO, "User '" + userName + "' does not have any edit session opened");
	    configLocked = false ;
        }
	finally{
            try{
               // Cleanup failures are only logged, so the lock answer is still returned.
               wfact.cleanupEditSession();
	    }
            catch(JOUIUnabletoGetMbeanObjectException e){
	       logger.log(Level.WARNING, "Unable to close WebLogic session");	 
	    }
	}    
        return configLocked;
    }
}
