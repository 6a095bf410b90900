/*
 * Runs license activation for the installed product, either as a Swing wizard or, when arguments
 * are given, as a console tool. main creates the single shared ProductActivator and copies its
 * product flags into static booleans before anything else reads them. It then builds the frame or
 * dispatches on the first argument. In the window, constructUI builds the widgets and four named
 * cards in a CardLayout, and button listeners move between them: activation screen, options, phone
 * screen, complete. The product key sits in five five-character fields, and getFormattedProductKey
 * joins them into the dashed 29-character form passed to every activator call. The console paths
 * share activateByPhone, activateByInternet and writeLicenseInfo, which print results and can
 * write key=value lines to an output file.
 */
package com.drabenix.activation.main;

import com.drabenix.error.LicenseException;
import com.drabenix.server.module.productkey.ProductKey;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.locale.ResourceBundleFacade;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MaskFormatter;
import javax.swing.text.PlainDocument;

import info.clearthought.layout.TableLayout;

/**
 * This class provides the Java GUI for the ProductActivator. If execution
 * arguments are provided to this object, the GUI will not be displayed. Instead
 * this class executes as a standard ON COMMAND LINE tool.
 */

public class MainFrame extends JFrame implements ActionListener, DocumentListener {
	/**
	 * Default window background, used when none of m_isyolinkDesktop, m_isTLMVS or m_isTLClarity
	 * is set; see getApplicationBackgroundColor.
	 */
	private static final Color APPLICATION_BACKGROUND = new Color(254,198,75);
	private static final Color UN_EDITABLE_FIELD_BACKGROUND = new Color(211, 211, 211);
	/**
	 * Window size in pixels; the constructor also uses it to centre the window on the screen.
	 */
	private static final int APPLICATION_WIDTH = 608;
	private static final int APPLICATION_HEIGHT = 434;
	
	private final static Color WARNING_FOREGROUND = new Color(44,142,242); 
	/**
	 * These two colours replace the defaults whenever any of the three flags checked in
	 * getApplicationBackgroundColor is true.
	 */
	private static final Color YOLINK_DESKTOP_APPLICATION_BACKGROUND= Color.white;
	private static final Color YOLINK_DESKTOP_UN_EDITABLE_FIELD_BACKGROUND = new Color(248, 248, 248);
	
	private final Font BOLD_FONT = new Font("Arial", Font.BOLD, 12);
	/**
	 * Monospaced font for the key fields and the activation key, so that characters in each group
	 * line up.
	 */
	private final Font FIXED_FONT = new Font("Courier New", Font.PLAIN, 12);

	// FONT_BASED_WIDTH is used for the width of the product key section. This
	// value is used to size a JTextField.
	private static int FONT_BASED_WIDTH = 10;

	/**
	 * Shared activator instance, created by getProductActivatorInstance from main. The constructor
	 * and every listener dereference it, so it must be set before new MainFrame() runs.
	 */
	public static ProductActivator m_productActivator;
	// contains the product key reported by the product activator
	private String m_productKey;
	// five fields, one five-character group of the product key each
	private JTextField[] m_productKeyFields;
	/**
	 * Shows the product key tooltip text while the mouse is over any key field, and is emptied
	 * when it leaves.
	 */
	private JLabel m_hint;
	/**
	 * Read-only product type, license type and version, filled from the activator at start-up,
	 * refreshed after Activate and emptied by Clear.
	 */
	private JTextField m_productType;
	private JTextField m_licenseType;
	private JTextField m_version;
	/**
	 * Filled with the activator's installation id only when the phone path is chosen on the
	 * options card.
	 */
	private JTextField m_installationId;
	/**
	 * Activation key entry on the phone card; its mask and focus handling are set up in
	 * constructUI.
	 */
	private JFormattedTextField m_activationKey;
	private JButton m_activationScreenClearBtn;
	private JButton m_activationScreenActivateButton;
	private JButton m_activationScreenCloseBtn;
	private JRadioButton m_activateByInternet;
	private JRadioButton m_activateByPhone;
	/**
	 * Checked by the options Next handler after the internet button.
	 */
	private JRadioButton m_activateByBackDoor;
	private JButton m_activationOptionsNextButton;
	private JButton m_activationOptionsBackBtn;
	private JButton m_activationOptionsCancelButton;
	private JButton m_activationByPhoneNextButton;
	private JButton m_activationByPhoneBackBtn;
	private JButton m_activationByPhoneCancelButton;
	private JButton m_activationCompletedCloseBtn;
	/**
	 * Read-only copy of the dashed product key, shown on the phone card next to the installation
	 * id.
	 */
	private JTextField m_activationByPhoneProductKey;
	private JLabel m_installationIdLabel;
	private JLabel m_message;
	private JButton m_pasteBtn;

	/**
	 * The card names used with show() are "activationScreen", "activationOptions",
	 * "activationByPhoneScreen" and "activationComplete", added in constructUI.
	 */
	private CardLayout m_cardLayout;

	private JPanel m_cardPanel;

	/**
	 * Holds three columns and at most the one row that constructUI adds when a license is
	 * attached.
	 */
	private BaseTable m_ActivationsTable;
	
	/**
	 * Compared with getActivateErrCode() after a failed internet activation to choose a specific
	 * message instead of the generic one.
	 */
	private static final int INVALID_OS_TYPE = -306;
	private static final int INVALID_NUMBER_CPUS = -307;
	/**
	 * "-isactivated" prints true only when remaining time is greater than this, so 1 prints false
	 * and 2 prints true.
	 */
	private static final long LICENSE_EXPIRED_CUTOFF = 1;
	
	/**
	 * First console argument, compared case-insensitively, that selects the activation check.
	 */
	private static final String IS_LICENSE_ACTIVATED = "-isactivated";
	
    /**
     * Static initialisers run in textual order, so this field must stay above the message
     * constants that read through it.
     */
    private static ResourceBundleFacade m_resourceBundleFacade = ResourceBundleFacade.getInstance();
	
    /**
     * Messages are looked up once when the class loads, so they keep the locale the facade had at
     * that moment.
     */
    private static final String ACTIVATION_SUCCEEDED_MSG = m_resourceBundleFacade.getValue("activation_succeeded_msg");
	private static final String ACTIVATION_FAILED_MSG = m_resourceBundleFacade.getValue("activation_failed_msg");
	private static final String YL_CUSTOMER_SUPPORT = m_resourceBundleFacade.getValue("activation_yolinkDesktop_support_msg");
	private static final String MVS_CUSTOMER_SUPPORT = m_resourceBundleFacade.getValue("activation_mvs_support_msg");
	private static final String INVALID_OS_MSG = m_resourceBundleFacade.getValue("activation_invalidOS_msg");
	private static final String INVALID_NUMBER_CPUS_MSG = m_resourceBundleFacade.getValue("activation_invalidCPU_msg");
	
	private static final String ACTIVATE_OPTIONS = m_resourceBundleFacade.getValue("activation_option_msg");
	private static final String INTERNET_CONNECTION_FAILED =   m_resourceBundleFacade.getValue("activation_conn_failure_msg");
	private static final String ACTIVATE_BY_INTERNET_DISABLE = m_resourceBundleFacade.getValue("activation_internetDisable_msg");
	private static final String UNKNOWN_ERROR = m_resourceBundleFacade.getValue("activation_unknownErr_msg");
	private static final String MISSING_HARDWARE_INFO = m_resourceBundleFacade.getValue("activation_missing_hardware_info");
	
	/**
	 * Set from the activator in main before the frame is built; they choose the title, icon,
	 * screen layout, colours and support text.
	 */
	private static boolean m_isyolinkDesktop = false;
	private static boolean m_isTLMVS = false;
	private static boolean m_isYODE = false;
	private static boolean m_isTLClarity = false;
    
	/**
	 * 20-pixel margins around one filling cell; the card panel goes into cell "1,1".
	 */
	private static final double [][] INIT_LAYOUT={ { 20, TableLayout.FILL, 20},
		              						  { 20, TableLayout.FILL, 20}};

	/**
	 * Centred key row: filling columns at both ends, five key columns of FONT_BASED_WIDTH*5 = 50
	 * pixels at columns 1,3,5,7,9 and 15-pixel dash columns between them. FONT_BASED_WIDTH is read
	 * here at class load, so changing it later does not resize this layout.
	 */
	private static final double [][] PRODUCTKEY_LAYOUT={ { TableLayout.FILL, FONT_BASED_WIDTH*5, 15.0, FONT_BASED_WIDTH*5,
														  15.0, FONT_BASED_WIDTH*5, 15.0, 			FONT_BASED_WIDTH*5, 
														  15.0, FONT_BASED_WIDTH*5, 15.0, TableLayout.FILL},
															{ 25, 2, 25, 2, 25}};

	/**
	 * Left-aligned key row: key columns at 0,2,4,6,8, dashes at 1,3,5,7 and a filling column 10.
	 * Rows are 0 logo, 2 separator, 4 label, 6 fields and 8 hint.
	 */
	private static final double [][] YOLINK_PRODUCTKEY_LAYOUT={ { FONT_BASED_WIDTH*5, 15.0, FONT_BASED_WIDTH*5, 15.0, FONT_BASED_WIDTH*5,   
	  														  15.0, 		       FONT_BASED_WIDTH*5, 15.0, 
	  														  FONT_BASED_WIDTH*5, 15.0, TableLayout.FILL},
		             										{55, 2, 5, 10, 25, 2, 25, 2, 25}};
	
