/*
 * Drives product activation by calling, through reflection, methods of a license class that
 * SecureClassLoader loads from tllc.dat, and logs each attempt as an ActivationLog XML-like entry.
 * The constructor reads product settings from tlactivation.properties, loads the shared license
 * class and instance, then caches license type, product key, product type and remaining time.
 * activateByInternet sends installation and hardware IDs to the activation service, Base64-decodes
 * the returned code and passes it to the license's activate method; activateByPhone passes a code
 * the user typed. Error codes and messages from the last attempt stay in fields for the getters to
 * report afterward.
 */
package com.drabenix.activation.main;

import com.drabenix.error.LicenseException;
import com.drabenix.error.TLException;
import com.drabenix.error.license.ProductKeyException;
import com.drabenix.server.module.productkey.ProductKey;
import com.drabenix.tlportal.services.activation.ActivationResultsDO;
import com.drabenix.tlportal.services.activation.ActivationServiceImpl;
import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.io.Base64Decoder;
import com.drabenix.util.locale.ResourceBundleFacade;
import com.altatra.loader.SecureClassLoader;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ProductActivator {

	/**
	 * Empty parameter-type array passed to getMethod when looking up no-argument license methods.
	 */
	@SuppressWarnings("unchecked")
	private static final Class[] CLASS_NO_PARAM = new Class[] {};

	private static final Object[] OBJECT_NO_PARAM = new Object[] {};

	/**
	 * The reflected license class and instance are static, so every ProductActivator shares them;
	 * the instance is created once, on the first successful loadLicenseObject.
	 */
	private static Class m_licenseClass = null;

	private static Object m_licenseObject = null;

	private static final String LICENSE_CLASSNAME = "com.drabenix.server.license.License";

	private static final String DECRYPTED_FILE = "tllc.dat";

	

	/**
	 * Sentinel strings the license returns for an unknown license or product type; getLicenseType
	 * and getProductType turn them into an empty string.
	 */
	private static final String UNDEFINE_LIC_TYPE = "UndefinedLicType";
	
	private static final String UNDEFINE_PRODUCT_TYPE = "UndefinedProductType";
	
	/**
	 * Stored in m_activateErrCode in place of the service's 306 and 307, so they fall outside the
	 * 300..305 range that getActivateErrMsg maps to text.
	 */
	private static final int INVALID_OS_TYPE = -306;
	
	private static final int INVALID_NUMBER_CPUS = -307;
	
	/**
	 * License error code that getLicenseExceptionMsg maps to the invalid-activation-key message.
	 */
	private static final int LIC_INVALID_CHKSUM = -303;
	
	private static Logger m_activationLogger = Logger.getLogger(ProductActivator.class);
	
	private JFrame m_parent;

	private String m_productId;
	
	private String m_productVersion;
	
	private String m_productDescription;
	
	private String m_connectionUrl;
	
	private String m_productType;
	
	private String m_licenseType;
	
	private String m_productKey;
	
	private ProductKey m_prodKey;
	
	/**
	 * Remaining time the license reports for the cached key's product id; stays 0 when there is no
	 * product key.
	 */
	private long m_remainingTimeLong;
	
	private boolean m_yolinkDesktop;
	
	private boolean m_altaTraMVS;

	private boolean m_yode;
	
	private boolean m_altaTraClarity;
	
	/**
	 * Static flag that invokeLicenseMethod sets when a license call fails with product-key error
	 * 00013 or 00005; the constructor clears it and getHardwareId throws while it is set.
	 */
	private static boolean m_missingHardwareInfo = false;
	
	/**
	 * Maps service error codes 300..305 to localized messages for getActivateErrMsg; 303, 304 and
	 * 305 share one message.
	 */
	private Map<String,String> m_errorCodeToStringMap ;
	
	private String m_installationId;
	
	/**
	 * Code from the last internet activation: 0 when none was reported, the service's code, or
	 * INVALID_OS_TYPE / INVALID_NUMBER_CPUS.
	 */
	private int m_activateErrCode = 0;
	
	/**
	 * getTimeStamp formats CAL, which holds the time this object was created, not the time of each
	 * call.
	 */
	private final DateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private final Calendar CAL = new GregorianCalendar();
	
	/**
	 * Set by activateByPhone and invokeActivateLicenseMethod; m_activateErrMsg below holds the
	 * service's error string or the connection-failure text from activateByInternet.
	 */
	private String m_activateExceptionMsg;
	
	private String m_activateErrMsg;
	
	

	// Initialize class members
	public ProductActivator() throws LicenseException {
		// Cleared first so a flag left by an earlier instance does not make getHardwareId throw.
		m_missingHardwareInfo = false;
		// Properties must load before the license calls below parse m_productId; a missing
		// productId makes Long.parseLong throw, and each catch only logs.
		loadProperties();
		loadLicenseObject();
		
		try {
			// Each lookup has its own try, so one failure leaves only that field null while the
			// rest still load.
			m_licenseType = (String)invokeLicenseMethod("getLicenseTypeString", 
					new Class[] {long.class}, new Long[]{Long.parseLong(m_productId)});
		} catch (Exception e) {
			logEvent(Level.DEBUG, "getLicenseTypeString() failed");
		}
		try {
			m_productKey =(String) invokeLicenseMethod("getProductKey", 
					new Class[] {long.class}, new Long[]{Long.parseLong(m_productId)});
		} catch (Exception e) {
			logEvent(Level.DEBUG, "getProductKey() failed");
		}
		try {
			m_productType = (String) invokeLicenseMethod("getProductTypeString", 
					new Class[] {long.class},new Long[] {Long.parseLong(m_productId)});
		} catch (Exception e) {
			logEvent(Level.DEBUG,"getProductTypeString()");
		}
		try {
			// Remaining time is looked up by the product id inside the cached key, not by the
			// configured productId.
			if(m_productKey != null && m_productKey.length() > 0){
			m_prodKey = new ProductKey(m_productKey);
			m_remainingTimeLong = (Long)invokeLicenseMethod("getRemainingTime", 
					new Class[] {long.class}, new Long[]{Long.parseLong(m_prodKey.getProductId())});
			}
		}
		catch (TLException e) {
			logEvent(Level.DEBUG, "getRemainingTime() failed");
		}
		catch (Exception e) {
			logEvent(Level.DEBUG, "getRemainingTime()");
			m_remainingTimeLong = -1;
		}
		m_errorCodeToStringMap = new HashMap<String,String>(6);
		m_errorCodeToStringMap.put("300", 	ResourceBundleFacade.getInstance().getValue("tlportal_invalidProductkey"));
		m_errorCodeToStringMap.put("301", 	ResourceBundleFacade.getInstance().getValue("tlportal_activatedDifferentAccount"));
		m_errorCodeToStringMap.put("302", 	ResourceBundleFacade.getInstance().getValue("tlportal_productkeyExpired"));
		m_errorCodeToStringMap.put("303", 	ResourceBundleFacade.getInstance().getValue("tlportal_productkeyNotGeneratedByTL"));
		m_errorCodeToStringMap.put("304", 	ResourceBundleFacade.getInstance().getValue("tlportal_productkeyNotGeneratedByTL"));
		m_errorCodeToStringMap.put("305", 	ResourceBundleFacade.getInstance().getValue("tlportal_productkeyNotGeneratedByTL"));

	}

	public void setParent(JFrame parent) {
		m_parent = parent;
	}

	// Load properties from tlactivation.properties
	private void loadProperties() {		
		Properties props = PropertyUtil.loadFromJar("tlactivation.properties");
		if (props != null) {
			m_connectionUrl = props.getProperty("connectionURL");
			m_productDescription = props.getProperty("productDescription");
			m_productVersion = props.getProperty("productVersion");
			m_productId = props.getProperty("productId");
			m_yolinkDesktop = m_productDescription.contains("yolink");
			m_altaTraMVS = m_productDescription.contains("MVS");	
			m_yode = m_productDescription.contains("yode");
			m_altaTraClarity = m_productDescription.contains("Clarity");	
		}
	}

	// Helper function to get installation id from the decrypted jar
	public String getInstallationId(String productKey) {
		// invokeLicenseMethod returns null instead of throwing when the license call fails, so the
		// cached id becomes null and activateByInternet stops before contacting the service.
		try {
			m_installationId = (String) invokeLicenseMethod("getInstallationId", 
					new Class[] {String.class}, new Object[]{productKey});
		}
		catch (Exception e) {
			logEvent(Level.DEBUG, "Unable to obtain installationId for the product key: " + productKey + ". " + e.getMessage());
			logExceptionStackTrace("getInstallationId",  e);
		}
		return m_installationId;
	}
	
	// Helper function to get hardware id from the decrypted jar
	public String getHardwareId() throws TLException {
		// The license call runs first because it is what can set m_missingHardwareInfo; the flag
		// is checked only after it.
		String tempStr = strLicenseMethod("getHardwareID");
		if( m_missingHardwareInfo ) {
			logEvent(Level.DEBUG, "Unable to obtain all the hardware information. ");
			throw new TLException(new Exception("Unable to obtain all the hardware information."));
		} else {
			// Drops newlines and double quotes, e.g. the text "A1" newline B2 becomes A1B2.
			String tempStr2 = "";
			for( int i = 0; i < tempStr.length(); i++ ) {
				if( (tempStr.charAt(i) != '\n') && (tempStr.charAt(i) != '"') ) {
					tempStr2+= tempStr.charAt(i);
				}
			}
			return tempStr2; 
		}
	}
	
	// Auto activate by parsing the activation code generated from the tl-portal
	public long activateByInternet(String productKey) {
		// Reset so getActivateErrCode and getActivateErrMsg describe only this attempt.
		m_activateErrCode = 0;
		m_activateErrMsg = null;
		try {
			// Parsing the key first sends a malformed key to the ProductKeyException catch before
			// any network call.
			m_prodKey = new ProductKey(productKey);
			if (getInstallationId(productKey) != null) {
				// getHardwareId is evaluated as an argument, so missing hardware info aborts with
				// TLException before activate is called.
				ActivationServiceImpl activationService = new ActivationServiceImpl(m_connectionUrl);
				ActivationResultsDO results = activationService.activate(m_installationId, productKey,
						getHardwareId(), false);
				// A non-empty error code means rejection; 306 and 307 become negative codes with
				// localized text, any other code keeps the service's string in m_activateErrMsg,
				// and a non-numeric code lands in the generic catch.
				if (results.getErrorCode() != null && results.getErrorCode().length() > 0) {
					m_activateErrCode =  Integer.parseInt(results.getErrorCode());
					String exceptionMsg = null;
					if (m_activateErrCode == 306) {
						exceptionMsg = ResourceBundleFacade.getInstance().getValue("productActivator_osIncompatibleError_msg");
						m_activateErrCode = INVALID_OS_TYPE;
					} else if (m_activateErrCode == 307) {
						exceptionMsg = ResourceBundleFacade.getInstance().getValue("productActivator_CPUError_msg");
						m_activateErrCode = INVALID_NUMBER_CPUS;
					} else {
						logProductActivationFailed(productKey, "Error code: " + results.getErrorCode() + " : " +  results.getErrorString());
						exceptionMsg = "Error code: " + results.getErrorCode() + " : " +  results.getErrorString();
						m_activateErrMsg = results.getErrorString();
					}
					logProductActivationFailed(productKey, exceptionMsg);
					return -1;
				}
				// The activation code arrives Base64-encoded; the decoded bytes become a String
				// with the platform default charset before reaching the license.
				Base64Decoder base64decoder = new Base64Decoder();
				char[] base64Chars = results.getActivationCode().toCharArray();
				base64decoder.decode(base64Chars, 0, base64Chars.length);
				ByteArrayReference decodedCharacters = base64decoder.getEncodedCharacters();
				String actCode = new String(decodedCharacters.getArray(),
						decodedCharacters.getOffset(),
						decodedCharacters.getLength());
				
				Object obj = invokeActivateLicenseMethod(new Class[] {String.class, String.class}, 
						new Object[]{actCode, productKey} );
				// Success returns the remaining days (0 or more), while every failure path ends at
				// -1, so callers can tell the two apart.
				if(obj != null && (Boolean) obj) {
					long rd = getRemainingDays();
					logProductActivated(rd, productKey);
					return rd;
				} 
				else {
					logProductActivationFailed(productKey, "activate() failed ");
				}
			} else {
				logProductActivationFailed(productKey, "activateByInternet failed.");
			}
		} catch ( ProductKeyException e) {
			logProductActivationFailed(productKey, e.getMessage());
			logExceptionStackTrace("activateByInternet",  e);
		} catch (TLException ep) {
			logProductActivationFailed(productKey, ep.getMessage());
			logExceptionStackTrace("activateByInternet", ep);
		} catch (IOException ex) {
			// Only an IOException sets the connection-failure text; other failures leave
			// m_activateErrMsg as the service set it or null.
			m_activateErrMsg = ResourceBundleFacade.getInstance().getValue("activation_conn_failure_msg");
			logProductActivationFailed(productKey, ex.getMessage());
			logExceptionStackTrace("activateByInternet", ex);	
		} catch (Exception e) {
			logProductActivationFailed(productKey, e.getMessage());	
			logExceptionStackTrace("activateByInternet", e);
		}
		return -1;
		
	}

	/**
	 * Reads the product id from the license itself, then its remaining time; a null at either step
	 * or a non-positive count gives 0, e.g. -5 returns 0.
	 */
	private long getRemainingDays() throws LicenseException {
		long rd = 0;
		Object obj1 = invokeLicenseMethod("getProductId", CLASS_NO_PARAM, OBJECT_NO_PARAM);
		if( obj1 != null ) {
			long prodId = (Long) obj1;
			obj1 = invokeLicenseMethod("getRemainingTime", new Class[] {long.class}, new Long[]{prodId});
			if (obj1 != null) {
				long remainingDays = (Long) obj1;
				if (remainingDays > 0)
					rd = remainingDays;
			}
		}
		return rd;
	}

	// Manually activate with an activation code obtained by phone
	public long activateByPhone(String productKey, String activationCode) {
		// Calls activate directly, not through invokeActivateLicenseMethod, so the thrown
		// exception reaches the catch below, where its nested LicenseException code picks the
		// message.
		m_activateExceptionMsg = null;
		
		StringWriter sw = new StringWriter();
		logMessage(productKey,"call License.activate()");
		Object obj = null;
		try {
			Method m = m_licenseClass.getMethod("activate", String.class, String.class);
			obj = m.invoke(m_licenseObject, activationCode, productKey);
			if (obj != null && (Boolean) obj ) {
				long rd = getRemainingDays();
				logProductActivated(rd, productKey);
				return rd;
			} 
			else {
				logProductActivationFailed(productKey, "activate() failed ");
			} 
		} catch (Exception x) {
			// Only an exception with a cause, such as an InvocationTargetException wrapping a
			// license error, gets a specific message; otherwise the message stays null.
			if( x.getCause() != null )
				m_activateExceptionMsg = getLicenseExceptionMsg(x);
			logMessage(productKey,sw.toString());
			logProductActivationFailed(productKey, m_activateExceptionMsg);
			logExceptionStackTrace("activateByPhone", x);
		}
		return -1;
	}
	
	public String getTimeStamp () {
			return TIME_FORMAT.format(CAL.getTime());
		}
	
	public void logEvent(Level lvl, String message) {
		if (m_activationLogger != null) {
			// Maps the log4j level to the matching logger call; any level without a case is
			// dropped.
			switch (lvl.toInt()) {
				case Level.DEBUG_INT:	m_activationLogger.debug(message); break;
				case Level.INFO_INT:	m_activationLogger.info(message); break;
				case Level.WARN_INT:	m_activationLogger.warn(message); break;
				case Level.ERROR_INT:	m_activationLogger.error(message); break;
				case Level.FATAL_INT:	m_activationLogger.fatal(message); break;
				default:		
			}
		}
	}
	
	public void logMessage(String productKey, String message) {
		logEvent(Level.DEBUG, formatLogMsg(productKey, null, message) );
	}
	
	public void logProductActivated(long days, String productKey) {
		logEvent(Level.INFO, formatLogMsg(productKey, "activated", "Your license has " + days + " days remaining."));
	}
	
	public void logProductActivationFailed(String productKey, String errMsg) {
		logEvent(Level.INFO, formatLogMsg(productKey, "failed", errMsg));
	}

	/**
	 * Builds one ActivationLog entry: time and optional status, the configured product properties,
	 * the connection URL's host (null if the URL cannot be parsed), and for a given key the key
	 * plus its parsed license type and product id.
	 */
	private String formatLogMsg(String key, String status, String msg) {
		String host = null;
		try {
			host = new URL(m_connectionUrl).getHost();
		} catch (Exception e) {
			logExceptionStackTrace("formatLogMsg", e);
		}
		String retStr = "<ActivationLog time='" + doGetTimestamp() ;
		if( status != null) {
			retStr += "' status='" + status + "'";
		}
		retStr += ">\n";
		retStr += "\t<ProductProperties>";
		retStr += "Description='" + m_productDescription + "' ";
		retStr += "Id='" + m_productId + "' ";	
		retStr += "Version='" + m_productVersion + "' ";	
		retStr += "ConnectionURL='" + host + "'";
		retStr += "</ProductProperties>\n";
		if( key != null ) {
			retStr += "\t<ProductKey>" + key + "</ProductKey>\n";
			// A key that cannot be parsed is still logged as text; only the derived elements are
			// left out.
			try {
				ProductKey prodKey = new ProductKey(key);
				retStr += "\t<LicenseType>" + prodKey.getLicenseType() + "</LicenseType>\n";
				retStr += "\t<ProductId>" + prodKey.getProductId() + "</ProductId>\n";
			} catch (Exception e) {
				//do nothing
			}
		}
		retStr += "\t<Message>" + msg + "</Message>";
		retStr += "\n</ActivationLog>";
		return retStr;
	}

	public String getProductId() {
		return m_productId;
	}

	public String getProductDescription() {
		return m_productDescription;
	}

	public String getProductVersion() {
		return m_productVersion;
	}

	public String getConnectionUrl() {
		return m_connectionUrl;
	}
	
	/**
	 * True only when the key parses and its product id equals the configured productId ignoring
	 * case; a parse failure gives false.
	 */
	public boolean isValidProductId(String prodKey) {
		boolean tempBool = false;
		try {
			ProductKey tempProdKey = new ProductKey(prodKey);
			String tempStr = tempProdKey.getProductId();
			tempBool =  m_productId.equalsIgnoreCase(tempStr);
		} catch (ProductKeyException e) {
			logExceptionStackTrace("isValidProductId",e);
		}
		return tempBool;
	}
	
	public boolean isyolinkDesktop() {
		return m_yolinkDesktop;
	}

	public boolean isAltaTraMVS() {
		return m_altaTraMVS;
	}

	public boolean isYODE() {
		return m_yode;
	}
	
	public boolean isAltaTraClarity() {
		return m_altaTraClarity;
	}
	
	public boolean isMissingHardwareInfo() {
		return m_missingHardwareInfo;
	}


	public String getProductType(){
		return (m_productType.equals(UNDEFINE_PRODUCT_TYPE)) ? "" : m_productType;
	}
	
	public String getLicenseType(){
		return (m_licenseType.equals(UNDEFINE_LIC_TYPE)) ? "" : m_licenseType;
	}
	
	public String getProductKey(){
		return m_productKey;
	}
	
	public String getRemainingTimeAsString(){
		return String.valueOf(m_remainingTimeLong);
	}
	
	public long getRemainingTime(){
		return m_remainingTimeLong;
	}
	
	public int getActivateErrCode() {
		return m_activateErrCode;
	}
	
	/**
	 * Unlike getTimeStamp, formats the current time on each call, using a fresh SimpleDateFormat
	 * so no formatter instance is shared.
	 */
	public static String doGetTimestamp() {
		GregorianCalendar genCal = new GregorianCalendar();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(genCal.getTime());
	}
	
	/**
	 * Looks up the public method by name and parameter types on the license class and invokes it
	 * on the shared instance; any failure is logged and yields null.
	 */
	public Object invokeLicenseMethod(String methodName, Class<?>[] par, Object[] values) {
		Object obj = null;
		try {
			Method m = m_licenseClass.getMethod(methodName, par);
			obj = m.invoke(m_licenseObject, values);
		} catch (Exception e) {
			logExceptionStackTrace("invokeLicenseMethod",e);
			// License failures arrive wrapped in InvocationTargetException, so the cause's message
			// is checked for the two hardware-related codes.
			Throwable cause = e.getCause();
			String message = cause != null ? cause.getMessage() : null;
			if( message != null && (message.contains("license-productKey-00013") || message.contains("license-productKey-00005")) ) 
				m_missingHardwareInfo = true;
		}
		return obj;
	}
	
	public Object invokeActivateLicenseMethod(Class<?>[] par, Object[] values) {
		Object obj = null;
		// Clears the error code; on failure the unknown-error message is stored only when no
		// earlier message is already present.
		m_activateErrCode = 0;
		try {
			Method m = m_licenseClass.getMethod("activate", par);
			obj = m.invoke(m_licenseObject, values);
		} catch (Exception e) {
			m_activateExceptionMsg = m_activateExceptionMsg != null ? m_activateExceptionMsg : ResourceBundleFacade.getInstance().getValue("activation_unknownErr_msg");
			logExceptionStackTrace("activate",e);
		}
		return obj;	
	}
	
	public String getActivateExceptionMsg() {
		return m_activateExceptionMsg;
	}
	
	public String getActivateErrMsg() {
		// Codes 300..305 map to localized text, e.g. 302 gives the expired-key message; any other
		// code, including 0 and the negative OS/CPU codes, returns m_activateErrMsg.
		if(m_activateErrCode >= 300 && m_activateErrCode <= 305 ) {
			return m_errorCodeToStringMap.get(Integer.toString(m_activateErrCode));
		} else {
			return m_activateErrMsg;
		}
	}
	
	public boolean isActivationByPhoneOnly(){
		boolean activationByPhoneOnly = false;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(m_connectionUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			int rc = connection.getResponseCode();
			// Responses 200, 202 and 500 count as a reachable server; any other code, or an
			// exception while connecting, means phone activation only.
			if (rc != HttpURLConnection.HTTP_OK && rc != HttpURLConnection.HTTP_ACCEPTED && rc != HttpURLConnection.HTTP_INTERNAL_ERROR ) {
				activationByPhoneOnly =  true;
				logEvent(Level.DEBUG, "Unable to connect to " + m_connectionUrl + " with response code " + rc);
			}
		} catch (Exception e) {
			logEvent(Level.DEBUG, "Exception thrown when trying to connect to " + m_connectionUrl);
			activationByPhoneOnly =  true;
		}
		return activationByPhoneOnly;
	}
	
	public void logExceptionStackTrace(String methodName, Exception e) {
		if (m_activationLogger != null) {
			UnsyncStringBuffer buffer = new UnsyncStringBuffer();
			buffer.append("<ActivationLog time='" + doGetTimestamp() + " methodName='" + methodName + "'>\n");
			// Prefers the cause's message, since reflective calls wrap the real error in
			// InvocationTargetException.
			if (e.getCause() != null)
				buffer.append("\t<Message>" + e.getCause().getMessage() + "</Message>\n");
			else
				buffer.append("\t<Message>" + e.getMessage() + "</Message>\n");
			
			buffer.append("\t<Exception>" + "\n\t\t<Stacktrace>\n");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			
			String msg = sw.toString();
			buffer.append("\t\t\t<[");
			buffer.append(msg);
			buffer.append("\n\t\t\t]>\n");
			
			buffer.append("\t\t</Stacktrace>\n\t</Exception>\n");
			buffer.append("</ActivationLog>");

			m_activationLogger.debug(buffer.toString());
		}
	}
	
	private void loadLicenseObject(){
		try {
			// The class is looked up on every construction, but the instance is created only once
			// and then shared; a failure is only logged, and later reflective calls on a null
			// class then fail and return null.
			m_licenseClass = SecureClassLoader.getInstance(DECRYPTED_FILE).getClass(LICENSE_CLASSNAME);
			assert m_licenseClass != null;
			if (m_licenseObject == null) {
				m_licenseObject = m_licenseClass.newInstance();
			}
			assert m_licenseObject != null;
		} catch (Exception e) {
			logExceptionStackTrace("loadLicenseObject", e);
		}
	}
	
	/**
	 * Returns an empty string when the call fails, so getHardwareId can iterate the result without
	 * a null check.
	 */
	private String strLicenseMethod(String methodName) {
		String retVal = "";
		Object obj = invokeLicenseMethod(methodName, CLASS_NO_PARAM, OBJECT_NO_PARAM);
		if( obj != null )
			retVal = (String) obj;
		return retVal;
	}
	
	private String getLicenseExceptionMsg(Exception x) {
		String retVal = "";
		// Expects the exception's cause to wrap a LicenseException with a numeric code; -303
		// selects the invalid-activation-key message, any other code the unknown-error message.
		int licErrCode =  Integer.parseInt(((LicenseException) x.getCause().getCause()).getCode());
		switch (licErrCode) {
			case LIC_INVALID_CHKSUM: retVal = ResourceBundleFacade.getInstance().getValue("activation_invalidActivationKey_out");
					break;
			default: retVal = ResourceBundleFacade.getInstance().getValue("activation_unknownErr_msg");;
		}
		return retVal;
	}
	
}
