package com.drabenix.tlportal.services.activation;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Sends activation requests to one configured URL and returns the parsed XML reply.
 */
public class ActivationServiceImpl 
{
  private String m_activationUrl;

  public static final String POST_PKEY       = "pkey";
  public static final String POST_INSTALLATION_ID       = "id";
  public static final String POST_HARDWARE_ID       = "hid";
  public static final String POST_MANUAL_INSTALL       = "manual";
  
  private static final String POST = "POST";
  
  /**
   * constructor
   * @param activationUrl - the url at which the activation web service
   * can be reached
   */
  public ActivationServiceImpl(String activationUrl)
  {
    m_activationUrl = activationUrl;
  }
  
  /**
   * sends an http post activation request to the web service
   * @param installId - the id for the install
   * @param productKey - product key for the activation
   * @param hardwareId - the hardware id
   * @param manual - flag for a manual install
   * @return - results of the activation request
   * @throws Exception - Connection and XML parsing exceptions
   */
  public ActivationResultsDO activate(String installId, String productKey, String hardwareId, boolean manual) throws Exception
  {
    // The URL string is parsed on every call, so a malformed URL fails here with
    // MalformedURLException.
    URL activationUrl = new URL(m_activationUrl);

    HttpURLConnection connection = (HttpURLConnection) activationUrl.openConnection();
    connection.setDoOutput(true);
    // The values go out as request headers named id, pkey, hid and manual. No request body is
    // written.
    connection.setRequestProperty(POST_INSTALLATION_ID, installId);
    connection.setRequestProperty(POST_PKEY, productKey);
    connection.setRequestProperty(POST_HARDWARE_ID, hardwareId);
    // Sent as the text "true" or "false".
    connection.setRequestProperty(POST_MANUAL_INSTALL, Boolean.toString(manual));
    connection.setRequestMethod(POST);
    connection.connect();
      
    int responseCode = connection.getResponseCode();
    
    // Any status other than these three throws an IOException that carries the code.
    if ((responseCode == HttpURLConnection.HTTP_OK) ||
            (responseCode == HttpURLConnection.HTTP_ACCEPTED) ||
            (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR)) {

        ActivationResultsDO results = new ActivationResultsDO();
    	
        BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());

        // the response comes from the network, so external entities are not resolved
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // If the parser does not support one of these features, setFeature throws, and activate
        // passes that on.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();

        results.populate(db.parse(bis));
        return results;
    } else {

    	throw new IOException("unable to send the request : response code " + responseCode);
    }

  }
  
}
