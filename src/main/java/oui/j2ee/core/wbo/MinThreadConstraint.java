package oui.j2ee.core.wbo;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oui.j2ee.core.common.ConfigObjectHelper;
import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 *
 * This is an implementation class for creating a MinThreadConstraint Object.
 *
 */
public class MinThreadConstraint implements ConfigObject
{
     private static final Logger logger = Logger.getLogger(MinThreadConstraint.class.getName());

    /** Getter Method for Name
     * @return returns the Name
     */
    public String getName() {
        return name;
    }

    /** Setter Method for Name
     * @param name assigns the Name
     */
    public void setName(String name) {
        this.name = name;
    }

    /** Getter Method for Target
     * @return returns the Target
     */
    public String getTarget() {
        return target;
    }

    /** Setter Method for Target
     * @param target assigns the Target
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /** Getter Method for Count
     * @return returns the Count
     */
    public String getCount() {
        return count;
    }

    /** Setter Method for Count
     * @param count assigns the Count
     */
    public void setCount(String count) {
        this.count = count;
    }

    private String name =null;
    private String target =null;
    private String count =null;

    /**
     * This method used to create the Min Thread Constraint
     * @exception excepion InstanceNotFoundException
     * @exception excepion MBeanException
     * @exception excepion ReflectionException
     * @exception excepion IOException
     * @exception excepion JOUITargetNotFoundException
     * @exception excepion JOUICreateMethodFailedException
     * @exception excepion AttributeNotFoundException
     * @exception excepion InvalidAttributeValueException
     * @exception excepion JOUIDependantResourceNotFoundException
     * @exception excepion JOUIUnabletoGetMbeanObjectException
     * @exception excepion JOUIInvalidInputException
     * @exception excepion JOUINotInEditSessionException
     */

    public void create() throws     InstanceNotFoundException,
                                MBeanException,
                                ReflectionException,
                                IOException,
                                JOUITargetNotFoundException,
                                JOUICreateMethodFailedException,
                                AttributeNotFoundException,
                                InvalidAttributeValueException,
                                JOUIDependantResourceNotFoundException,
                                JOUIUnabletoGetMbeanObjectException,
                                JOUIInvalidInputException,
                                JOUINotInEditSessionException
  {
    logger.log(Level.INFO, "Creating Min Thread Constraint '"+getName()+"'");
    // Same flow as the max constraint: look up or create on SelfTuning, add the target if it is
    // not yet associated, then set Count. Rerunning with the same name updates the existing
    // constraint.
    ObjectName domainObject  =  WeblogicFactory.getDomainConfiguration();
    ConfigObjectHelper helper = new ConfigObjectHelper();
    ObjectName targetServerObj = helper.getTarget(getTarget());
    // Read through the runtime connection here, while fetch() and delete() use the domain
    // connection.
    ObjectName selfTuning  = (ObjectName) WeblogicFactory.getRuntimeConnection().getAttribute(domainObject,"SelfTuning");
    // An existing constraint with this name is reused, so its count is overwritten below.
    ObjectName threadConstraint = fetch();
    if(threadConstraint == null) {
        threadConstraint = (ObjectName)WeblogicFactory.getEditConnection().invoke(selfTuning,
                           "createMinThreadsConstraint",
                            new Object[]{getName()},
                           new String[] {"java.lang.String"});

    }
    if (threadConstraint == null)
     {
      logger.log(Level.SEVERE, getName()+" Min Thread constraint creation failed");
      throw  new JOUICreateMethodFailedException (getName()+" Min Thread constraint creation failed");
    }
    // A null target object skips targeting and leaves existing targets untouched.
    if(targetServerObj != null)
    {
        // Checked first so repeated create() calls do not add the same target twice.
        if (!helper.isTargetAssociated(threadConstraint,targetServerObj))
        {
            logger.log(Level.INFO, "Setting atribute Target to '"+getTarget()+"'");
            WeblogicFactory.getEditConnection().invoke(threadConstraint,
                       "addTarget",
                        new Object[]{targetServerObj},
                        new String[] {"javax.management.ObjectName"});
        }//not associated
    }
    logger.log(Level.INFO, "Setting atribute Count to '"+getCount()+"'");
    // Count is parsed last with no catch. A null or non-numeric count throws NumberFormatException
    // after the constraint and its target already exist.
    Attribute cnt = new Attribute("Count", Integer.parseInt(getCount()));
    WeblogicFactory.getEditConnection().setAttribute(threadConstraint,cnt);
    logger.log(Level.INFO, "Min Thread Constraint '"+getName()+"' created");

    }

