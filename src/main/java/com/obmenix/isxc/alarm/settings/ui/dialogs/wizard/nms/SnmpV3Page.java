/*
 * A wizard page for editing an SNMPv3 inform receiver: target and port from the superclass, plus
 * user name, authentication and encryption protocols with their passwords, and severities. The
 * constructor fixes which receiver is edited. createControl builds the widgets, loads defaults,
 * lets updateControls overwrite them from an existing receiver, and only then attaches listeners.
 * The getters turn combo indices back into protocol values, and each password getter returns null
 * while its field still holds the HIDDEN_PWD placeholder. The widget fields, v3TrapReceiver and
 * the inherited theIsNewFlag, ipText and portText are the state shared by these steps.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.nms;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.validators.SnmpV3PasswordValidator;
import com.obmenix.isxc.alarm.settings.ui.dialogs.validators.SnmpV3UsernameValidator;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.netbotz.device.model.snmp.SnmpAuthenticationProtocol;
import com.netbotz.device.model.snmp.SnmpEncryptionProtocol;
import com.netbotz.model.nms.SnmpTrapReceiverConfig;
import com.netbotz.model.nms.SnmpV3InformReceiverConfig;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SnmpV3Page extends SnmpConfigPage {

	/**
	 * Passed to the superclass constructor as this page's name.
	 */
	public static final String NAME = "snmpV3TrapPage"; //$NON-NLS-1$

	/**
	 * Used by createControl and clearPage; for an existing inform receiver, updateControls then
	 * replaces it with the receiver's own port.
	 */
	public static final int DEFAULT_PORT = 165;

	private Text userText;

	private Combo authCombo;

	private Combo encCombo;

	private Text authPasswordText;

	private Text encPasswordText;

	/**
	 * Typed as the base receiver class, so updateControls must check for the inform subtype before
	 * casting.
	 */
	public SnmpTrapReceiverConfig v3TrapReceiver;

	/**
	 * A null receiver is replaced by a fresh SnmpV3InformReceiverConfig. isNew decides both
	 * whether updateControls loads the receiver and whether Back leads anywhere.
	 */
	public SnmpV3Page(Boolean isNew, SnmpTrapReceiverConfig trapReceiver) {
		super(NAME);

		theIsNewFlag = isNew;

		setTitle(Messages.trapSnmpV3Title);
		setDescription(Messages.trapSnmpV3Msg);
		if (trapReceiver == null) {
			v3TrapReceiver = new SnmpV3InformReceiverConfig();
		} else {
			v3TrapReceiver = trapReceiver;
		}
	}

	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NULL);

		GridLayout mainLayout = new GridLayout();
		mainLayout.verticalSpacing = 15;
		control.setLayout(mainLayout);

		Composite settingsComp = new Composite(control, SWT.NULL);
		settingsComp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		settingsComp.setLayout(new GridLayout(1, false));

		createDeviceSettings(settingsComp);
		createV3SettingsGroup(settingsComp);
		createSeverityGroup(settingsComp);

		// Defaults come first so that updateControls only has to overwrite them when there is an
		// existing inform receiver to show.
		setUser(Messages.trapV3DefaultUser);
		setAuthType(SnmpAuthenticationProtocol.NONE);
		setAuthPassword(""); //$NON-NLS-1$
		setEncType(SnmpEncryptionProtocol.NONE);
		setEncPassword(""); //$NON-NLS-1$
		setPort(DEFAULT_PORT);
		updateControls();
		// Listeners are attached after the widgets are filled, because Text.setText raises modify
		// events; the initial fill therefore triggers no validators or button updates.
		addModifyListeners();

		WidgetUtils.addTabHighlighting(parent);

		setInitialFocus();
		setControl(control);
	}

	private void createV3SettingsGroup(Composite settingsComp) {
		Group snmpGroup = new Group(settingsComp, SWT.NONE);
		snmpGroup.setText(Messages.trapSnmpV3Title);

		// Two equal columns filled in creation order (username, spacer, auth type, auth password,
		// encryption type, encryption password), so each protocol combo sits beside its password
		// field.
		GridLayout v3Layout = new GridLayout(2, true);
		snmpGroup.setLayout(v3Layout);
		snmpGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Composite usernameComposite = new Composite(snmpGroup, SWT.NONE);
		usernameComposite.setLayout(new GridLayout(1, false));
		GridData usernameCompositeGd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		usernameComposite.setLayoutData(usernameCompositeGd);

		Label userLabel = new Label(usernameComposite, SWT.None);
		userLabel.setText(Messages.usernameTitle);
		GridData userLabelData = new GridData();
		userLabel.setLayoutData(userLabelData);

		userText = new Text(usernameComposite, SWT.BORDER);
		GridData userTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		userText.setLayoutData(userTextData);
		userText.setData("name", "snmpv3authenticaion"); //$NON-NLS-1$ //$NON-NLS-2$

		// The empty cell keeps the username alone on the first row; without it every later widget
		// would shift one column and the type and password pairs would split across rows.
		Composite emptyComposite = new Composite(snmpGroup, SWT.NONE);
		emptyComposite.setLayout(new GridLayout());
		emptyComposite.setLayoutData(new GridData());

		Composite authenticationTypeComposite = new Composite(snmpGroup, SWT.NONE);
		authenticationTypeComposite.setLayout(new GridLayout(1, false));
		authenticationTypeComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Label authTypeLabel = new Label(authenticationTypeComposite, SWT.NONE);
		authTypeLabel.setText(Messages.trapV3AuthenticationType);
		GridData authTypeLabelGd = new GridData();
		authTypeLabelGd.horizontalSpan = 2;
		authTypeLabel.setLayoutData(authTypeLabelGd);

		authCombo = new Combo(authenticationTypeComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData authTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		authTextData.horizontalSpan = 2;
		authCombo.setLayoutData(authTextData);

		// The item order must match the index mapping in setAuthType and getAuthType: 0 none, 1
		// MD5, 2 SHA-1, up to 6 SHA-512.
		authCombo.add(Messages.none);
		authCombo.add(Messages.md5);
		authCombo.add(Messages.sha);
		authCombo.add(Messages.sha224);
		authCombo.add(Messages.sha256);
		authCombo.add(Messages.sha384);
		authCombo.add(Messages.sha512);
		authCombo.select(0);

		Composite authenticationPasswordComposite = new Composite(snmpGroup, SWT.NONE);
		authenticationPasswordComposite.setLayout(new GridLayout(1, false));
		authenticationPasswordComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

		Label authPwdLabel = new Label(authenticationPasswordComposite, SWT.None);
		authPwdLabel.setText(Messages.passwordLabel);
		GridData authPwLabelData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		authPwdLabel.setLayoutData(authPwLabelData);

		authPasswordText = new Text(authenticationPasswordComposite, SWT.BORDER);
		GridData authPasswordTextData = new GridData();
		authPasswordText.setLayoutData(authPasswordTextData);
		WidgetUtils.setGridDataBoundsInChars2(authPasswordTextData, 30);
		authPasswordText.setData("name", "snmpv3authpassword"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Text set directly, such as the placeholder from updateControls, shows unmasked; the
		// first key press switches the field to '*' echo so typed characters are hidden.
		authPasswordText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (authPasswordText.getEchoChar() != '*') {
					authPasswordText.setEchoChar('*');
				}
			}
		});
		
		Composite encryptionTypeComposite = new Composite(snmpGroup, SWT.NONE);
		encryptionTypeComposite.setLayout(new GridLayout(1, false));
		GridData encryptionTypeCompositeGd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		encryptionTypeComposite.setLayoutData(encryptionTypeCompositeGd);
		new Label(encryptionTypeComposite, SWT.NONE).setText(Messages.trapV3EncryptionType);

		encCombo = new Combo(encryptionTypeComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData encTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		encCombo.setLayoutData(encTextData);

		// The item order must match setEncType and getEncryptionType: 0 none, 1 DES, 2 AES-128, 3
		// AES-192, 4 AES-256.
		encCombo.add(Messages.none);
		encCombo.add(Messages.des);
		encCombo.add(Messages.aes128);
		encCombo.add(Messages.aes192);
		encCombo.add(Messages.aes256);
		encCombo.select(0);

		Composite encryptionPasswordComposite = new Composite(snmpGroup, SWT.NONE);
		encryptionPasswordComposite.setLayout(new GridLayout(1, false));
		encryptionPasswordComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

		Label encPwLabel = new Label(encryptionPasswordComposite, SWT.None);
		encPwLabel.setText(Messages.passwordLabel);
		GridData encPwLabelData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		encPwLabel.setLayoutData(encPwLabelData);

		encPasswordText = new Text(encryptionPasswordComposite, SWT.BORDER);
		GridData encPasswordTextData = new GridData();
		encPasswordText.setLayoutData(encPasswordTextData);
		WidgetUtils.setGridDataBoundsInChars2(encPasswordTextData, 30);
		encPasswordText.setData("name", "snmpv3privpassword"); //$NON-NLS-1$ //$NON-NLS-2$

		encPasswordText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (encPasswordText.getEchoChar() != '*') {
					encPasswordText.setEchoChar('*');
				}
			}
		});
	}

	private void updateControls() {
		// Only receivers of the SNMPv3 inform type fill the widgets; for any other type the
		// defaults set in createControl stay. A new receiver keeps those defaults too.
		if (v3TrapReceiver != null && v3TrapReceiver instanceof SnmpV3InformReceiverConfig && !theIsNewFlag) {
			ipText.setText(v3TrapReceiver.getTarget());
			portText.setText(String.valueOf(v3TrapReceiver.getPort()));
			userText.setText(((SnmpV3InformReceiverConfig) v3TrapReceiver).getAuthUser());
			setAuthType(((SnmpV3InformReceiverConfig) v3TrapReceiver).getAuthProtocol());
			setEncType(((SnmpV3InformReceiverConfig) v3TrapReceiver).getEncryptProtocol());
			// A placeholder is shown rather than any stored password; while it stays untouched
			// getAuthPassword returns null. With no protocol the field is left empty.
			if (!SnmpAuthenticationProtocol.NONE.equals(getAuthType())) {
				authPasswordText.setText(HIDDEN_PWD);
			} else {
				authPasswordText.setText(""); //$NON-NLS-1$
			}
			if (!SnmpEncryptionProtocol.NONE.equals(getEncryptionType())) {
				encPasswordText.setText(HIDDEN_PWD);
			} else {
				encPasswordText.setText(""); //$NON-NLS-1$
			}
			setSeverities(v3TrapReceiver.getSeverities());
		}
	}

	@Override
	public void addModifyListeners() {
		// Each validator is registered both as a modify listener on its password field and as a
		// selection listener on its combo, so changing a protocol rechecks the matching password.
		SnmpV3PasswordValidator authPwdValidator = new SnmpV3PasswordValidator(this, authCombo, authPasswordText);
		SnmpV3PasswordValidator encPwdValidator = new SnmpV3PasswordValidator(this, encCombo, encPasswordText);

		super.addModifyListeners();

		userText.addModifyListener(new SnmpV3UsernameValidator(this));

		authPasswordText.addModifyListener(authPwdValidator);
		encPasswordText.addModifyListener(encPwdValidator);

		authCombo.addSelectionListener(authPwdValidator);
		encCombo.addSelectionListener(encPwdValidator);

		// These listeners make the wizard container recompute its button states after every edit,
		// so Finish follows the current validity of the page.
		userText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});

		authPasswordText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});

		encPasswordText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});

		authCombo.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});

		encCombo.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Back leads to the type chooser only for a new receiver; when an existing one is edited
		// there is no previous page.
		return theIsNewFlag ? getWizard().getPage("chooseTrapTypePage") : null; //$NON-NLS-1$
	}

	@Override
	public IWizardPage getNextPage() {
		// This is the last page of its path, so there is no Next.
		return null;
	}

	/**
	 * A null user leaves the current text unchanged.
	 */
	public void setUser(String user) {
		if (user != null) {
			userText.setText(user);
		}
	}

	/**
	 * A null or unlisted protocol matches no branch and leaves the current selection unchanged.
	 */
	private void setAuthType(SnmpAuthenticationProtocol authenticationProtocol) {
		if (SnmpAuthenticationProtocol.NONE.equals(authenticationProtocol)) {
			authCombo.select(0);
		} else if (SnmpAuthenticationProtocol.MD5.equals(authenticationProtocol)) {
			authCombo.select(1);
		} else if (SnmpAuthenticationProtocol.SHA1.equals(authenticationProtocol)) {
			authCombo.select(2);
		} else if (SnmpAuthenticationProtocol.SHA224.equals(authenticationProtocol)) {
			authCombo.select(3);
		} else if (SnmpAuthenticationProtocol.SHA256.equals(authenticationProtocol)) {
			authCombo.select(4);
		} else if (SnmpAuthenticationProtocol.SHA384.equals(authenticationProtocol)) {
			authCombo.select(5);
		} else if (SnmpAuthenticationProtocol.SHA512.equals(authenticationProtocol)) {
			authCombo.select(6);
		}
	}

	/**
	 * Only the widget is checked for null; the password itself must be non-null. An empty password
	 * does not turn masking on, so resetting to "" does not force '*' echo.
	 */
	public void setAuthPassword(String password) {
		if (authPasswordText != null) {
			if (!password.equals("") && authPasswordText.getEchoChar() != '*') { //$NON-NLS-1$
				authPasswordText.setEchoChar('*');
			}

			authPasswordText.setText(password);
		}
	}

	private void setEncType(SnmpEncryptionProtocol encryptionProtocol) {
		if (SnmpEncryptionProtocol.NONE.equals(encryptionProtocol)) {
			encCombo.select(0);
		} else if (SnmpEncryptionProtocol.DES.equals(encryptionProtocol)) {
			encCombo.select(1);
		} else if (SnmpEncryptionProtocol.AES128.equals(encryptionProtocol)) {
			encCombo.select(2);
		} else if (SnmpEncryptionProtocol.AES192.equals(encryptionProtocol)) {
			encCombo.select(3);
		} else if (SnmpEncryptionProtocol.AES256.equals(encryptionProtocol)) {
			encCombo.select(4);
		}
	}

	/**
	 * Unlike setAuthPassword, this checks the value for null, which it ignores, but it relies on
	 * encPasswordText already existing.
	 */
	public void setEncPassword(String encryptionPassword) {
		if (encryptionPassword != null) {
			if (!encryptionPassword.equals("") && encPasswordText.getEchoChar() != '*') { //$NON-NLS-1$
				encPasswordText.setEchoChar('*');
			}
			encPasswordText.setText(encryptionPassword);
		}
	}

	/**
	 * Only replaces the reference; the widgets are not refreshed, since updateControls runs only
	 * from createControl.
	 */
	public void setTrapReceiver(SnmpTrapReceiverConfig receiver) {
		v3TrapReceiver = receiver;
	}

	public String getUser() {
		return userText.getText();
	}

	/**
	 * Inverse of setAuthType; for example, selection index 3 yields SHA224. With no selection,
	 * index -1, the result is null.
	 */
	public SnmpAuthenticationProtocol getAuthType() {
		SnmpAuthenticationProtocol auth = null;
		if (authCombo.getSelectionIndex() == 0) {
			auth = SnmpAuthenticationProtocol.NONE;
		} else if (authCombo.getSelectionIndex() == 1) {
			auth = SnmpAuthenticationProtocol.MD5;
		} else if (authCombo.getSelectionIndex() == 2) {
			auth = SnmpAuthenticationProtocol.SHA1;
		} else if (authCombo.getSelectionIndex() == 3) {
			auth = SnmpAuthenticationProtocol.SHA224;
		} else if (authCombo.getSelectionIndex() == 4) {
			auth = SnmpAuthenticationProtocol.SHA256;
		} else if (authCombo.getSelectionIndex() == 5) {
			auth = SnmpAuthenticationProtocol.SHA384;
		} else if (authCombo.getSelectionIndex() == 6) {
			auth = SnmpAuthenticationProtocol.SHA512;
		}
		return auth;
	}

	/**
	 * Null means the placeholder is untouched and the stored password should stay; any edit, even
	 * clearing the field, returns the typed text, so "" is a real value.
	 */
	public String getAuthPassword() {
		if (!authPasswordText.getText().equals(HIDDEN_PWD)) {
			return authPasswordText.getText();
		} else {
			return null;
		}
	}

	/**
	 * Inverse of setEncType; for example, index 2 yields AES128, and no selection yields null.
	 */
	public SnmpEncryptionProtocol getEncryptionType() {
		SnmpEncryptionProtocol enc = null;
		if (encCombo.getSelectionIndex() == 0) {
			enc = SnmpEncryptionProtocol.NONE;
		} else if (encCombo.getSelectionIndex() == 1) {
			enc = SnmpEncryptionProtocol.DES;
		} else if (encCombo.getSelectionIndex() == 2) {
			enc = SnmpEncryptionProtocol.AES128;
		} else if (encCombo.getSelectionIndex() == 3) {
			enc = SnmpEncryptionProtocol.AES192;
		} else if (encCombo.getSelectionIndex() == 4) {
			enc = SnmpEncryptionProtocol.AES256;
		}
		return enc;
	}

	/**
	 * Same placeholder rule as getAuthPassword: null means unchanged, otherwise the field text,
	 * possibly empty.
	 */
	public String getEncryptionPassword() {
		if (!encPasswordText.getText().equals(HIDDEN_PWD)) {
			return encPasswordText.getText();
		} else {
			return null;
		}
	}

	@Override
	public void setInitialFocus() {
		ipText.setFocus();
	}

	/**
	 * Resets to the same defaults createControl uses, plus an empty target. Because the listeners
	 * are already attached, these setters run the validators; the error list is cleared last, so
	 * any entries they add during the reset are dropped.
	 */
	@Override
	public void clearPage() {
		setIp(""); //$NON-NLS-1$
		setPort(DEFAULT_PORT);
		setUser(Messages.trapV3DefaultUser);
		setAuthType(SnmpAuthenticationProtocol.NONE);
		setEncType(SnmpEncryptionProtocol.NONE);
		setAuthPassword(""); //$NON-NLS-1$
		setEncPassword(""); //$NON-NLS-1$

		getErrorList().clear();
	}
}