	/**
	 * Five filling columns (1,3,5,7,9) with 15-pixel gutters. The first three 40-pixel rows hold
	 * the key panel with its logo, then label and field rows, row 13 the activations table and row
	 * 15 the buttons.
	 */
	private static final double [][] YOLINK_ACTIVATION_BACKGROUND_LAYOUT={ { 0, TableLayout.FILL, 15, TableLayout.FILL,
        15, TableLayout.FILL, 15, TableLayout.FILL , 15, TableLayout.FILL,0},
      { 0, 40, 2, 40, 2, 40, 2, 25, 2, 25, 5, 25, 5, TableLayout.FILL, 15, 25, 0}};

	/**
	 * Same columns as the layout above but one 40-pixel row fewer, since this key panel has no
	 * logo; the table is in row 11 and the buttons in row 13.
	 */
	private static final double [][] ACTIVATION_BACKGROUND_LAYOUT={ { 0, TableLayout.FILL, 15, TableLayout.FILL,
																		15, TableLayout.FILL, 15, TableLayout.FILL , 
																		15, TableLayout.FILL,0},
													            { 0, 40, 2, 40, 2, 25, 2, 25, 5, 25, 5, TableLayout.FILL, 
													              15, 25, 0}};
	
	/**
	 * Heading and radio buttons go in rows 1, 3 and 5; Back, Next and Cancel go in row 9 at
	 * columns 2, 4 and 6.
	 */
	private static final double [][] ACTIVATION_OPTIONS_LAYOUT={ { TableLayout.FILL, 100, 100, 5, 100, 5, 100, TableLayout.FILL}, 
													  			{ TableLayout.FILL, 25, 5, 25, 5, 25, 5, 25, TableLayout.FILL, 25, 20}};
	/**
	 * Instruction lines and fields occupy the odd rows 1 to 17; the three buttons sit in row 19.
	 */
	private static final double [][] ACTIVATION_BY_PHONE_LAYOUT={ { TableLayout.FILL, 180, 100, 5, 100, 5, 100, TableLayout.FILL}, 
								  								{25,25, 10, 25, 5, 25,5,25,5,25,5,25,5,25,5,25,5, 25, 20, 25}};

	/**
	 * Thank-you text spans columns 1 to 2 of row 1; the close button sits in column 2 of row 3.
	 */
	private static final double [][] ACTIVATION_COMPLETE_LAYOUT={ { 20, TableLayout.FILL, 80, 20}, 
		  								{20,25, TableLayout.FILL, 25, 20}};


	/**
	 * This method is used to construct the object and initialize the GUI for
	 * proper execution of the activation utility.
	 */

	public MainFrame() {
		// Requires m_productActivator to be non-null, which main ensures by calling
		// getProductActivatorInstance before constructing the frame.
		m_productActivator.setParent(this);
		
       	this.setSize(APPLICATION_WIDTH, APPLICATION_HEIGHT);
	    // Centres the window: on a 1920-pixel-wide screen x = (1920 - 608) / 2 = 656.
	    this.setLocation((this.getToolkit().getScreenSize().width - this.getWidth())/2, 
	    		(this.getToolkit().getScreenSize().height - this.getHeight())/2);
	    
	    URL imageUrl;
	    // Flag precedence is m_isyolinkDesktop, then m_isTLClarity, then m_isTLMVS; m_isYODE only
	    // changes the title of the default branch. Icon names resolve relative to this class's
	    // package.
	    if (m_isyolinkDesktop) {
	    	this.setTitle(m_resourceBundleFacade.getValue("activation_yolinkTitle_form"));
	    	imageUrl = this.getClass().getResource("yo.png");
	    }
	    else if (m_isTLClarity) {
	    	this.setTitle(m_resourceBundleFacade.getValue("activation_clarityTitle_form"));
	    	imageUrl = this.getClass().getResource("tl.gif");
	    }
	    else if (m_isTLMVS) {
	    	this.setTitle(m_resourceBundleFacade.getValue("activation_tigerTitle_form"));
	    	imageUrl = this.getClass().getResource("tlmvs.gif");
		}
	    else {
	    	if (m_isYODE) {
	    		this.setTitle(m_resourceBundleFacade.getValue("activation_yolinkEnterpriseTitle_form"));
	    	}
	    	else {
	    		this.setTitle(m_resourceBundleFacade.getValue("activation_tigerTitle_form"));
	    	}
	    	imageUrl = this.getClass().getResource("small-pizza.gif");
	    }
		Image img = Toolkit.getDefaultToolkit().getImage(imageUrl);
	    // The icon is set only when the toolkit returns an image object.
	    if (img != null)
	    	this.setIconImage(img);

	    constructUI();
	    // Closing the window only disposes it, and windowClosed then exits the JVM. Every
	    // dispose() call made by the buttons therefore ends the process too.
	    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(  
				new WindowAdapter() {  
					@Override
					public void windowClosing(WindowEvent e) { dispose(); }   
					@Override
					public void windowClosed(WindowEvent e) { System.exit(0); }  
				}  
			); 
	   }

	/**
	 * Builds every widget, seeds the fields from the activator, fills the activations table, then
	 * builds the four cards and adds the key listeners. It depends on the static flags already
	 * being set, because colours and layouts read them. The card builders also register button
	 * listeners, so this must run only once per frame.
	 */
	private void constructUI() {
		m_message = new JLabel(m_resourceBundleFacade.getValue("activation_message_label"));
		m_installationIdLabel = new JLabel(m_resourceBundleFacade.getValue("activation_installedID_label"));
		m_hint = new JLabel("", JLabel.CENTER);
		m_productType = new JTextField(m_productActivator.getProductType());
		m_licenseType = new JTextField(m_productActivator.getLicenseType());
		m_version = new JTextField(m_productActivator.getProductVersion());
		Color newApplicationUneditFieldColor = getApplicationUneditFieldColor();
		m_productType.setBackground(newApplicationUneditFieldColor);
		m_licenseType.setBackground(newApplicationUneditFieldColor);
		m_version.setBackground(newApplicationUneditFieldColor);
		
		m_ActivationsTable = new BaseTable();
		m_activationByPhoneProductKey = new JTextField();
		m_installationId = new JTextField();
		MaskFormatter mask = null;
		try
		{
		 // The mask holds ten four-digit groups and one two-digit group, 10*4 + 2 = 42 positions,
		 // and '#' accepts digits only.
		 mask = new MaskFormatter("####-####-####-####-####-####-####-####-####-####-##");
		}catch (ParseException e)
		{
			// If the mask cannot be built, it stays null and the field below is created without a
			// formatter.
			m_productActivator.logMessage(null, "Error creating the activation key mask object");
		}
		m_activationKey = new JFormattedTextField(mask);
		m_activationKey.setFont(FIXED_FONT);
		// On focus loss the text is reduced to letters and digits and padded with '0' to 42
		// characters. For example, 30 typed digits get 12 zeros appended. It is only rewritten
		// when shorter than 42, and null text becomes 42 zeros.
		m_activationKey.addFocusListener(
				new FocusAdapter(){
					@Override
					public void focusLost(FocusEvent e){
						String text = m_activationKey.getText();
						if (text == null){
							m_activationKey.setText("000000000000000000000000000000000000000000");
							return;
						}
						StringBuffer sb = new StringBuffer();
						
						for ( int idx = 0; idx < text.length(); idx++ ){
							if (Character.isLetterOrDigit(text.charAt(idx)))
								sb.append(text.charAt(idx));
						}
						// Padding makes any entry reach the exact length the phone Next handler
						// demands; that handler then rejects keys that start with five zeros.
						if (sb.length() < 42){
							do { 
								sb.append('0');
							} while (sb.length() < 42);
							m_activationKey.setText(sb.toString());
						}
					}
				});
		
		m_activateByInternet = new JRadioButton(m_resourceBundleFacade.getValue("activation_byInternet_radioBtn"));
		m_activateByPhone = new JRadioButton(m_resourceBundleFacade.getValue("activation_byPhone_radioBtn"));
		m_activateByBackDoor = new JRadioButton(m_resourceBundleFacade.getValue("activation_byBackDoor"));
		m_pasteBtn = new JButton(m_resourceBundleFacade.getValue("activation_paste_btn"));
		
		m_activationOptionsNextButton = new JButton(m_resourceBundleFacade.getValue("activation_next_btn"));
		m_activationOptionsBackBtn = new JButton(m_resourceBundleFacade.getValue("activation_back_btn"));
		m_activationOptionsCancelButton = new JButton(m_resourceBundleFacade.getValue("activation_cancel_btn"));

		m_activationByPhoneNextButton = new JButton(m_resourceBundleFacade.getValue("activation_byPhoneNext_btn"));
		m_activationByPhoneBackBtn = new JButton(m_resourceBundleFacade.getValue("activation_byPhoneBack_btn"));
		m_activationByPhoneCancelButton = new JButton(m_resourceBundleFacade.getValue("activation_byPhoneCancel_btn"));
		
		m_activationScreenClearBtn = new JButton(m_resourceBundleFacade.getValue("activation_screenClear_btn"));
		m_activationScreenActivateButton = new JButton(m_resourceBundleFacade.getValue("activation_screenActivate_btn"));
		m_activationScreenCloseBtn = new JButton(m_resourceBundleFacade.getValue("activation_screenClose_btn"));
		m_activationCompletedCloseBtn = new JButton(m_resourceBundleFacade.getValue("activation_completedClose_btn"));

		// Five fields, each backed by a JTextFieldLimit document with a limit of 5 characters that
		// upper-cases input and moves focus on.
		m_productKeyFields = new JTextField[5];
		for (int idx = 0;idx < m_productKeyFields.length;idx++)
		{
			m_productKeyFields[idx] = new JTextField();
			m_productKeyFields[idx].setFont(FIXED_FONT);
			m_productKeyFields[idx].setHorizontalAlignment(JTextField.CENTER);
			m_productKeyFields[idx].setDocument(new JTextFieldLimit(5,m_productKeyFields[idx]));
		}
		
		// Must follow the creation of the fields, because setProductKey writes into them.
		m_productKey = m_productActivator.getProductKey();
		setProductKey(m_productKey);
		
		// Only the internet and phone buttons are grouped, so selecting one clears the other.
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_activateByInternet);
		bg.add(m_activateByPhone);
		
