package com.drabenix.tlportal.services.activation;

import com.drabenix.util.locale.ResourceBundleFacade;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the activation key and error code read from the activation server's XML response, and
 * turns the error code into a displayable message.
 */
public class ActivationResultsDO
{
    private String m_activationCode;
    private String m_activationErrorCode;
    private Map<String, String> m_errorCodeToStringMap;
    private static final String ACTIVATIONKEY_ELEMENT = "activationkey";
    private static final String ERRORCODE_ELEMENT = "errorcode";
    
    /**
     * default constructor
     */
    public ActivationResultsDO()
    {
        this(null, null);
    }
    
    /**
     * constructor
     * @param activationCode - value for <code>activationkey</code> element
     * @param errorCode - value for <code>errorcode</code> element
     */
    public ActivationResultsDO(String activationCode, String errorCode)
    {
        // store method parameters in class attributes
        m_activationCode = activationCode;
        m_activationErrorCode = errorCode;

        // generate mapping between the error codes received from the
        // web service and error strings that can be displayed for
        // results screens
        m_errorCodeToStringMap = new HashMap<String, String>(6);
        // Messages are looked up once, when the object is built. Codes 303, 304 and 305 all give
        // the same message.
        m_errorCodeToStringMap.put(
            "300", 
            ResourceBundleFacade.getInstance().getValue("tlportal_invalidProductkey"));
        m_errorCodeToStringMap.put(
            "301", 
            ResourceBundleFacade.getInstance().getValue("tlportal_activatedDifferentAccount"));
        m_errorCodeToStringMap.put(
            "302", 
            ResourceBundleFacade.getInstance().getValue("tlportal_productkeyExpired"));
        m_errorCodeToStringMap.put(
            "303", 
            ResourceBundleFacade.getInstance().getValue("tlportal_productkeyNotGeneratedByTL"));
        m_errorCodeToStringMap.put(
            "304", 
            ResourceBundleFacade.getInstance().getValue("tlportal_productkeyNotGeneratedByTL"));
        m_errorCodeToStringMap.put(
            "305", 
            ResourceBundleFacade.getInstance().getValue("tlportal_productkeyNotGeneratedByTL"));
        
    }
    
    /**
     * @return Returns the activationCode.
     */
    public String getActivationCode()
    {
        return m_activationCode;
    }
    
    /**
     * @return Returns the activationErrorCode.
     */
    public String getErrorCode()
    {
        return m_activationErrorCode;
    }

    /**
     * @return Returns the displayable string for the activationErrorCode.
     */
    public String getErrorString()
    {
        // Returns null unless the error code is one of the six mapped codes. A null error code
        // gives null on both branches, because no null key is ever put in the map.
        if ((getErrorCode() != null) || (getActivationCode() != null && getActivationCode().length() > 0))
        {
            return m_errorCodeToStringMap.get(getErrorCode());
        }
        else
        {
            return null;
        }
    }
    
    /**
     * @param activationCode The activationCode to set.
     */
    public void setActivationCode(String activationCode)
    {
        m_activationCode = activationCode;
    }
    
    /**
     * @param errorCode The activationErrorCode to set.
     */
    public void setErrorCode(String errorCode)
    {
        m_activationErrorCode = errorCode;
    }
    
    /**
     * populates this dataobject based on a provided XML document
     * @param responseDoc - the xml document that was the response
     * from the activation server
     */
    public void  populate(Document responseDoc)
    {
        // Both fields are always overwritten. An element that is missing or empty sets its field
        // to null.
        setActivationCode( this.getElementValue(responseDoc, ACTIVATIONKEY_ELEMENT));
        setErrorCode( this.getElementValue(responseDoc, ERRORCODE_ELEMENT));
    }    

   /**
    * retrieves the value of a named element out of a supplied xml document
    * @param document - xml document that needs to be parsed
    * @param name - name of the element that should be parsed out of the document
    * @return - contents of the element
    */
	private String getElementValue(Document document, String name)
	{
		// Only the first element with this name is read, and only the value of its first child
		// node. If that child is an element rather than text, the result is null.
		NodeList l = document.getElementsByTagName(name);	
		Node e = l.item(0);
		String value = null;
		if (e != null)
		{
			Node n = e.getChildNodes().item(0);
			if (n != null)
			{
				value = n.getNodeValue();
			}
		}
		return value;
	}


}