          /**
     * This method used to delete the Min Thread Constraint
     * @exception excepion InstanceNotFoundException
     * @exception excepion MBeanException
     * @exception excepion ReflectionException
     * @exception excepion IOException
     * @exception excepion AttributeNotFoundException
      *@exception excepion JOUINotInEditSessionException
     */
  public void delete() throws
                                InstanceNotFoundException,
                                MBeanException,
                                ReflectionException,
                                IOException,
                                AttributeNotFoundException,
                                JOUINotInEditSessionException
  {
      ObjectName domainObject  =  WeblogicFactory.getDomainConfiguration();
      ObjectName threadConstraint  = null;
      ObjectName selfTuning  = (ObjectName)WeblogicFactory.getDomainConnection().getAttribute(domainObject,"SelfTuning");
    // A missing constraint is only logged at WARNING, and the call returns without error.
    threadConstraint = fetch();

        if(threadConstraint == null) {
            logger.log(Level.WARNING, "Min Thread Constraint '"+getName()+"' does not exist");

        } else {
        logger.log(Level.WARNING, "Min Thread Constraint '"+getName()+"' removed");
            WeblogicFactory.getEditConnection().invoke(selfTuning,
                "destroyMinThreadsConstraint",
                new Object[]{threadConstraint},
                new String[] {"javax.management.ObjectName"});
        }

  }
          /**
     * This method used to check the Min Thread Constraint Exist
     * @exception excepion InstanceNotFoundException
     * @exception excepion MBeanException
     * @exception excepion ReflectionException
     * @exception excepion IOException
     * @exception excepion AttributeNotFoundException
      *@exception excepion JOUINotInEditSessionException
     */
  public boolean exist() throws
                                InstanceNotFoundException,
                                MBeanException,
                                ReflectionException,
                                IOException,
                                AttributeNotFoundException,
                                JOUINotInEditSessionException
  {

   // Logs only when the constraint is found.
   if(fetch() == null)
    {
      return false;
    }

    logger.log(Level.INFO, "Min Thread Constraint '"+getName()+"' exist");
    return true;
  }
  /**
     * This method used to fetch the Min Thread Constraint
     * @exception excepion InstanceNotFoundException
     * @exception excepion MBeanException
     * @exception excepion ReflectionException
     * @exception excepion IOException
     * @exception excepion AttributeNotFoundException
      *@exception excepion JOUINotInEditSessionException
     */
  public ObjectName fetch() throws    JOUINotInEditSessionException,
                                AttributeNotFoundException,
                                InstanceNotFoundException,
                                MBeanException,
                                ReflectionException,
                                IOException
  {
      ObjectName configObject = null;
      ObjectName domainObject  = WeblogicFactory.getDomainConfiguration();
      ObjectName selfTuning  = (ObjectName)WeblogicFactory.getDomainConnection().getAttribute(domainObject,"SelfTuning");
      // Looked up by name on SelfTuning. A null result means no constraint of this name, which
      // makes create() build one.
      configObject = (ObjectName)WeblogicFactory.getDomainConnection().invoke(selfTuning,
                         "lookupMinThreadsConstraint",
                        new Object[]{getName()},
                       new String[] {"java.lang.String"});

      return configObject;
  }
}