		m_installationId.setEditable(false);
		m_installationId.setDisabledTextColor(Color.BLACK);
		m_installationId.setBackground(newApplicationUneditFieldColor);
		// Relies on m_activationScreenActivateButton having been created above; Activate starts
		// disabled unless the stored key fills all 29 characters.
		enableDisableActivateButton();

		// Each addColumn call receives a pair of bundle strings.
		m_ActivationsTable.addColumn(m_resourceBundleFacade.getValue("activation_nameColumn_tbl"), m_resourceBundleFacade.getValue("activation_prodIDColumn_tbl"));
		m_ActivationsTable.addColumn( m_resourceBundleFacade.getValue("activation_descriptionColumn_tbl"), m_resourceBundleFacade.getValue("activation_descriptionColumn_tbl"));
		
		String columnTitle = m_resourceBundleFacade.getValue("activation_licensedColumn_tbl");
		m_ActivationsTable.addColumn(columnTitle, columnTitle) ;

		// Zero remaining time means no license row. A positive value is shown as days, so 30
		// becomes "30 " plus the days text, and a negative value shows the expired text.
		long licenseRemainingTime = m_productActivator.getRemainingTime();
		
		if (licenseRemainingTime != 0) { //Has a license
			m_ActivationsTable.setBackground(Color.WHITE); // default background color
			int newRow = m_ActivationsTable.addRow();
			if (newRow >= 0) {
				m_ActivationsTable.setValueAt(newRow, 0, m_productActivator.getProductId());
				m_ActivationsTable.setValueAt(newRow, 1, m_productActivator.getProductDescription());
			}
			//this is the days left
			m_ActivationsTable.setValueAt(newRow, 2, licenseRemainingTime > 0 ?
					(String.valueOf(licenseRemainingTime) + " " + m_resourceBundleFacade.getValue("activation_days_text")) :
						m_resourceBundleFacade.getValue("activation_expired_text") );
		}
		else {//No attached license information; use the uneditable field color
			m_ActivationsTable.setBackground(newApplicationUneditFieldColor); 
		}
		
		// Disabled fields with black disabled text stay readable but cannot be edited.
		m_productType.setEnabled(false);
		m_productType.setDisabledTextColor(Color.black);
		m_licenseType.setEnabled(false);
		m_licenseType.setDisabledTextColor(Color.black);
		m_version.setEnabled(false);
		m_version.setDisabledTextColor(Color.black);
		m_activationByPhoneProductKey.setEditable(false);
		m_activationByPhoneProductKey.setDisabledTextColor(Color.black);
		m_activationByPhoneProductKey.setBackground(newApplicationUneditFieldColor);
		
		// Cards are registered under the names that every show() call uses; the first card added
		// is shown first.
		m_cardLayout = new CardLayout();
		m_cardPanel = new JPanel();
		m_cardPanel.setLayout(m_cardLayout);

		getContentPane().setLayout(new TableLayout(INIT_LAYOUT));
		m_cardPanel.add("activationScreen", getActivationScreenPanel());
		m_cardPanel.add("activationOptions", getActivationOptionsPanel());
		m_cardPanel.add("activationByPhoneScreen", getActivationByPhonePanel());
		m_cardPanel.add("activationComplete", getActivationCompletePanel());
		
		getContentPane().add("1,1", m_cardPanel);
		// Every panel and the radio buttons share the background chosen by the flags.
		Color newApplicationBackgroundColor = getApplicationBackgroundColor();
		getContentPane().setBackground(newApplicationBackgroundColor); 
		m_message.setBackground(newApplicationBackgroundColor);
		m_installationIdLabel.setBackground(newApplicationBackgroundColor);
		m_activateByInternet.setBackground(newApplicationBackgroundColor);
		m_activateByPhone.setBackground(newApplicationBackgroundColor);
		m_activateByBackDoor.setBackground(newApplicationBackgroundColor);
		
		// After a keystroke, when the field already holds 5 characters and the key is not
		// backspace, focus jumps to the next field; the fifth field has no successor. Activate is
		// then enabled only if all five fields hold at least 5 characters.
		for ( int idx = 0; idx < m_productKeyFields.length; idx++ ) {
			m_productKeyFields[idx].addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					JTextField productKey = (JTextField) e.getSource();
					if (productKey.getText().length() >= 5 && e.getKeyChar() != KeyEvent.VK_BACK_SPACE) {
						if (e.getSource().equals(m_productKeyFields[0])) {
							m_productKeyFields[1].requestFocus();
						}
						else if (e.getSource().equals(m_productKeyFields[1])){
							m_productKeyFields[2].requestFocus();
						}
						else if (e.getSource().equals(m_productKeyFields[2])){
							m_productKeyFields[3].requestFocus();
						}
						else if (e.getSource().equals(m_productKeyFields[3])){
							m_productKeyFields[4].requestFocus();
						}
					}

					boolean validate = true;
					for (int idx = 0; idx < m_productKeyFields.length; idx++ ) {
						if (m_productKeyFields[idx].getText() == null){
							validate = false;
							break;
						}
						else if (m_productKeyFields[idx].getText().length() < 5){
							validate = false;
							break;
						}						
					}
					m_activationScreenActivateButton.setEnabled(validate);
				}
			});
			// Hovering any key field shows the product key help text in m_hint, and leaving the
			// field clears it.
			m_productKeyFields[idx].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					m_hint.setText(m_resourceBundleFacade.getValue("activation_productKey_tooltip"));
				}

				@Override
				public void mouseExited(MouseEvent e) {
					m_hint.setText("");
				}
			});
		}
	}
	
	/**
	 * Clears all five fields, then walks the input keeping only letters and digits and writes each
	 * complete group of 5 into the next field. It stops after the fifth group, and a trailing
	 * partial group is dropped. Example: "abcde-12345" fills the first two fields and leaves three
	 * empty. Text passes through each field's JTextFieldLimit document, which upper-cases it.
	 */
	private void setProductKey(String productKey){
		for (int idx = 0;idx < m_productKeyFields.length; idx++ ){
			m_productKeyFields[idx].setText("");
		}
		if (productKey == null || productKey.length() == 0)
			return;
		int componentIdx = 0;
		
		StringBuffer sb = new StringBuffer();
		for ( int idx = 0; idx < productKey.length(); idx++ ){
			if (Character.isLetterOrDigit(productKey.charAt(idx)))
				sb.append(productKey.charAt(idx));
			// Each five-character string is shorter than 25, so writing it does not send
			// JTextFieldLimit back into this method.
			if (sb.length() == 5){
				m_productKeyFields[componentIdx].setText(sb.toString());
				sb = new StringBuffer();
				componentIdx++;
				if (componentIdx >= m_productKeyFields.length)
					return;
			}
		}
	}

	/**
	 * Joins the five fields with '-'. Five full groups give 5*5 + 4 = 29 characters, and all-empty
	 * fields give "----".
	 */
	private String getFormattedProductKey(){
		StringBuffer sb = new StringBuffer();
		for ( int idx = 0; idx < m_productKeyFields.length; idx++ ){
			if (idx > 0)
				sb.append("-");
			sb.append(m_productKeyFields[idx].getText());
		}
		return sb.toString();
	}

	/**
	 * Activate needs the full 29-character form. One field holding only 4 characters gives 28,
	 * which disables it.
	 */
	void enableDisableActivateButton() {
		String pk = getFormattedProductKey();
		if (pk == null || pk.length() < 29)
			m_activationScreenActivateButton.setEnabled(false);
		else
			m_activationScreenActivateButton.setEnabled(true);
	}
	
	/**
	 * Builds the first card in one of two layouts chosen by m_isyolinkDesktop or m_isTLClarity,
	 * then registers the focus listeners and the Clear, Activate, Close and paste actions.
	 */
	JPanel getActivationScreenPanel(){
		Color backgroundColor = getApplicationBackgroundColor();
		Color panelUneditFieldColor = getApplicationUneditFieldColor();
		JPanel jpBackground = new JPanel();
		jpBackground.setBackground(backgroundColor);
		JPanel jpProductKey = new JPanel();
		jpProductKey.setBackground(backgroundColor);
		
		if (m_isyolinkDesktop || m_isTLClarity  ) {
			URL imageUrl;
			if (m_isyolinkDesktop) {
				imageUrl = this.getClass().getResource("yolink_desktop_logo.png");
			}
			else {
				imageUrl = this.getClass().getResource("tl_clarity_logo.png");
			}
			// Logo image from a resource next to this class, left-aligned above the key row.
			ImageIcon logoImage = new ImageIcon(imageUrl);
			JLabel jlLogo = new JLabel("", logoImage, JLabel.LEFT);
			
			
			jpProductKey.setLayout(new TableLayout(YOLINK_PRODUCTKEY_LAYOUT));
			// TableLayout constraint strings name a column and row, optionally followed by an end
			// column and row for spanning.
			jpProductKey.add("0,0,10,0", jlLogo);
			JLabel jlSeparator = new JLabel();
			jlSeparator.setBorder(BorderFactory.createMatteBorder(0,0,1,0,Color.GRAY));
			jpProductKey.add("0,2,10,0", jlSeparator);

			JLabel jl = new JLabel(m_resourceBundleFacade.getValue("activation_productKey_lable"));
			jl.setFont(BOLD_FONT);
			jpProductKey.add("0,4,10,2", jl);
			
			jpProductKey.add("0,6", m_productKeyFields[0]);
			jpProductKey.add("1,6", new JLabel("-", JLabel.CENTER));
			jpProductKey.add("2,6", m_productKeyFields[1]);
			jpProductKey.add("3,6", new JLabel("-", JLabel.CENTER));
			jpProductKey.add("4,6", m_productKeyFields[2]);
			jpProductKey.add("5,6", new JLabel("-", JLabel.CENTER));
			jpProductKey.add("6,6", m_productKeyFields[3]);
			jpProductKey.add("7,6", new JLabel("-", JLabel.CENTER));
			jpProductKey.add("8,6", m_productKeyFields[4]);
			
			jpProductKey.add("0,8,10,4", m_hint);
			
			
			jpBackground.setLayout(new TableLayout(YOLINK_ACTIVATION_BACKGROUND_LAYOUT));
			// The key panel spans columns 1 to 9 and rows 1 to 5, covering the logo row.
			jpBackground.add("1,1,9,5", jpProductKey);

			JLabel jl2 = new JLabel(m_resourceBundleFacade.getValue("activation_productType_label"));
			jl2.setFont(BOLD_FONT);
			jpBackground.add("1,7,3,7", jl2);
			jpBackground.add("1,9,3,9", this.m_productType);

			JLabel jl3 = new JLabel(m_resourceBundleFacade.getValue("activation_licenseType_label")); 
			jl3.setFont(BOLD_FONT);
			jpBackground.add("5,7,7,7", jl3);
			jpBackground.add("5,9,7,9", this.m_licenseType);
			JLabel jl4 = new JLabel(m_resourceBundleFacade.getValue("activation_version_label")); 
			jl4.setFont(BOLD_FONT);
			jpBackground.add("9,7,7,7", jl4); 
			jpBackground.add("9,9,7,9", this.m_version);
			JLabel jl5 = new JLabel(m_resourceBundleFacade.getValue("activation_productActivations_label")); 
			jl5.setFont(BOLD_FONT);
			jpBackground.add("1,11,9,11", jl5); 
			JScrollPane sp = new JScrollPane(this.m_ActivationsTable);
			jpBackground.add("1,13,9,13", sp);
			sp.getViewport().setBackground(panelUneditFieldColor);
			
			jpBackground.add("5,15", this.m_activationScreenClearBtn);
			jpBackground.add("7,15", this.m_activationScreenActivateButton);
			jpBackground.add("9,15", this.m_activationScreenCloseBtn);
			}
		else {
			jpProductKey.setLayout(new TableLayout(PRODUCTKEY_LAYOUT));
			JLabel jl = new JLabel(m_resourceBundleFacade.getValue("activation_productKey_label"), JLabel.CENTER);
			jl.setFont(BOLD_FONT);
			jpProductKey.add("0,0,10,0", jl);
			jpProductKey.add("1,2", m_productKeyFields[0]);
			jpProductKey.add("2,2", new JLabel("-", JLabel.CENTER));
			jpProductKey.add("3,2", m_productKeyFields[1]);
			jpProductKey.add("4,2", new JLabel("-", JLabel.CENTER));
			jpProductKey.add("5,2", m_productKeyFields[2]);
			jpProductKey.add("6,2", new JLabel("-", JLabel.CENTER));
			jpProductKey.add("7,2", m_productKeyFields[3]);
			jpProductKey.add("8,2", new JLabel("-", JLabel.CENTER));
			jpProductKey.add("9,2", m_productKeyFields[4]);
			
			jpProductKey.add("0,4,10,4", m_hint);
			
			jpBackground.setLayout(new TableLayout(ACTIVATION_BACKGROUND_LAYOUT));
			// The key panel spans columns 1 to 9 and rows 1 to 3.
			jpBackground.add("1,1,9,3", jpProductKey);

			JLabel jl2 = new JLabel(m_resourceBundleFacade.getValue("activation_productType_label"));
			jl2.setFont(BOLD_FONT);
			jpBackground.add("1,5,3,5", jl2);
			jpBackground.add("1,7,3,7", this.m_productType);

			JLabel jl3 = new JLabel(m_resourceBundleFacade.getValue("activation_licenseType_label")); 
			jl3.setFont(BOLD_FONT);
			jpBackground.add("5,5,7,5", jl3);
			jpBackground.add("5,7,7,7", this.m_licenseType);
			JLabel jl4 = new JLabel(m_resourceBundleFacade.getValue("activation_version_label"));
			jl4.setFont(BOLD_FONT);
			jpBackground.add("9,5,7,5", jl4); 
			jpBackground.add("9,7,7,7", this.m_version);
			JLabel jl5 = new JLabel(m_resourceBundleFacade.getValue("activation_productActivations_label")); 
			jl5.setFont(BOLD_FONT);
			jpBackground.add("1,9,9,9", jl5); 
			JScrollPane sp = new JScrollPane(this.m_ActivationsTable);
			jpBackground.add("1,11,9,11", sp);
			sp.getViewport().setBackground(panelUneditFieldColor);
	
			jpBackground.add("5,13", this.m_activationScreenClearBtn);
			jpBackground.add("7,13", this.m_activationScreenActivateButton);
			jpBackground.add("9,13", this.m_activationScreenCloseBtn);
		}
				
		// Each key field re-evaluates the Activate button when it loses focus.
		for ( int idx = 0; idx < m_productKeyFields.length; idx++ ) {
			m_productKeyFields[idx].addFocusListener(
				new FocusListener(){
				public void focusGained(FocusEvent e){
					return;
				}
				public void focusLost(FocusEvent e){
					enableDisableActivateButton();
				}
				}
			);
		}
		
		// Clear empties the key fields and the three info fields; the activations table is left
		// unchanged.
		m_activationScreenClearBtn.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					for ( int idx = 0; idx < m_productKeyFields.length; idx++ ){
						m_productKeyFields[idx].setText("");
					}
					m_productType.setText("");
					m_licenseType.setText("");
					m_version.setText("");
					enableDisableActivateButton();
				}
			}
		);
				
		// Checks the dashed key with isValidProductId. On failure it logs, shows an error,
		// refocuses the first field and stays on this card. Otherwise it passes the key
		// reflectively to the license's setProductKey and refreshes the info fields. Exceptions
		// are only logged, and the options card is shown anyway because show() sits after the try.
		m_activationScreenActivateButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try {
						String newProductKey = getFormattedProductKey();
						if (!m_productActivator.isValidProductId(newProductKey)){
							m_productActivator.logProductActivationFailed(newProductKey, m_resourceBundleFacade.getValue("activation_activateFailed_msg"));
							JOptionPane.showMessageDialog(MainFrame.this, m_resourceBundleFacade.getValue("activation_activateFailed_msgBox"), 
									m_resourceBundleFacade.getValue("activation_activateFailed_title"), JOptionPane.ERROR_MESSAGE);
							m_productKeyFields[0].requestFocus();
							return;
						}
						m_productActivator.invokeLicenseMethod("setProductKey", new Class [] {String.class}, new Object []{getFormattedProductKey()});
						m_productType.setText(m_productActivator.getProductType());
						m_licenseType.setText(m_productActivator.getLicenseType());
						m_version.setText(m_productActivator.getProductVersion());
					}
					catch (Exception e1) {
						m_productActivator.logMessage(null, e1.getMessage());
					}
					m_cardLayout.show(m_cardPanel, "activationOptions");
				}
			}
		);

		// With no license time left (zero or negative) the user must confirm leaving; with time
		// left the window closes at once. dispose() then exits through windowClosed.
		m_activationScreenCloseBtn.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					long remainingTime = m_productActivator.getRemainingTime();
					if (remainingTime <= 0) {
						// Sets the JOptionPane default locale so the Yes/No buttons match the
						// resource bundle's locale.
						JOptionPane.setDefaultLocale(m_resourceBundleFacade.getLocale());
						int selection = JOptionPane.showConfirmDialog(MainFrame.this, m_resourceBundleFacade.getValue("activation_abortConfirm_msgBox"), m_resourceBundleFacade.getValue("activation_abortConfirm_title"), JOptionPane.YES_NO_OPTION);
						if (selection != JOptionPane.YES_OPTION)
							return;
					}
					dispose();
				}
			}
		);
		
		// Takes plain text from the system clipboard and spreads it over the key fields with
		// setProductKey. Empty text and non-text contents are ignored, and read errors are logged
		// and shown.
		m_pasteBtn.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						Transferable clipContent = clipboard.getContents(null);
						boolean stringCase = (clipContent != null && clipContent.isDataFlavorSupported(DataFlavor.stringFlavor));

						if (stringCase) { // Case String
							try {
								String pastedString = (String) clipContent.getTransferData(DataFlavor.stringFlavor);
								if (pastedString == null || pastedString.length() <= 0) {
									return;
								}
								setProductKey(pastedString);
							}
							catch (UnsupportedFlavorException ufe) {
								m_productActivator.logMessage(null, ufe.getMessage());
							    JOptionPane.showMessageDialog(MainFrame.this, ufe.getMessage());
							}
							catch (IOException ioe) {
								m_productActivator.logMessage(null, ioe.getMessage());
							    JOptionPane.showMessageDialog(MainFrame.this, ioe.getMessage());
							}
						}
					}
					});


		
		return jpBackground;
	}
	
	/**
	 * The options card. Whether activation is by phone only is decided once, when the card is
	 * built.
	 */
	JPanel getActivationOptionsPanel(){
		JPanel jpOptions = new JPanel();
		jpOptions.setBackground(getApplicationBackgroundColor());
		jpOptions.setLayout(new TableLayout(ACTIVATION_OPTIONS_LAYOUT));
		// In phone-only mode the phone button is preselected, the internet button is never added,
		// and two lines explain why.
		if(m_productActivator.isActivationByPhoneOnly()) {
			m_activateByPhone.setSelected(true);
			JLabel jlConnectionFailed = new JLabel(INTERNET_CONNECTION_FAILED);
			jlConnectionFailed.setFont(BOLD_FONT);
			jpOptions.add("1,1,6,1", jlConnectionFailed);	
			
			JLabel jlActivateDisable = new JLabel("       " + ACTIVATE_BY_INTERNET_DISABLE);
			jlActivateDisable.setForeground(Color.darkGray);
			jpOptions.add("1,3,6,1", jlActivateDisable);
		}else{		
			m_activateByInternet.setSelected(true);
			JLabel jlActivateOptions = new JLabel(ACTIVATE_OPTIONS);
			jlActivateOptions.setFont(BOLD_FONT);
			jpOptions.add("1,1,6,1", jlActivateOptions);
			jpOptions.add("1,3,6,3", m_activateByInternet);
		}
		jpOptions.add("1,5,6,5", m_activateByPhone);
		jpOptions.add("2,9", m_activationOptionsBackBtn);
		jpOptions.add("4,9", m_activationOptionsNextButton);
		jpOptions.add("6,9", m_activationOptionsCancelButton);

		
		m_activationOptionsBackBtn.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					m_cardLayout.show(m_cardPanel, "activationScreen");
				}
			});
		
		// Next acts on the selected radio button. The internet and back-door branches call
		// activateByInternet and go to the complete card on a positive result or back to the key
		// card on failure. The phone branch fetches an installation id and moves to the phone
		// card.
		m_activationOptionsNextButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if (m_activateByInternet.isSelected()){
						// Next is disabled for the duration of the activator call and re-enabled
						// on both outcomes.
						m_activationOptionsNextButton.setEnabled(false);
						long lTimeLeft = m_productActivator.activateByInternet(getFormattedProductKey());
						// A positive result counts as success and is shown through timeRemaining;
						// zero or negative counts as failure.
						if (lTimeLeft > 0) {
							JOptionPane.showMessageDialog(MainFrame.this, timeRemaining(lTimeLeft), ACTIVATION_SUCCEEDED_MSG, 
									JOptionPane.INFORMATION_MESSAGE);
							m_cardLayout.show(m_cardPanel, "activationComplete");
						}
						else {
							int activateErrCode = m_productActivator.getActivateErrCode();
							if (activateErrCode == INVALID_OS_TYPE) {
								JOptionPane.showMessageDialog(MainFrame.this, ACTIVATION_FAILED_MSG + " " +  INVALID_OS_MSG, 
										m_resourceBundleFacade.getValue("activation_activateFailed_title"), JOptionPane.ERROR_MESSAGE);
							}
							else if (activateErrCode == INVALID_NUMBER_CPUS) {
								JOptionPane.showMessageDialog(MainFrame.this, ACTIVATION_FAILED_MSG + " " +  INVALID_NUMBER_CPUS_MSG, 
										m_resourceBundleFacade.getValue("activation_activateFailed_title"), JOptionPane.ERROR_MESSAGE);
							}
							else {
								// Fallback order for the message: the activator's error text, then
								// the missing-hardware text when hardware info is missing,
								// otherwise the unknown-error text.
								String errorMsg = m_productActivator.getActivateErrMsg();
								if (errorMsg == null) {
									errorMsg = m_productActivator.isMissingHardwareInfo() ? MISSING_HARDWARE_INFO: UNKNOWN_ERROR;
								}
								// Wrapping the text in a 600-pixel HTML table cell lets long
								// messages wrap inside the dialog.
								errorMsg = "<html>" +
										"<TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0>" +
										"<TR><TD WIDTH=600><P ALIGN=LEFT>" + getErrorMsg(errorMsg) + "</P>" +
										"</TD></TR>" +
										"</TABLE>" +
										"</html>";
								JOptionPane.showMessageDialog(MainFrame.this, 
										errorMsg,
										ACTIVATION_FAILED_MSG, JOptionPane.ERROR_MESSAGE);
							}
							m_cardLayout.show(m_cardPanel, "activationScreen");
						}
						m_activationOptionsNextButton.setEnabled(true);
						return;
					}
					else if (m_activateByBackDoor.isSelected()){
						m_activationOptionsNextButton.setEnabled(false);
						long lTimeLeft = m_productActivator.activateByInternet(getFormattedProductKey());
						if (lTimeLeft > 0) {
							JOptionPane.showMessageDialog(MainFrame.this, timeRemaining(lTimeLeft), ACTIVATION_SUCCEEDED_MSG, 
									JOptionPane.INFORMATION_MESSAGE);
							m_cardLayout.show(m_cardPanel, "activationComplete");
						}
						else {
							int activateErrCode = m_productActivator.getActivateErrCode();
							if (activateErrCode == INVALID_OS_TYPE) {
								JOptionPane.showMessageDialog(MainFrame.this, ACTIVATION_FAILED_MSG + INVALID_OS_MSG, 
										m_resourceBundleFacade.getValue("activation_activateFailed_title"), JOptionPane.ERROR_MESSAGE);
							}
							else if (activateErrCode == INVALID_NUMBER_CPUS) {
								JOptionPane.showMessageDialog(MainFrame.this, ACTIVATION_FAILED_MSG + " " +  INVALID_NUMBER_CPUS_MSG, 
										m_resourceBundleFacade.getValue("activation_activateFailed_title"), JOptionPane.ERROR_MESSAGE);
							}
							else {
								// This branch shows only the generic failure text and support
								// line, with no specific detail.
								JOptionPane.showMessageDialog(MainFrame.this, 
										getErrorMsg(""),
										ACTIVATION_FAILED_MSG, JOptionPane.ERROR_MESSAGE);
							}
							m_cardLayout.show(m_cardPanel, "activationScreen");
						}
						m_activationOptionsNextButton.setEnabled(true);
						return;
					}
					// Without an installation id the phone path cannot continue, so the user
					// returns to the key card with an explanatory message.
					if (m_productActivator.getInstallationId(getFormattedProductKey()) == null) {
						String errorMsg = m_productActivator.isMissingHardwareInfo() ? MISSING_HARDWARE_INFO: UNKNOWN_ERROR;
						errorMsg = "<html>" +
								"<TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0>" +
								"<TR><TD WIDTH=600><P ALIGN=LEFT>" + getErrorMsg(errorMsg) + "</P>" +
								"</TD></TR>" +
								"</TABLE>" +
								"</html>";
						JOptionPane.showMessageDialog(MainFrame.this, 
								errorMsg,
								ACTIVATION_FAILED_MSG, JOptionPane.ERROR_MESSAGE);
						m_cardLayout.show(m_cardPanel, "activationScreen");
						return;
					}
					// The id is requested again for display, and the dashed key is copied so the
					// user can read both out.
					m_installationId.setText(m_productActivator.getInstallationId(getFormattedProductKey()));
					m_activationByPhoneProductKey.setText(getFormattedProductKey());
					m_cardLayout.show(m_cardPanel, "activationByPhoneScreen");
				}
			});
	
		// Cancel asks for confirmation and, on Yes, disposes the frame, which exits the program.
		m_activationOptionsCancelButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					JOptionPane.setDefaultLocale(m_resourceBundleFacade.getLocale());
					int selection = JOptionPane.showConfirmDialog(MainFrame.this, m_resourceBundleFacade.getValue("activation_abortConfirm_msgBox"), m_resourceBundleFacade.getValue("activation_abortConfirm_title"), JOptionPane.YES_NO_OPTION);
					if (selection != JOptionPane.YES_OPTION)
						return;
					dispose();
				}
			});
		
		return jpOptions;
	}

		
	/**
	 * The phone card lists the steps, shows the key and installation id, and takes the activation
	 * key.
	 */
	JPanel getActivationByPhonePanel(){
		JPanel jpByPhone = new JPanel();
		jpByPhone.setBackground(getApplicationBackgroundColor());
		jpByPhone.setLayout(new TableLayout(ACTIVATION_BY_PHONE_LAYOUT));
		
		m_installationIdLabel.setFont(BOLD_FONT);
		JLabel jlPhoneInstruct = new JLabel(m_resourceBundleFacade.getValue("activation_byPhoneInstruction_label"));
		jlPhoneInstruct.setFont(BOLD_FONT);
		jpByPhone.add("1,1,6,1", jlPhoneInstruct);
		
		JLabel jlPhoneStep1 = new JLabel(m_resourceBundleFacade.getValue("activation_byPhoneStep1_label"));
		jlPhoneStep1.setFont(BOLD_FONT);
		jpByPhone.add("1,3,6,3", jlPhoneStep1);
		
		JLabel jlPhoneStep2 = new JLabel(m_resourceBundleFacade.getValue("activation_byPhoneStep2_label"));
		jlPhoneStep2.setFont(BOLD_FONT);
		jpByPhone.add("1,5,6,5", jlPhoneStep2);
		
		jpByPhone.add("1,7,6,7", new JLabel(m_resourceBundleFacade.getValue("activation_productKey_label") + ":"));
		jpByPhone.add("1,9,6,9", m_activationByPhoneProductKey);
		jpByPhone.add("1,11,6,11", new JLabel(m_resourceBundleFacade.getValue("activation_installedID_label")));
		jpByPhone.add("1,13,6,13",m_installationId);

		JLabel jlPhoneStep3 = new JLabel(m_resourceBundleFacade.getValue("activation_byPhoneStep3_label"));
		jlPhoneStep3.setFont(BOLD_FONT);
		jpByPhone.add("1,15,6,15", jlPhoneStep3);
		
		jpByPhone.add("1,17,6,17", m_activationKey);
		jpByPhone.add("2,19", m_activationByPhoneBackBtn);
		jpByPhone.add("4,19", m_activationByPhoneNextButton);
		jpByPhone.add("6,19", m_activationByPhoneCancelButton);
		
		// Reduces the activation key to letters and digits. It must then be exactly 42 characters
		// and must not begin with "00000", which rejects the all-zero padding the focus listener
		// puts into an empty field.
		m_activationByPhoneNextButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					String text = m_activationKey.getText();
					if (text == null){
						JOptionPane.showMessageDialog(MainFrame.this, m_resourceBundleFacade.getValue("activation_missingKey_msgBox"), m_resourceBundleFacade.getValue("activation_missingKey_title"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					StringBuffer sb = new StringBuffer();
					
					for ( int idx = 0; idx < text.length(); idx++ ){
						if (Character.isLetterOrDigit(text.charAt(idx)))
							sb.append(text.charAt(idx));
					}
					if (sb.length() != 42 ||  sb.substring(0,5).equalsIgnoreCase("00000")){
						JOptionPane.showMessageDialog(MainFrame.this, m_resourceBundleFacade.getValue("activation_invalidKey_msgBox"), m_resourceBundleFacade.getValue("activation_invalidKey_title"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					m_activationByPhoneNextButton.setEnabled(false);
					// Passes the dashed product key and the 42-character activation key without
					// separators; a positive result means success.
					long lTimeLeft = m_productActivator.activateByPhone(getFormattedProductKey(), sb.toString());
					if (lTimeLeft > 0){
						JOptionPane.showMessageDialog(MainFrame.this , timeRemaining(lTimeLeft), ACTIVATION_SUCCEEDED_MSG, JOptionPane.INFORMATION_MESSAGE);
						m_cardLayout.show(m_cardPanel, "activationComplete");
					}
					else {
						// On failure the activator's exception message is shown and the user
						// returns to the key card.
						JOptionPane.showMessageDialog(MainFrame.this , m_productActivator.getActivateExceptionMsg(), ACTIVATION_FAILED_MSG,
								JOptionPane.ERROR_MESSAGE);
						m_cardLayout.show(m_cardPanel, "activationScreen");
					}
					m_activationByPhoneNextButton.setEnabled(true);
				}
			}
		);
	
		// Back returns to the options card, keeping the entered activation key.
		m_activationByPhoneBackBtn.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					m_cardLayout.show(m_cardPanel, "activationOptions");	
				}
			}
		);
		
		m_activationByPhoneCancelButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					JOptionPane.setDefaultLocale(m_resourceBundleFacade.getLocale());
					int selection = JOptionPane.showConfirmDialog(MainFrame.this, m_resourceBundleFacade.getValue("activation_abortConfirm_msgBox"), m_resourceBundleFacade.getValue("activation_abortConfirm_title"), JOptionPane.YES_NO_OPTION);
					if (selection != JOptionPane.YES_OPTION)
						return;
					dispose();
				}
			}
		);
		
		return jpByPhone;
	}

	/**
	 * The thank-you text is built once, when the card is created, from the product description
	 * known at that time.
	 */
	JPanel getActivationCompletePanel(){
		JPanel jpActivationCompleted = new JPanel();
		jpActivationCompleted.setBackground(getApplicationBackgroundColor());
		jpActivationCompleted.setLayout(new TableLayout(ACTIVATION_COMPLETE_LAYOUT));
		JLabel jlCompleted = new JLabel(activatedMsg(m_productActivator.getProductDescription())); 
		jlCompleted.setFont(new Font("Arial", Font.BOLD, 14));
		jlCompleted.setForeground(new Color(92,92,92));
		jpActivationCompleted.add("1,1,2,1", jlCompleted);
		jpActivationCompleted.add("2,3", m_activationCompletedCloseBtn);
		
		m_activationCompletedCloseBtn.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					dispose();
				}
			}
		);
		
		return jpActivationCompleted;
	}

	public void actionPerformed(ActionEvent evt) {
	}

	/**
	 * All three document callbacks re-evaluate the Activate button.
	 */
	public void changedUpdate(DocumentEvent e){
		enableDisableActivateButton();
	}

	public void insertUpdate(DocumentEvent e){
		enableDisableActivateButton();
	}

	public void removeUpdate(DocumentEvent e){
		enableDisableActivateButton();
	}

	/**
	 * Creates the shared activator lazily; synchronized static ensures concurrent callers create
	 * only one.
	 */
	private synchronized static void getProductActivatorInstance() throws LicenseException {
		if (m_productActivator == null) {
			m_productActivator = new ProductActivator();			
		}
	}
	
	/**
	 * Replaces every literal "[0]" in the bundle text with the description; a null description
	 * makes String.replace throw NullPointerException.
	 */
	private static String activatedMsg(String description){
		return m_resourceBundleFacade.getValue("activation_thankyou_msg").replace("[0]", description);
	}
	
	/**
	 * For a positive count the "[0]" placeholder becomes the number, so 30 gives the expire-within
	 * text with "30". Other values give the expire-today text.
	 */
	private static String timeRemaining(long lTimeLeft){
		String remainingTime;
		if (lTimeLeft > 0)
			remainingTime = m_resourceBundleFacade.getValue("activation_expireWithin_msg").replace("[0]", String.valueOf(lTimeLeft));
		else
			remainingTime = m_resourceBundleFacade.getValue("activation_expireToday_msg");
		return remainingTime;
	}

	/**
	 * Entry point of the activation utility. Without arguments the GUI is
	 * shown; otherwise the tool runs on the command line:
	 * 
	 * -isactivated                   Print true or false depending on whether the product is activated
	 * -t                             Display the license type
	 * -i <PK> [-o output_filename]   Display the installation ID
	 * -p <PK> <ActKey> [-o output_filename]  Activate by activation key
	 * -r [-o output_filename]        Display the remaining time of the license
	 * -s                             Interactive mode
	 * -v <PK> [-o output_filename]   Activate by Internet
	 * 
	 * @param args command line arguments
	 */
	public static void main(String args[]) throws LicenseException {
		// Use the system look and feel
		try {
			// Look-and-feel failures are only printed, and the default look and feel stays in use.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

		// The activator and the four flags must be in place before any GUI or console path below
		// reads them.
		getProductActivatorInstance();
		
		m_isyolinkDesktop = m_productActivator.isyolinkDesktop();
		m_isTLMVS = m_productActivator.isAltaTraMVS();
		m_isYODE = m_productActivator.isYODE();
		m_isTLClarity = m_productActivator.isAltaTraClarity();
				
		// With no arguments the wizard opens; otherwise args[0] selects a console mode
		// case-insensitively. Modes that need more arguments fall through to the usage text when
		// too few are given, so "-i" alone prints usage.
		if (args == null || args.length <= 0) {

			MainFrame ui = new MainFrame();
			ui.setVisible(true);
			ui.toFront();

		} else {
			// If there are Execution time arguments, the tool executed as ON
			// COMMAND line tool
			// do the processing of arguments and take appropriate action

			if (args[0].equalsIgnoreCase(IS_LICENSE_ACTIVATED)) {

				long lTimeLeft = 0;
				try {
					// The license's product id, read reflectively, must equal the activator's
					// numeric product id; only then is the remaining time fetched. Any exception,
					// including a non-numeric id, leaves the time at 0, and finally always prints
					// the result.
					long clientPK = (Long) m_productActivator.invokeLicenseMethod(
							"getProductId", null, null);
					if (clientPK == Long.parseLong(m_productActivator.getProductId())) {						
						lTimeLeft = (Long) m_productActivator.invokeLicenseMethod(
								"getRemainingTime",
								new Class[] { long.class },
								new Long[] { clientPK });
					}
				} catch (Exception e) {
					lTimeLeft = 0;
				} finally {
					System.out.println((lTimeLeft > LICENSE_EXPIRED_CUTOFF) ? "true" : "false");
				}
			}

			else if (args[0].equalsIgnoreCase("-t")) {
				String licenseType = m_productActivator.getLicenseType();
				// An empty license type prints the failure text instead.
				if (!licenseType.equals("")) {
					System.out.println(licenseType);
				}
				else
					System.out.println(m_resourceBundleFacade.getValue("activation_licenseTypeFailured_out"));
				return;
			}

			else if (args[0].equalsIgnoreCase("-i") && args.length >= 2) {
				String installationId = null;
				String productKey = args[1];
				boolean valid = false;
				// The key must be 29 characters and pass isValidProductId before an installation
				// id is requested.
				if (productKey != null && productKey.length() == 29
						&& m_productActivator.isValidProductId(productKey)) {
					valid = true;
					installationId = m_productActivator.getInstallationId(productKey);
				}

				if (valid) {
					if (installationId != null) {
						System.out.println(installationId);
					} else {
						System.out.println(m_resourceBundleFacade.getValue("activation_installedIdFailure_out") + " " + productKey + ". ");
					}
				} else {
					System.out.println(m_resourceBundleFacade.getValue("activation_invalidProdkey_out") + " " + productKey);
				}

				boolean toOutput = false;
				String outputFile = null;

				// The output file is used only for exactly four arguments with "-o" third and a
				// non-empty name; "-i KEY -o" alone writes nothing.
				if (args.length == 4) {
					if (args[2].equalsIgnoreCase("-o")) {
						outputFile = args[3];
						if (outputFile.length() > 0)
							toOutput = true;

					}
				}

				if (toOutput) {
					try {
						BufferedWriter output = new BufferedWriter(
								new FileWriter(outputFile));
						// When no id was obtained the file records installationID=-1.
						if (installationId == null)
							installationId = "-1";
						output.write("installationID=" + installationId);
						output.close();
					} catch (Exception e) {
						System.out
								.println("Failed to write license information to output properties file");
					}
				}

			}

			else if (args[0].equalsIgnoreCase("-p") && args.length >= 3) {
				String actKey = args[2];
				String prodKey = args[1];

				boolean toOutput = false;
				String outputFile = null;
				String errorMsg = null;

				// The output file applies only with exactly five arguments, "-p PK KEY -o file".
				if (args.length == 5) {
					if (args[3].equalsIgnoreCase("-o")) {
						outputFile = args[4];
						if (outputFile.length() > 0)
							toOutput = true;

					}
				}

				// The checks run in order: empty activation key, product key length other than 29,
				// then isValidProductId. Only a key passing all three reaches activateByPhone,
				// which writes its own output.
				if (actKey == null || actKey.length() <= 0) {
					errorMsg = ACTIVATION_FAILED_MSG
							+ ": "
							+ m_resourceBundleFacade.getValue("activation_invalidActivationKey_out");
					System.out.println(errorMsg);
				} else if (prodKey == null || prodKey.length() != 29) {
					errorMsg = ACTIVATION_FAILED_MSG + ": " + m_resourceBundleFacade.getValue("activation_invalidKeyLen_out");
					System.out.println(errorMsg);
				} else if (m_productActivator.isValidProductId(prodKey)) {
					activateByPhone(prodKey, actKey, toOutput, outputFile);
				} else {
					m_productActivator.logProductActivationFailed(prodKey, m_resourceBundleFacade.getValue("activation_invalidKey_out"));
					errorMsg = ACTIVATION_FAILED_MSG + ": " + m_resourceBundleFacade.getValue("activation_invalidKey_out");
					System.out.println(errorMsg);
				}

				// Errors caught before activation are written as a single message= line.
				if (errorMsg != null && toOutput) {
					try {
						BufferedWriter output = new BufferedWriter(new FileWriter(outputFile));
						output.write("message=" + errorMsg);
						output.close();
					} catch (Exception e) {
						System.out.println("Failed to write license information to output properties file");
					}
				}
			}

			else if (args[0].equalsIgnoreCase("-r")) {
				long lTimeLeft = 0;

				try {
					// Remaining time for the activator's product id, read reflectively; any
					// exception gives 0.
					lTimeLeft = (Long) m_productActivator.invokeLicenseMethod(
							"getRemainingTime", new Class[] { long.class },
							new Long[] { Long.parseLong(m_productActivator.getProductId()) });
				} catch (Exception e) {
					lTimeLeft = 0;
				}
				System.out.println(lTimeLeft);
				// The file is written only for exactly "-r -o file" with a non-empty name.
				if (!(args.length == 3 && args[1].equalsIgnoreCase("-o"))) {
					return;
				}
				String outputFilename = args[2];
				if (outputFilename.length() <= 0) {
					// no error msg.
					return;
				}

				// A null key makes writeLicenseInfo read the license type from the license rather
				// than parse a key.
				writeLicenseInfo(lTimeLeft, null, outputFilename);
			}

			else if (args[0].equalsIgnoreCase("-s")) {

				// Clear Screen !
				for (int i = 0; i < 100; i++)
					System.out.println("\n");
				// Interactive loop state: prodKey is kept once valid, and answer is kept once it
				// is "I" or "P". A pass that ends without a result asks only for what is still
				// missing.
				String prodKey = "";
				String answer = "";
				String instId = "";

				while (true) {
					System.out.println("-----------------------------------------------------------------");
					System.out.println(m_resourceBundleFacade.getValue("activation_generalUsage_msg"));
					System.out.println("-----------------------------------------------------------------");

					// Asks for a key until one of 29 characters is entered; the localised quit
					// word returns at once.
					if (prodKey == null || prodKey.length() != 29) {
						String prodKeyMessage = m_resourceBundleFacade.getValue("activation_productKeyUsage_msg").trim();
						prodKey = CommandLineUtil.readLine(prodKeyMessage
								+ " #####-#####-#####-#####-#####");
						if (prodKey != null) {
							if (prodKey.equalsIgnoreCase(m_resourceBundleFacade.getValue("activation_QUIT_msg")))
								return;
							if (prodKey.length() != 29) {
								prodKey = null;
								continue;
							}
						}
					}

					// An invalid key is logged, reported and cleared so the next pass asks again.
					if (!m_productActivator.isValidProductId(prodKey)) {
						String errorMsg = ACTIVATION_FAILED_MSG + ": " + m_resourceBundleFacade.getValue("activation_invalidKey_out");
						m_productActivator.logProductActivationFailed(prodKey, m_resourceBundleFacade.getValue("activation_invalidKey_out"));
						System.out.println(errorMsg);
						prodKey = null;
						continue;
					}

					if (answer == "" || (!answer.equalsIgnoreCase("P") && !answer.equalsIgnoreCase("I"))) {
						// In phone-only mode the method is forced to "P" without asking; otherwise
						// an answer other than I, P or quit restarts the loop.
						if(m_productActivator.isActivationByPhoneOnly()) {
							System.out.println("\n" + INTERNET_CONNECTION_FAILED);
							System.out.println(ACTIVATE_BY_INTERNET_DISABLE);
							System.out.println("");
							answer = "P";
						} else {
							System.out.println("\n" +  ACTIVATE_OPTIONS);
							System.out.println("");
							System.out
									.println(m_resourceBundleFacade.getValue("activation_IResponse"));
							System.out
									.println(m_resourceBundleFacade.getValue("activation_PResponse"));
							answer = CommandLineUtil.readLine();
							if (answer != null) {
								if (answer
										.equalsIgnoreCase(m_resourceBundleFacade.getValue("activation_QUIT_msg")))
									return;
	
								if (!answer.equalsIgnoreCase("I")
										&& !answer.equalsIgnoreCase("P"))
									continue;
							}
						}
					}

					// Without an installation id neither method can go on, so the reason is
					// printed and the session ends.
					instId = m_productActivator.getInstallationId(prodKey);
					if (instId == null) {
						
						instId = m_productActivator.isMissingHardwareInfo() ? MISSING_HARDWARE_INFO: m_resourceBundleFacade.getValue("activation_installedIdFailure_out") + " " + prodKey + ". ";
						System.out.println(instId);
						return;
					}

					if (answer.equalsIgnoreCase("I")) {
						System.out.println("-----------------------------------------------------------------");
						System.out.println(m_resourceBundleFacade.getValue("activation_viaInternet_out"));
						activateByInternet(prodKey, false, null);
						return;
					}

					System.out.println(m_resourceBundleFacade.getValue("activation_byPhoneInstruction_label"));
					System.out.println("");
					System.out.println(m_resourceBundleFacade.getValue("activation_byPhoneStep1_label"));
				

					System.out.println(m_resourceBundleFacade.getValue("activation_byPhoneStep2_label"));
					System.out.println("     " + instId);

					System.out.println(m_resourceBundleFacade.getValue("activation_byPhoneStep3_label"));
					// An empty activation key repeats the loop, keeping the key and the method
					// already chosen.
					String actKey = CommandLineUtil.readLine();
					if (actKey != null && actKey.length() > 0) {
						if (actKey.equalsIgnoreCase(m_resourceBundleFacade.getValue("activation_QUIT_msg")))
							return;
						System.out
								.println("-----------------------------------------------------------------");
						activateByPhone(prodKey, actKey, false, null);
						return;
					}
				}
			}

			else if (args[0].equalsIgnoreCase("-v") && args.length >= 2) {

				String prodKey = args[1];
				String errorMsg = null;

				boolean toOutput = false;
				String outputFile = null;

				boolean statusOk = true;

				// The output file applies only with exactly four arguments, "-v PK -o file".
				if (args.length == 4) {
					if (args[2].equalsIgnoreCase("-o")) {
						outputFile = args[3];
						if (outputFile.length() > 0)
							toOutput = true;

					}
				}

				if (prodKey == null || prodKey.length() != 29) {
					statusOk = false;
					errorMsg = ACTIVATION_FAILED_MSG + ": " + m_resourceBundleFacade.getValue("activation_invalidKeyLen_out");
					System.out.println(errorMsg);
				} else if (m_productActivator.isValidProductId(prodKey)) {
					activateByInternet(prodKey, toOutput, outputFile);
				} else {
					statusOk = false;
					errorMsg = ACTIVATION_FAILED_MSG + ": " + m_resourceBundleFacade.getValue("activation_invalidKey_out");
					m_productActivator.logProductActivationFailed(prodKey, m_resourceBundleFacade.getValue("activation_invalidKey_out"));
					System.out.println(errorMsg);
				}

				// Errors found before activation are written here; activateByInternet writes its
				// own output.
				if (!statusOk && toOutput) {
					try {
						BufferedWriter output = new BufferedWriter(new FileWriter(outputFile));
						output.write("message=" + errorMsg);
						output.close();
					} catch (Exception e) {
						System.out.println("Failed to write license information to output properties file");
					}
				}
			} else {
				// Printed when args[0] matches no mode or a mode lacks arguments.
				System.out.println(m_resourceBundleFacade.getValue("activation_usage_out"));
				System.out.println(m_resourceBundleFacade.getValue("activation_interactMode_out"));
				System.out.println(m_resourceBundleFacade.getValue("activation_guiMode_out"));
			}
		}
	}

	/**
	 * Writes licenseType, remainingTime and isLicenseExpired as key=value lines. The type comes
	 * from the license reflectively when prodKey is null, otherwise from parsing the key with
	 * ProductKey. Any failure prints a single failure line.
	 */
	private static void writeLicenseInfo(long timeLeft, String prodKey,
			String outputFilename) {
		if (outputFilename == null)
			return;

		try {
			String licenseType = null;
			if (prodKey == null) {
				licenseType = (String) m_productActivator.invokeLicenseMethod(
						"getLicenseTypeString", new Class[] { long.class },
						new Long[] { Long.parseLong(m_productActivator.getProductId()) });
			} else {
				licenseType = (new ProductKey(prodKey)).getLicenseType();
			}

			// Expired means no positive time left: 0 gives true and 5 gives false.
			String isLicenseExpired = (timeLeft > 0) ? "false" : "true";
			BufferedWriter output = new BufferedWriter(new FileWriter(
					outputFilename));
			output.write("licenseType=" + licenseType);
			output.newLine();
			output.write("remainingTime=" + timeLeft);
			output.newLine();
			output.write("isLicenseExpired=" + isLicenseExpired);
			output.close();
		} catch (Exception e) {
			System.out
					.println("Failed to write license information to output properties file");
		}
	}

	/**
	 * Activates from the console and prints the result. On success with output requested it writes
	 * license info. On failure toOutput is cleared, so a named file gets a message= line instead.
	 */
	private static void activateByPhone(String prodKey, String actKey,
			boolean toOutput, String outputFile) {
		String errorMsg = "";

		long lTimeLeft = m_productActivator.activateByPhone(prodKey, actKey);
		if (lTimeLeft > 0) {
			System.out.println(ACTIVATION_SUCCEEDED_MSG + ": " + timeRemaining(lTimeLeft));
			System.out.println(activatedMsg(m_productActivator.getProductDescription()));
		} else {
			errorMsg = ACTIVATION_FAILED_MSG + ": " + m_productActivator.getActivateExceptionMsg();
			System.out.println(errorMsg);
			toOutput = false;
		}

		if (toOutput) {
			writeLicenseInfo(lTimeLeft, prodKey, outputFile);
		} else if (outputFile != null) {
			try {
				BufferedWriter output = new BufferedWriter(new FileWriter(
						outputFile));
				output.write("message=" + errorMsg);
				output.close();
			} catch (Exception e) {
				System.out
						.println("Failed to write license information to output properties file");
			}
		}
		return;
	}

	/**
	 * Console internet activation. lTimeLeft starts at -1, so phone-only mode reports the
	 * connection message without calling the activator. Failures clear toOutput, so a named file
	 * receives message= with the error.
	 */
	private static void activateByInternet(String productKey, boolean toOutput,
			String outputFile) {
		String errorMsg = "";
		long lTimeLeft = -1;
		
		if (!m_productActivator.isActivationByPhoneOnly()) {
			lTimeLeft = m_productActivator.activateByInternet(productKey);
			if (lTimeLeft > 0) {
				System.out.println(ACTIVATION_SUCCEEDED_MSG + ": " + timeRemaining(lTimeLeft));
				System.out.println(activatedMsg(m_productActivator.getProductDescription()));
			} else {
				toOutput = false;
				int activateErrCode = m_productActivator.getActivateErrCode();
				if (activateErrCode == INVALID_OS_TYPE) {
					errorMsg = ACTIVATION_FAILED_MSG + ":" + INVALID_OS_MSG;
					System.out.println(errorMsg);
				}
				else if (activateErrCode == INVALID_NUMBER_CPUS) {
					errorMsg = ACTIVATION_FAILED_MSG + ":" + INVALID_NUMBER_CPUS_MSG;
					System.out.println(errorMsg);
				}
				else {
					// Fallback order: activator error text, then exception text, then the
					// missing-hardware or unknown-error text.
					String localErrorMsg = m_productActivator.getActivateErrMsg() != null ? m_productActivator.getActivateErrMsg() : m_productActivator.getActivateExceptionMsg();
					if (localErrorMsg == null) {
						localErrorMsg = m_productActivator.isMissingHardwareInfo() ? MISSING_HARDWARE_INFO: UNKNOWN_ERROR;
					}
					errorMsg = getErrorMsg(localErrorMsg);
					System.out.println(errorMsg);
				}
			}
		} else {
			errorMsg = ACTIVATION_FAILED_MSG + ": " + INTERNET_CONNECTION_FAILED;
			System.out.println(errorMsg);
			toOutput = false;
		}

		if (toOutput) {
			writeLicenseInfo(lTimeLeft, productKey, outputFile);
		} else if (outputFile != null) {
			try {
				BufferedWriter output = new BufferedWriter(new FileWriter(
						outputFile));
				output.write("message=" + errorMsg);
				output.close();
			} catch (Exception e) {
				System.out
						.println("Failed to write license information to output properties file");
			}
		}
		return;
	}
	
	/**
	 * Builds "failed message: base support-text", using the MVS support text when m_isTLMVS is
	 * set. getErrorMsg("") yields the failed message, ":  " and the support text.
	 */
	private static String getErrorMsg(String errorMsgBase) {
		UnsyncStringBuffer message = new UnsyncStringBuffer();
		message.append(ACTIVATION_FAILED_MSG);
		message.append(": ");
		message.append(errorMsgBase);
		message.append(" ");
		if (m_isTLMVS) {
			message.append(MVS_CUSTOMER_SUPPORT);	
		}else {
			message.append(YL_CUSTOMER_SUPPORT);
		}
		return message.toString();
	}
	
	private Color getApplicationBackgroundColor() {
		// Any one of the three flags switches to the white variants; m_isYODE alone keeps the
		// default colours.
		return (!m_isyolinkDesktop && ! m_isTLMVS && !m_isTLClarity)? APPLICATION_BACKGROUND: YOLINK_DESKTOP_APPLICATION_BACKGROUND ; 
	}
	
	private Color getApplicationUneditFieldColor() {
		return (!m_isyolinkDesktop && ! m_isTLMVS && !m_isTLClarity) ? UN_EDITABLE_FIELD_BACKGROUND : YOLINK_DESKTOP_UN_EDITABLE_FIELD_BACKGROUND ; 
	}
	
	/**
	 * Document for one key field. It is an inner class because it calls setProductKey and reads
	 * m_productKeyFields of the enclosing frame.
	 */
	class JTextFieldLimit extends PlainDocument {
		
		/**
		 * The field this document belongs to, compared with m_productKeyFields to find which field
		 * gets focus next.
		 */
		private JTextField m_ownerComponent;
		private int m_limit;
		/**
		 * Input is upper-cased unless the three-argument constructor turns this off.
		 */
		private boolean toUppercase = true;

		JTextFieldLimit(int limit, JTextField ownerComponent) {
			m_ownerComponent = ownerComponent;
		    m_limit = limit;
		    }

		JTextFieldLimit(int limit, JTextField ownerComponent, boolean toUppercase) {
			m_ownerComponent = ownerComponent;
		    m_limit = limit;
		    this.toUppercase = toUppercase;
		    }

		/**
		 * Null or empty input is ignored. Input of 25 or more characters is spread over all five
		 * fields as a whole key, so pasting a full key into any field fills every field. A single
		 * non-alphanumeric character such as '-' is dropped. Other input is inserted only if the
		 * total stays within the limit, so 3 existing plus 3 pasted = 6 > 5 is rejected whole.
		 */
		public void insertString(int offset, String str, AttributeSet attr)
		                throws BadLocationException {
			if (str == null)
				return;
			// a long string is treated as a pasted product key
			if (str.length() >= 25) {
				// setProductKey writes five-character groups, which come back here below the
				// 25-character threshold, so this does not recurse further.
				setProductKey(str);
				return;
			}

			if (str.length() == 0) {
				return;
			}

			if (str.length() == 1 && !Character.isLetterOrDigit(str.charAt(0))) {
				return;
			}

			if ((getLength() + str.length()) <= m_limit) {

				if (toUppercase)
					str = str.toUpperCase();

				super.insertString(offset, str, attr);
				// Reaching the limit moves focus to the next field; the fifth field keeps focus.
				if (getLength() >= m_limit) {
					if (m_ownerComponent.equals(m_productKeyFields[0])) {
						m_productKeyFields[1].requestFocus();
					}
					else if (m_ownerComponent.equals(m_productKeyFields[1])){
						m_productKeyFields[2].requestFocus();
					}
					else if (m_ownerComponent.equals(m_productKeyFields[2])){
						m_productKeyFields[3].requestFocus();
					}
					else if (m_ownerComponent.equals(m_productKeyFields[3])){
						m_productKeyFields[4].requestFocus();
					}
				}				
			}
			// The Activate state is re-evaluated after every call, including rejected inserts.
			enableDisableActivateButton();
		}

	}

}
