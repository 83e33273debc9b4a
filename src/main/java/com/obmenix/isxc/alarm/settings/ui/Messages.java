/*
 * Holds the translated user-interface text of the alarm settings screens as public static String
 * fields that other code reads directly, for example Messages.selectAll. The first time any field
 * is read, the JVM runs the static initializer at the end of the class. That initializer passes
 * the bundle name and this class to Eclipse's NLS loader, which reads the messages properties file
 * for the current locale and copies each value into the field whose name matches its key. There is
 * no lookup method: adding a string takes two matching edits, a field here and a key with the same
 * name in the properties files.
 */
package com.obmenix.isxc.alarm.settings.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets NLS.initializeMessages find these fields by reflection. The class is final
 * and its constructor private because callers only ever use its static fields, never an instance.
 */
public final class Messages extends NLS
{	
	/**
	 * The dotted name is turned into a resource path,
	 * com/obmenix/isxc/alarm/settings/ui/messages.properties, and loaded through this class's
	 * class loader. Moving the class to another package without also moving the properties files,
	 * or updating this string, leaves every field without a value. The NON-NLS marker tells
	 * Eclipse's string externalization check that this literal is not itself text to translate.
	 * Being private, it is skipped when NLS fills in fields.
	 */
	private static final String BUNDLE_NAME = "com.obmenix.isxc.alarm.settings.ui.messages"; //$NON-NLS-1$
	
	/**
	 * Each public static non-final String below is filled from the key with exactly the same name,
	 * and NLS compares keys case-sensitively. Renaming a field therefore also means renaming its
	 * key in the base file and in every locale file. Otherwise the field gets NLS's generated
	 * missing-message text, which names the field and the bundle, instead of a translation.
	 */
	public static String 	loadingANCSubmessage;
	
	/**
	 * The most specific locale file is tried first. For a default locale of fr_CA, a key such as
	 * selectAll is read from messages_fr_CA.properties, then messages_fr.properties, then
	 * messages.properties. A key that is present only in the base file still gets a value, in the
	 * base file's language.
	 */
	public static String	selectAll;
	
	public static String 	selectSensorMessage;
	
	public static String	selectSensorsForThresholdPageMessage;
	
	public static String	selectSensorsForThresholdPageTitle;
	
	public static String	selectSensorTitle;
	
	public static String 	selectThresholdTypeMessage;
	
	public static String 	selectThresholdTypeTitle;
	
	public static String 	thresholdTypeLabel;
	
	public static String 	thresholdTypes;
		
	/**
	 * NLS copies the text unchanged. Any {0}-style markers in the value stay literal until a
	 * caller passes the field through NLS.bind, so showing the field directly shows the braces as
	 * written.
	 */
	public static String	itemsShown;
	
	public static String editNotificationPolicyTitle;

	public static String editNotificationPolicyMessage;
	
	public static String addNotificationPolicyTitle;

	public static String addNotificationPolicyMessage;
	
	public static String blankPolicyNameErrorMessage;
	
	public static String duplicatePolicyNameErrorMessage;
	
	public static String navigationDeviceGroup;
	
	public static String navigationLabelGroupBy;
	
	public static String navigationLabelViewBy;
	
	public static String navigationPhysicalLayout;
	
	public static String noAlarmsWarningMessage;
		
	public static String noActionsErrorMessage;
	
	public static String editNotificationPolicyScheduleButton;
	
	public static String manageButton;
	
	public static String addButton;
	
	public static String createButton;
	
	public static String editButton;
	
	public static String recommendedActionLabel;
	
	public static String removeButton;
	
	public static String testButton;
	
	public static String policyNameLabel;
	
	public static String powervaSubmenuLabel;
	
	/**
	 * These power labels and mnemonics use different capitalisation in their names (powerva,
	 * powerVAMnemonic, powerkVAMnemonic). Since keys must match field names exactly, each spelling
	 * has to appear as written in the properties files.
	 */
	public static String powerwattsSubmenuLabel;
	
	public static String powerva;
	
	public static String powerVAMnemonic;
	
	public static String powerwatts;
	
	public static String powerWattsMnemonic;
	
	public static String powerkva; 
	
	public static String powerkVAMnemonic;
	
	public static String powerkwatts;
	
	public static String powerkWattsMnemonic;
	
	public static String alarmSetLabel;
	
	public static String alarmSummaryTotal;
	
	/**
	 * When used as a pattern, NLS.bind replaces {0} with its first argument and {1} with its
	 * second. A pattern such as "{0} of {1}" bound with 5 and 20 gives "5 of 20". The number and
	 * order of markers in each locale's text must match the arguments the caller passes.
	 */
	public static String alarmsShownFormat;
	
	public static String actionsTableLabel;
	
	public static String amountShownLabel;
	
	public static String devicesShownFormat;
	
	public static String sensorColumn;
	
	public static String hostnameColumn;
	
	public static String humidity;
	
	public static String humidityMnemonic;
	
	public static String descriptionColumn;
	
	public static String actionColumn;
	
	public static String delayColumn;
	
	public static String intervalColumn;
	
	public static String repeatColumn;
	
	public static String addActionTitle;
	
	public static String addActionMessage;
	
	public static String editActionTitle;
	
	public static String editActionMessage;
	
	public static String capacity;
	
	public static String capacityMnemonic;
	
	public static String chooseActionsLabel;
	
	public static String columnAlarmedState;
	
	public static String columnNamespace;
	
	public static String columnAlarmTags;
	
	public static String columnCurrentReading;
	
	public static String columnCurrentValue;

	public static String columnDeviceLabel;
	
	public static String columnDescription;
	
	/**
	 * Differs from the next field only by the capital D. Java treats them as two fields and NLS as
	 * two keys, so the properties files need two separate entries, one for each spelling. Deleting
	 * one field leaves its key unused, which NLS ignores.
	 */
	public static String columndeviceModel;
	
	public static String columnDeviceModel;
	
	public static String columnDeviceType;
	
	public static String columnEnabled;
	
	public static String columnHostname;
	
	public static String columnIPAddress;
	
	public static String columnLabel;
	
	public static String columnName;
	
	public static String columnNotificationPolicy;
	
	public static String columnOriginatedFrom;
	
	public static String columnParameters;
	
	public static String columnParentDevice;
	
	public static String columnUID;
	
	public static String columnUIDDeviceAlarm;
	
	public static String columnSensor;
	
	public static String columnSeverity;
	
	public static String columnType;
	
	public static String columnUnitOfMeasure;
	
	public static String contextMenuEditAlarm;
	
	public static String contextMenuRemoveAlarm;
	
	public static String manageActionsButton;
	
	public static String manageAlarmsMessage;
	
	public static String manageAlarmsShellText;
	
	public static String manageAlarmsTitle;
	
	public static String motionMnemonic;
	
	public static String motionsensor;
	
	public static String sequenceGroupLabel;
	
	/**
	 * The order of fields carries no meaning. NLS matches each field to a key by name, not by
	 * position, so this group can be reordered or split without any change in behaviour.
	 */
	public static String severityCritical;
	public static String severityError;
	public static String severityFailure;
	public static String severityNormal;
	public static String severityWarning;
	
	public static String delayLabel;
	
	public static String dewpoint;
	
	public static String dewpointMnemonic;
	
	public static String door;
	
	public static String doorMnemonic;
	
	public static String drycontact;
	
	public static String drycontactMnemonic;
	
	public static String repeatLabel;
	
	public static String repeatUntilClearLabel;
	
	public static String intervalLabel;
	
	public static String exportAlarmSetLabel;
	
	public static String notAvailable;
	
	public static String notificationPolicyColumn;
	
	public static String notificationPolicyDetailsLabel;
	
	public static String notificationPolicyNameColumn;
	
	public static String thresholdScheduleMessage;
	
	public static String thresholdScheduleShellText;
	
	public static String thresholdScheduleTitle;
	
	public static String notInANotificationPolicy;
		
	public static String currentlyConfiguredAlarmsLabel;
	
	/**
	 * The key in every properties file has to use exactly this spelling. Changing the spelling of
	 * either the field or the key on its own breaks the link between them.
	 */
	public static String currentlySelectedAlarmsTabelLabel;
	
	public static String current;
	
	public static String currentMnemonic;
	
	public static String addSelectedAlarmsButtonLabel;
	
	public static String addAllAlarmsButtonLabel;
	
	public static String addAllAlarmsAllDevicesLabel;
	
	public static String addAllAlarmsWithFilterButtonLabel;
	
	public static String removeSelectedAlarmsButtonLabel;
	
	public static String removeAlarmMessage;
	
	/**
	 * JVM class initialization finishes before any thread can read these fields. Text used by
	 * background progress jobs therefore already holds its loaded value, even when a job thread is
	 * the first to touch the class.
	 */
	public static String deletingAlarmSettingsToServerProgressMessage;
	
	public static String deletingAlarmSettingsToServerProgressTitle;
	
	public static String removeAlarmTitle;

    public static String removeAllAlarmsButtonLabel;
    
    public static String removeAllAlarmsAllDevicesLabel;
    
    public static String removeAllAlarmsWithFilterButtonLabel;
	
	public static String removeThresholdMnemonic;
	
	public static String showAlarmActionLabel;
	
	public static String showinnotificationpolicy;
	
	public static String newNotificationPolicyLabel;
	
	public static String quickPolicy;
	
	public static String untilAlarmClears;
	
	public static String addtonotificationpolicy;
	
	public static String removeFromNotificationPolicy;
	
	public static String removeFromNotificationPolicyConfirmTitle;
	
	public static String removeFromNotificationPolicyConfirmMessage;
	
	public static String airflow;
	
	public static String airflowMnemonic;
	
	public static String audio;
	
	public static String audioMnemonic;
	
	public static String createalarmthreshold;
	
	public static String createThresholdTitle;
	
	public static String createThresholdOtherTitle;
	
	public static String editalarmthreshold;
	
	public static String editThresholdMnemonic;
	
	public static String editThresholdsMessage;
	
	public static String editThresholdsTitle;
	
	public static String othernumeric;
	
	public static String otherNumMnemonic;
	
	public static String otherstate;
	
	public static String otherStateMnemonic;
	
	public static String temperature;
	
	public static String tempMnemonic;
	
	public static String voltage;
	
	public static String voltageMnemonic;
	
	public static String energyKWH;
	
	public static String energyKWHMnemonic;
	
	public static String thresholdConfigTitleEdit;
	
	public static String thresholdConfigMessage;
	
	public static String thresholdConfigOtherMessage;
		
	public static String thresholdConfigDefaultName;
	
	public static String thresholdConfigShellTitle;
	
	public static String thresholdEditMessage;
		
	public static String deviceTypeNavigation;
	
	public static String infrastruxureCentral;
	
	public static String quickAddDialogTitle;
	
	public static String quickAddDialogMessage;
	
	public static String quickRemovedDialogTitle;
	
	public static String quickRemovedDialogMessage;
	
	public static String quickAddProgressMessage;
	
	public static String quickAddProgressTitle;
	
	public static String quickRemoveProgressMessage;
	
	public static String quickRemoveProgressTitle;
	
	public static String changeDevicePolicyTitle;
	
	public static String changeDevicePolicyMessage;
	
	public static String alarmsThroughShown;
	
	public static String tooManyToDisplayMessage;
	
	public static String tooManyToDisplayDialogMessage;
	
	public static String alarmAlreadyAddedLegendMessage;
	
	public static String thresholdNumbers;
	
	public static String thresholdNumbersCaps;
	
	public static String ThresholdScheduleButtonText;
	
	public static String ThresholdsCreatedMessage;
	
	public static String ThresholdsCreatedShellTitle;
	
	public static String currentlySelectedAlarmsSummaryText;
	
	public static String alarmsSummaryText;
	
	public static String thresholdsSummaryLabel;
	
	public static String deviceAlarmsSummaryLabel;

	public static String consolidatedAlarmsSummaryLabel;
	
	public static String capacityAlarmsSummaryLabel;
	
	public static String totalLabel;
	
	public static String totalThresholds;
	
	public static String viewAlarmsButtonLabel;
	
	public static String viewAlarmsDialogLabel;
	
	public static String viewAlarmsWithNPNameDialogLabel;
	
	public static String viewAlarmsDialogMessage;
	
	public static String viewAlarmsWithNPNameMessage;
	
	public static String multipleDevices;
	
	public static String alarmCountLabel;
	
	public static String switchPerspectiveTitle;
	
	public static String switchPerspectiveQuestion;
	
	public static String multipleValues;
	
	public static String multiple;
	
	public static String sequenceNameError;
	
	public static String profileNameError;
	
	public static String addProfileButtonText;
	
	public static String addProfileButtonToolTip;
	
	public static String removeProfileButtonText;
	
	public static String editProfileListTitle;
	
	public static String editProfileListMessage;
	
	public static String alertProfileWizardTitle;
	
	public static String alertProfileDialogTitle;
	
	public static String alertProfileDialogMessage;
	
	public static String alertProfileNameLabel;
	
	public static String alertSequenceIntervalColumn;
	
	public static String alertSequenceStartColumn;
	
	public static String alertSequenceNameColumn;
	
	public static String alertSequenceRepeatsColumn;
	
	public static String alertSequenceRepeatForever;
	
	public static String enableMaintenanceMode;
	
	public static String alertProfile;
	
	public static String alertActionWizardTitle;
	
	public static String selectAlertActionClassType;
	
	public static String alertActionClassTitle;
	
	public static String alertActionDevicesTitle;
	
	public static String selectDevicesForNewAction;
	
	public static String selectDevicesForExistingAction;
	
	public static String deleteActions;
	
	public static String noMoreActions;
	
	public static String confirmDeleteActionsMessage;
	
	public static String noMoreActionsMessage;
	
	public static String noExistingDevicesMessage;
	
	public static String noBotSupportTheActionMessage;
	
	public static String noBotSupportTheActionTitle;
	
	public static String noExistingDevicesTitle;
	
	public static String alertActionConfigPageTitle;
	
	public static String selectAlertActionsPageTitle;
	
	public static String testAlertActionsPageTitle;
	
	public static String testActions;
	
	public static String confirmTestActionsMessage;
	
	public static String selectActionToTestMessage;
	
	public static String noblankActionNameTitle;
	
	public static String blankActionNameMessage;
	
	public static String actionNameColumn;
	
	public static String deviceNameColumn;
	
	public static String selectActionsToConfigureMessage;
	
	public static String noExistingActionsMessage;
	
	public static String noExistingActionsTitle;
	
	public static String actionSavedOnNextClick;
	
	public static String emailActionLabel;
	
	public static String emailTab;
	
	public static String advancedGroupText;
	
	public static String netbotzSpecificOptions;
	
	public static String basicGroupText;
	
	public static String emailMaxCameraPics;
	
	public static String emailIncludeGraph;
	
	public static String emailIncludeRelatedMaps;
	
	public static String emailIncludeSound;
	
	public static String includeThresholdSpecificAddr;
	
	public static String addAddressText;
	
	public static String removeAddressText;
	
	public static String addNewEmailAddressMessage;
	
	public static String addNewEmailAddressTitle;
	
	public static String configureMultipleEmailAddresses;
	
	public static String configureSingleEmailAddress;
	
	public static String invalidEmailDialogTitle;
	
	public static String invalidEmailDialogMessage;
	
	public static String advancedScheduling;
	
	public static String advancedSchedulingDialog;
	
	public static String advancedSchedulingDialogTitle;
	
	public static String advancedSchedulingDialogMessage;
	
	public static String advancedSchedulingWarningTitle;
	
	public static String advancedSchedulingWarningMessage;
	
	public static String advancedSchedulingTimesColumn;
	
	/**
	 * Each weekday column header is a separate key. Its text comes only from the properties files,
	 * not from Java's locale-aware day names, so a new locale needs all seven entries.
	 */
	public static String advancedSchedulingSundayColumn;
	
	public static String advancedSchedulingMondayColumn;
	
	public static String advancedSchedulingTuesdayColumn;

	public static String advancedSchedulingWednesdayColumn;
	
	public static String advancedSchedulingThursdayColumn;
	
	public static String advancedSchedulingFridayColumn;
	
	public static String advancedSchedulingSaturdayColumn;
	
	public static String advancedSchedulingEnable;
	
	public static String advancedSchedulingDisable;
	
	public static String advancedSchedulingEnableAll;
	
	public static String advancedSchedulingDisableAll;
	
	public static String advancedSchedulingLegend;
	
	public static String dontSendReturnToClear;
	
	public static String minimizeHeaderUsage;
	
	public static String severitiesGroup;
	
	public static String infoSeverity;
	
	public static String warningSeverity;
	
	public static String errorSeverity;
	
	public static String criticalSeverity;
	
	public static String failureSeverity;
	
	public static String smsEmailActionLabel;
	
	public static String smsMessageSubject;
	
	public static String smsMessageBody;
	
	public static String sendHtmlAndPlainText;
	
	public static String smsMssageSizeLimit;
	
	public static String macroSMSHelpLabel;
	
	public static String wirelessSMSActionLabel;
	
	public static String wirelessSMSMessageBody;
	
	public static String wirelessSMSMssageSizeLimit;
	
	public static String wirelessSMSValidityPeriod;
	
	public static String configureSingleWirelessSMS;
	
	public static String configureMultipleWirelessSMS;
	
	public static String wirelessSMSWarningMessage;
	
	public static String includeThresholdSpecificSMSAddr;
	
	public static String addNewDestinationMessage;
	
	public static String addDestinationAddressTitle;
	
	public static String macroWirelessSMSHelpLabel;
	
	public static String wirelessValidityFiveMins;
	
	public static String wirelessValidityThirtyMins;
	
	public static String wirelessValidityOneHour;
	
	public static String wirelessValidityTwelveHours;
	
	public static String wirelessValidityOneDay;
	
	public static String wirelessValidityThreeDays;
	
	public static String httpActionLabel;
	
	public static String httpPostGroup;
	
	public static String primaryConfig;
	
	public static String backupHttpConfig;
	
	public static String targetHttpUrl;
	
	public static String targetHttpUserId;
	
	public static String targetHttpPassword;
	
	public static String targetHttpVerifyPassword;
	
	public static String sslVerifyOptions;
	
	public static String sslNoVerification;
	
	public static String sslVerifyCertificate;
	
	public static String sslVerifyCertificateAndHostname;
	
	public static String configureSingleHttpPost;
	
	public static String configureMultipleHttpPost;
	
	public static String configureSingleFtpPost;
	
	public static String configureMultipleFtpPost;
	
	public static String ftpPostGroup;
	
	public static String ftpServerLabel;
	
	public static String ftpUserId;
	
	public static String ftpPassword;
	
	public static String ftpVerifyPassword;
	
	public static String ftpTargetDirectory;
	
	public static String ftpBaseFilename;
	
	public static String backup;
	
	public static String ftpActionLabel;
	
	public static String defaultFtpFilename;
	
	public static String defaultLabel;
	
	public static String snmpV1ActionLabel;
	
	public static String configureSingleSNMPV1Trap;
	
	public static String configureMultipleSNMPV1Trap;
	
	public static String settingsGroupText;
	
	public static String snmpV1TargetHost;
	
	public static String communityNameString;
	
	public static String trapPortString;
	
	public static String snmpV3ActionLabel;	
	
	public static String configureSingleSNMPV3Inform;
	
	public static String configureMultipleSNMPV3Inform;
	
	public static String authProtocol;
	
	public static String authProtocolMD5;
	
	public static String authProtocolSHA1;
	
	public static String authProtocol224;
	
	public static String authProtocol256;
	
	public static String authProtocol384;
	
	public static String authProtocol512;
	
	public static String encrProtocolNone;
	
	public static String encrProtocolDES;
	
	public static String encrProtocolAES;
	
	public static String encrProtocolAES192;
	
	public static String encrProtocolAES256;
	
	public static String authUserId;
	
	public static String authPasswordLabel;
	
	public static String verifyPasswordLabel;
	
	public static String informPortString;
	
	public static String encrProtocol;
	
	public static String encrPasswordLabel;
	
	public static String setSwitchOutputActionLabel;
	
	public static String configureSingleSetSwitchOutput;
	
	public static String configureMultipleSetSwitchOutput;
	
	public static String on;
	
	public static String off;
	
	public static String unchanged;
	
	public static String unitsMustBeTheSameMessage;
	
	public static String unitsMustBeTheSameTitle;
	
	public static String switchStateOnAlert;
	
	public static String switchStateOnClear;
	
	public static String switchSettingsGroupText;
	
	public static String switchRelayPort;
	
	public static String sequenceName;
	
	public static String repeatUntilNormal;
	
	public static String captureGroupName;
	
	public static String captureGraph;
	
	public static String capturePictures;
	
	public static String captureIfRequested;
	
	public static String alwaysCapture;
	
	public static String neverCapture;
	
	public static String captureMaps;
	
	public static String actionGroupName;
	
	public static String removeActionButton;
	
	public static String addActionButton;
	
	public static String viewActionButton;
	
	public static String removeSequenceButton;
	
	public static String editSequenceTitle;
	
	public static String addSequenceTitle;
	
	public static String editSequenceMessage;
	
	public static String addActionsMessage;
	
	public static String addActionsTitle;
	
	public static String profileError;
	
	public static String profileDisableDateInPast;
	
	public static String profileDuplicateName;
	
	public static String selectNewOrExisting;
	
	public static String newActionText;
	
	public static String existingActionText;
	
	public static String selectNewOrExistingActionTitle;
	
	public static String selectNewOrExistingActionMessage;
	
	public static String configAnotherActionText;
	
	public static String gotoProfilesConfigText;
	
	public static String doNothingText;
	
	public static String selectNextMoveTitle;
	
	public static String selectNextActionMoveMessage;
	
	public static String selectBotForProfileTitle;
	
	public static String selectBotForProfileMessage;
	
	public static String disabledUntil;
	
	public static String newProfileLabel;
	
	public static String confirmDeleteProfile;
	
	public static String deleteProfile;
	
	public static String cannotDeleteDefaultProfile;
	
	public static String selectImageFormat;
	
	public static String blankPasswordMessage;
	
	public static String loadingActionClasses;
		
	public static String loadingActionDevices;
	
	public static String loadingAlertProfiles;
	
	public static String savingAlertActions;
	
	public static String initializingActionWizard;
	
	/**
	 * NLS has no idea of prefixes or groups of related keys. minValueThreshold,
	 * minValueThresholdConfig and minValueThresholdMessage are looked up independently. If the
	 * Config entry is missing, it does not fall back to the plain one; it gets the missing-message
	 * text.
	 */
	public static String minValueThreshold;
	
	public static String maxValueThreshold;
	
	public static String rangeValueThreshold;
	
	public static String belowForTimeThreshold;
	
	public static String aboveForTimeThreshold;
	
	public static String rateOfIncreaseThreshold;
	
	public static String rateOfDecreaseThreshold;
	
	public static String alertStateThreshold;
	
	public static String stateMismatchThreshold;
	
	public static String alertStateForTimeThreshold;
	
	public static String stateMismatchForTimeThreshold;
	
	public static String communicationStatusThreshold;
	
	/**
	 * The same independence applies to every ...ThresholdConfig field in this block. Each needs
	 * its own entry in each locale, even where the text may match its plain counterpart.
	 */
	public static String minValueThresholdConfig;
	
	public static String maxValueThresholdConfig;
	
	public static String rangeValueThresholdConfig;
	
	public static String belowForTimeThresholdConfig;
	
	public static String aboveForTimeThresholdConfig;
	
	public static String rateOfIncreaseThresholdConfig;
	
	public static String rateOfDecreaseThresholdConfig;
	
	public static String alertStateThresholdConfig;
	
	public static String stateMismatchThresholdConfig;
	
	public static String alertStateForTimeThresholdConfig;
	
	public static String stateMismatchForTimeThresholdConfig;
	
	public static String existingThresholdsDialogMessage;
	
	public static String selectThresholdsTitle;
	
	public static String thresholds;
	
	public static String thresholdsType;
	
	public static String addThresholdButtonText;
	
	public static String addThresholdWizardWindowTitle;
	
	public static String editThresholdButtonText;
	
	public static String removeThresholdButtonText;
	
	public static String thresholdName;
	
	public static String loadingExistingThresholds;
	
	public static String loadingSensorsProgress;
	
	public static String loadingThresholdData;
	
	public static String loadingThresholdsProgress;
	
	public static String selectDevicesForThresholdTitle;
	
	public static String selectDevicesForThresholdMessage;
	
	public static String selectSensorsForThresholdTitle;
	
	public static String selectSensorsForThresholdMessage;
	
	public static String selectSensorForThresholdTitle;
	
	public static String selectSensorForThresholdMessage;
	
	public static String deviceLocation;
	
	public static String deviceType;
	
	public static String deviceModel;
	
	public static String parentDevice;
	
	public static String deviceHostname;
	
	public static String monitoredDevice;
	
	public static String sensorName;
	
	public static String sensorThresholdsCamerasToTrigger;
	
	public static String sensorThresholdsNoCamerasAvailable;
	
	public static String sensorThresholdsSameBotMessage;
	
	public static String sensorThresholdsSensorName;
	
	public static String sensorType;
	
	public static String sensorCurrentReading;
	
	/**
	 * A separate key from sensorCurrentReading just above, and it differs in the case of one
	 * letter. Editing the text of one has no effect on the other.
	 */
	public static String sensorCurrentreadingColumnHeader;
	
	public static String sensorMaxValue;
	
	public static String sensorMinValue;
	
	public static String threshEmailAddrs;
	
	public static String threshEnabled;
	
	public static String timePeriodHeading;
	
	public static String sensorMaxIncrease;
	
	public static String sensorMaxDecrease;
	
	public static String aboveForTimeHeading;
	
	public static String belowForTimeHeading;
	
	public static String alertStateValue;
	
	public static String normalStateValue;
	
	public static String timeAllowedInState;
	
	public static String timeAllowedInAbnormalState;
	
	public static String no;
	
	public static String yes;
	
	public static String minimum;
	
	public static String maximum;
	
	public static String enabled;
	
	public static String severity;
	
	public static String rangeThresholdMessage;
	
	public static String minValueThresholdMessage;
	
	public static String maxValueThresholdMessage;
	
	public static String aboveForTimeThresholdMessage;
	
	public static String belowForTimeThresholdMessage;
	
	public static String rateOfIncreaseThresholdMessage;
	
	public static String rateOfDecreaseThresholdMessage;
	
	public static String alertStateThresholdMessage;
	
	public static String stateMismatchThresholdMessage;
	
	public static String stateForTimeThresholdMessage;
	
	public static String stateMismatchForTimeThresholdMessage;
	
	public static String defaultSensorName;
	
	public static String cantConfigNameForMultipleSensors;
	
	public static String returnToNormalDelay;
	
	public static String returnToNormalDelayRange0;
	
	public static String returnToNormalRequiresInput;
	
	public static String camerasToTrigger;
	
	public static String userSpecifiedURL;
	
	public static String userSpecifiedDescr;
	
	public static String userSpecifiedAction;
	
	public static String deviceThresholdDescr;
	
	public static String deviceThresholdAction;
		
	public static String invalidData;

    public static String rangeErrorMessage;

    public static String rangeUnknownBoundsErrorMessage;

    public static String rangeMaxLessThanMinError;

    public static String minValueErrorMessage;

    public static String minUnknownBoundsErrorMessage;

    public static String deviceAlarmCustomDescriptionError;

    public static String deviceAlarmRecActionError;
	
	public static String thresholdNameError;
	
	public static String thresholdURLError;
	
	public static String noSensorsFound;
	
	public static String noSensorsFoundMessage;
	
	public static String maxValueErrorMessage;
	
	public static String maxUnknownBoundsErrorMessage;
	
	public static String timeFormatErrorMessage;
	
	public static String timeAllowedAboveMaximum;
	
	public static String timeAllowedBelowMinimum;
	
	public static String timeBounds;
	
	public static String rateTimeBounds;
	
	public static String timePeriodErrorMessage;
	
	public static String maximumIncrease;
	
	public static String maximumDecrease;
	
	public static String timePeriod;
	
	public static String activateButtonOutputName;
	
	public static String activateOnRTN;
	
	public static String buttonOutputDevice;
	
	public static String buttonSettingsGroupText;
	
	public static String configureSingleActivateOutputButton;
	
	public static String configureMultipleActivateOutputButton;
	
	public static String testButtonLabel;
	
	public static String cancelButtonLabel;
	
	public static String viewProfile;
	
	public static String cannotSelectProfileWithMultiBots;
	
	public static String sendEmailActionLabel;
	
	public static String ftpPostActionDisplayLabel;
	
	public static String httpPostActionDisplayLabel;
	
	public static String switchOutputStateDisplayLabel;
	
	public static String smsEmailActionDisplayLabel;
	
	public static String snmpV1ActionDisplayLabel;
	
	public static String snmpV3ActionDisplayLabel;
	
	public static String activateOutputButtonDisplayLabel;
	
	public static String wirelessSMSDisplayLabel;
	
	public static String singleSelectDeviceOnly;
	
	public static String noScheduledTimeMessage;
	
	public static String primaryPasswordMatch;
	
	public static String backupPasswordMatch;
	
	public static String authPasswordMatch;
	
	public static String encPasswordMatch;
	
	public static String settingThresholds;
	
	public static String blankThresholdNameErrorMessage;
	
	public static String blankThresholdNameErrorTitle;
	
	public static String confirmDeleteSequenceTitle;
	
	public static String confirmDeleteSequenceMessage;
	
	/**
	 * Keys may be any Java identifier, including ones that start with a capital letter or contain
	 * a class name. The only requirement is an exact, case-sensitive match with the key in the
	 * properties file.
	 */
	public static String NavigationTooltipListenernavTreeTooltipSensor;
	
	public static String NavigationTooltipListenernavTreeTooltipDevice;
	
	public static String No;
	
	public static String NotificationPolicyDialogCreateNPMessage;
	
	public static String NotificationPolicyDialogUpdateNPMessage;
	
	public static String sensorTypeErrorMsg;
	
	public static String sensorTypeErrorTitle;
	
	public static String thresholdTypeErrorMsg;
	
	public static String thresholdTypeErrorTitle;
		
	public static String atLeastOneEmailError;
	
	public static String actionNameCannotBeBlank;
	
	public static String bodyCannotBeBlankError;
	
	public static String subjectCannotBeBlankError;
	
	public static String fieldCannotBeBlankError;
	
	public static String authPasswordCannotBeBlankError;
	
	public static String encPasswordCannotBeBlankError;
	
	public static String confirmDeleteTitle;
	
	public static String confirmDeleteAlarmActionMessage;
	
	public static String alarmActionTestedTitle;
	
	public static String alarmActionTestedMessage;
	
	public static String manageAlarmActionsDialogTitle;
	
	public static String manageAlarmActionsDialogMessage;
	
	public static String menuItemAddAlarmsNewNP;
	
	public static String menuItemAddAlarmsNewNPMnemonic;
	
	public static String menuItemCreateAlarms;
	
	public static String menuItemEditAlarm;
	
	public static String menuItemEditAlarmMnemonic;
	
	public static String menuItemEditAlarms;
	
	public static String menuItemFindDevice;
	
	public static String menuItemFindDeviceMnemonic;
	
	public static String menuItemQuickAddAlarmsNewNP;
	
	public static String menuItemQuickAddAlarmsNewNPMnemonic;
	
	public static String menuItemViewSensorMnemonic;
	
	public static String menuItemViewSensors;
	
	public static String alarmActionScheduleDialogTitle;
	
	public static String alarmActionScheduleDialogMessage;
	
	public static String createNewAlarmActionWizardTitle;
	
	public static String alarmActionCompositePageTitle;
	
	public static String alarmActionCompositePageMessage;
	
	public static String alarmActionTypeLabel;
	
	public static String chooseAlarmActionTypePageTitle;
	
	public static String chooseAlarmActionTypePageMessage;

	/**
	 * Distinct from yes, declared earlier. The two differ only in case and are loaded from two
	 * different keys, so changing one translation leaves the other as it was.
	 */
	public static String Yes;
	
	public static String thresholdEditOtherMessage;
	
	public static String thresholdConfigShellOtherTitle;
	
	public static String thresholdEditCommStatusTitle;
	
	public static String thresholdEditCommStatusMessage;
	
	public static String emailSettingsButton;
	
	public static String confirmDeletePolicyTitle;
	
	public static String confirmDeletePolicyMessage;
	
	public static String confirmDeleteSinglePolicyMessage;
	
	public static String deletePoliciesFromServerProgressMessage;
	
	public static String deletePolicyFromServerProgressMessage;
	
	public static String addNewThresoldToNotificationPolicyOtherMessage;
	
	public static String addNewThresoldToNotificationPolicyTitle;
	
	public static String addNewThresoldToNotificationPolicyMessage;
	
	public static String sendGraphLabel;
	
	public static String actionTypeColumn;

	public static String actionSupportsGraphColumn;
	
	public static String includeGraphColumn;
	
	public static String alarmActionEmailSettingsErrorTitle;
	
	public static String alarmActionEmailSettingsQuestionMessage;
	
	public static String alarmActionEmailSettingsErrorMessage;
	
	public static String alarmViewFilterDialogDeviceAlarms;
	
	public static String alarmViewFilterDialogThresholdAlarms;

	public static String alarmViewFilterDialogTitle;
	
	public static String alarmTypeGroup;
	
	public static String alarmAttributeGroup;
	
	/**
	 * The alarmViewFilter and deviceAlarmViewFilter fields come from separate keys, even where
	 * their names line up one for one. Changing the text of one set does not change the other.
	 */
	public static String alarmViewFilterInformation;
	
	public static String alarmViewFilterWarning;
	
	public static String alarmViewFilterError;
	
	public static String alarmViewFilterCritical;
	
	public static String alarmViewFilterFailure;

	public static String textFilter;
	
	public static String activeFiltersMessage;
	
	/**
	 * Values are parsed with java.util.Properties syntax. Leading whitespace after the separator
	 * is dropped, so a value that must start with a space needs a backslash escape in the file.
	 * Trailing whitespace is kept as written.
	 */
	public static String separator;
	
	public static String deviceAlarmsViewFilterDialogTitle;
	
	public static String deviceAlarmViewFilterDisabled;
	
	public static String deviceAlarmViewFilterMessage;
	
	public static String deviceAlarmTypeGroup;
	
	public static String deviceAlarmAttributeGroup;
	
	public static String deviceAlarmViewFilterInformation;
	
	public static String deviceAlarmViewFilterWarning;
	
	public static String deviceAlarmViewFilterError;
	
	public static String deviceAlarmViewFilterCritical;
	
	public static String deviceAlarmViewFilterFailure;
	
	public static String alarmViewFilterDisabled;
	
	public static String alarmViewFilterMessage;
	
	public static String unplacedEquipment;
	
	public static String loadingAlarmActionWizard;
	
	public static String configureLabelsTitle;
	
	public static String configureLabelsMessage;
	
	public static String configureLabelsTooltip;
	
	public static String deviceAlarmColumnsLabel;
	
	public static String sensorAlarmColumnsLabel;
	
	public static String sharedColumnsLabel;
	
	public static String navigationViewerLabelLabel;
	
	public static String firstLabelComboLabel;
	
	public static String secondLabelComboLabel;
	
	public static String thirdLabelComboLabel;
	
	public static String deviceAlarmEditMessage;
	
	public static String deviceAlarmDisplayName;
	
	public static String infoMessageNoSelection;
	
	public static String infoSubMessageNoSelection;
	
	public static String infoMessageFilterTooMany;
	
	public static String infoMessageTooMany;
	
	public static String infoSubMessageTooMany;
	
	public static String infoMessageNotMonitored;
	
	public static String infoSubMessageNotMonitored;
	
	public static String infoMessageNoAlarms;
	
	public static String infoSubMessageNoAlarms;
	
	public static String infoMessageFilterNoAlarms;
	
	public static String infoMessageFilterTooManyDeviceAlarms;
	
	public static String infoMessageTooManyDeviceAlarms;
	
	public static String infoSubMessageTooManyDeviceAlarms;
	
	public static String infoMessageNoAlarmsDeviceAlarms;
	
	public static String infoMessageFilterNoAlarmsDeviceAlarms;
	
	public static String na;
	
	public static String cannotDeleteCurrentlyEditingActionTitle;
	
	public static String cannotDeleteCurrentlyEditingActionMessage;
	
	public static String deleteButton;
	
	public static String thresholdNumbersThis;
	
	public static String trapTypeV1;
	
	public static String trapTypeV3;
	
	public static String trapForwardEnabled;
	
	public static String trapForwardEnabledGroup;
	
	public static String trapReceiverColLabel;
	
	public static String trapPortColLabel;
	
	public static String trapTypeColLabel;
	
	public static String trapSeveritiesColLabel;
	
	public static String trapAddReceiver;
	
	public static String trapEditReceiver;
	
	public static String trapRemoveReceiver;
	
	public static String trapAddReceiverDlgTitle;
	
	public static String trapEditReceiverDlgTitle;
	
	public static String trapEditReceiverDlgMsg;
	
	public static String trapChooseTypeMsg;
	
	public static String trapTypeGroupTitle;
	
	public static String trapMainDlgTitle;
	
	public static String trapMainDlgMsg;
	
	public static String trapMainDlgTrapsDisabledWarningMsg;
	
	public static String trapSnmpV1Title;
	
	public static String trapSnmpV3Title;
	
	public static String trapSnmpTestTitle;
	
	public static String trapSnmpV1Msg;
	
	public static String trapSnmpV3Msg;
	
	public static String trapSnmpTestMsg;
	
	public static String trapSeverityFailure;
	
	public static String trapSeverityError;
	
	public static String trapSeverityCritical;
	
	public static String trapSeverityWarning;
	
	public static String trapSeverityInformation;
	
	public static String trapReceiverExistsTitle;
	
	public static String trapReceiverExistsMsg;
	
	public static String trapV3EncryptionType;
	
	public static String trapV3AuthenticationType;
	
	public static String aes128;
	
	public static String aes192;
	
	public static String aes256;
	
	/**
	 * Loading is eager and happens once: the first read of any field loads the whole bundle and
	 * fills every field at the same time. The cost of adding more fields is paid once per class
	 * load, not once per read.
	 */
	public static String BaseAlarmTableLabelProviderLoading;
	
	public static String BaseNavigatableCompositeFilterAlarmsToolBarItemToolTip;
	
	public static String BaseNavigatableCompositeLoadAlarmsButtonText;
	
	public static String BaseNavigatableCompositeLoadAlarmsLabel;
	
	public static String BaseNavigatableCompositeLoadAlarmsMnemonic;
	
	public static String BaseNavigatableCompositeLoadingAlarmsMessage;
	
	public static String BaseNavigatableCompositeLoadingAlarmsSubMessage;
	
	public static String BaseNavigatableCompositeNoAlarmsLoadedMessage;
	
	public static String BaseNavigatableCompositeNoAlarmsLoadedSubMessage;
	
	public static String BaseNavigatableCompositeStopLoadingAlarmsLabel;
	
	public static String BaseNavigatableCompositeStopLoadingAlarmsMnemonic;
	
	public static String BaseNavigatableCompositeUnloadAlarmsLabel;
	
	public static String BaseNavigatableCompositeUnloadAlarmsMnemonic;
		
	public static String BaseSensorThresholdCompositeCameraPodLabel;
	
	public static String des;
	
	public static String sha;
	
	public static String md5;
	
	public static String sha224;
	
	public static String sha256;
	
	public static String sha384;
	
	public static String sha512;
	
	public static String snmpV3PasswordLength;
	
	/**
	 * Separate from noneBrackets, declared later. Each is its own key with its own text.
	 */
	public static String none;
	
	public static String trapV3DefaultUser;
	
	public static String trapV3DefaultPwd;
	
	public static String trapTestSettings;
	
	public static String trapTestResultMsg;
	
	public static String trapReceiverErrorTitle;
	
	public static String trapReceiverErrorMsg;
	
	public static String trapTestErrorMsg;
	
	public static String trapRemoveReceiverConfirmMsg;
	
	public static String trapMinimumSeverityError;
	
	public static String trapV3UserError;
	
	public static String trapSnmpHiddenPwd;
	
	public static String trapV1CommunityNameInvalid;
	
	public static String passwordLabel;
	
	public static String usernameTitle;
	
	public static String readCommunityNameLabel;
	
	public static String confirmationTitle;
	
	public static String connectionSettingsGroupTitle;
	
	public static String ChooseSensorThresholdsToEditDialogFilterBarFormat;
	
	public static String ChooseSensorThresholdsToEditDialogSameMeasureMessage;
	
	public static String ChooseSensorThresholdsToEditDialogSameMeasureTitle;
	
	public static String ConfigurableAlarmsCompositeAddingAlarmsMessage;
	
	public static String ConfigurableAlarmsCompositeRemoveAlarmsMessage;
	
	public static String ConfigurableAlarmsTableContentProviderLoadingAlarmsProgressMessage;
	
	public static String ConfigurableAlarmsViewLoadAlarmsLabel;
	
	public static String ConfigurableAlarmsViewLoadAlarmsMnemonic;
	
	public static String ConfigurableAlarmsViewStopAlarmLoadingLabel;
	
	public static String ConfigurableAlarmsViewStopAlarmLoadingMnemonic;
	
	public static String ConfigurableAlarmsViewUnloadAlarmsLabel;
	
	public static String ConfigurableAlarmsViewUnloadAlarmsMnemonic;
	
	public static String ConfigureDeviceThresholdsDialogDeviceLaunchLink;
	
	public static String ConfigureDeviceThresholdsDialogEditDeviceAlarmsTitle;
	
	public static String ConfigureDeviceThresholdsDialogMassConfigMenuPath;
	
	public static String ConfigureDeviceThresholdsDialogNote;
	
	public static String CreatingThresholdsProgressMessage;
	
	public static String CreatingThresholdsProgressTitle;
	
	public static String networkSettingsIPAddressLabel;
	
	public static String portTitle;
	
	public static String deviceColumnsInfoType;
	
	public static String deviceColumnsInfoStatus;
	
	public static String deviceColumnsInfoModel;
	
	public static String deviceColumnsInfoHostname;
	
	public static String deviceColumnsInfoSerialNumber;
	
	public static String deviceColumnsInfoLocation;
	
	public static String deviceColumnsInfoApplicationVersion;
	
	public static String deviceColumnsInfoLabel;
	
	public static String deviceColumnsInfoDescription;
	
	public static String deviceColumnsInfoIPAddress;
	
	public static String deviceColumnsInfoGroups;
	
	public static String deviceColumnsInfoParentDevice;
	
	public static String EditAlarmActionDialogMessage;
	
	public static String EditAlarmActionDialogShellTitle;
	
	public static String EditAlarmActionDialogTitle;
	
	public static String EditAlarmsCompoundContributionItemDevice;
	
	public static String EditAlarmsCompoundContributionItemDeviceMnemonic;
	
	public static String EditAlarmsCompoundContributionItemThresholds;
	
	public static String SelectSensorsForThresholdPageFilterFormat;
	
	public static String SelectSensorsForThresholdPageTooManyMessage;
	
	public static String SelectSensorsForThresholdPageTooManyTitle;
	
	public static String SendingAlarmSettingsToServerProgressMessage;
	
	public static String SendingAlarmSettingsToServerProgressTitle;
	
	public static String ShowInPerspectiveAlarmNotConfigMessage;
	
	public static String ShowInPerspectiveAlarmNotConfigTitle;
	
	public static String ShowInPerspectivePerspectiveLoadingMessage;
	
	public static String ShowInPerspectivePerspectiveLoadingTitle;
	
	public static String StopAlarmLoadingCancelQuestion;
	
	public static String StopAlarmLoadingCancelTitle;
	
	public static String maintenanceModeLabel;
	
	public static String maintenanceModeMnemonic;
	
	public static String takeOutOfMaintenanceModeLabel;
	
	public static String takeOutOfMaintenanceModeMnemonic;
	
	public static String globalCameraPictureLimitButton;
	
	public static String communicationStatus;
	
	public static String communicationStatusMnemonic;
	
	public static String LoadAlarmsLoadLotsTitle;
	
	public static String LoadAlarmsLoadLotsWarningQuestion;
	
	public static String LoadAlarmsTooManyMessage;
	
	public static String LoadAlarmsTooManyTitle;
	
	public static String noAlarmsLoadedForPolicyTitle;
	
	public static String noAlarmsLoadedForPolicyMessage;
	
	public static String ProgressViewLoadingLabel;
	
	public static String UnloadAlarmsTitle;
	
	public static String UnloadAlarmsUnloadQuestion;
	
	public static String creatingAlarmActionTitle;
	
	public static String creatingAlarmActionMessage;
	
	public static String editingAlarmActionTitle;
	
	public static String editingAlarmActionMessage;
	
	public static String deletingAlarmActionTitle;
	
	public static String deletingAlarmActionMessage;
	
	public static String deviceScanSettings;
	
	public static String deviceScanMessage;
	
	public static String snmpDeviceScanButton;
	
	public static String modbusDeviceScanButton;
	
	public static String addDeviceAlarms;
	
	public static String changeDeviceAlarmPolicyLabel;
	
	public static String devices;
	
	public static String device;
	
	public static String noneBrackets;
	
	public static String changePolicyProgressLabel;
	
	public static String navigationTreeColumnLabel;
	
	public static String deviceAlarmPolicyLabel;
	
	public static String chooseDevicesDialogTitle;
	
	public static String chooseDevicesDialogMessage;
	
	public static String chooseDeviceButtonLabel;
	
	public static String currentPolicyBrackets;
	
	public static String newPolicyBrackets;
	
	public static String sortingMessage;
	
	public static String populatingTreeTitle;
	
	public static String populatingTreeMessage;
	
	public static String findingItemTitle;
	
	public static String findingItemMessage;
	
	public static String configuringAlarmsTitle;
	
	public static String configuringAlarmsMessage;
	
	public static String expandingSelectionTitle;
	
	public static String expandingSelectionMessage;
	
	public static String tooManyThresholdsTitle;
	
	public static String tooManyThresholdsMessage;
	
	/**
	 * An ordinary message string like the others. It takes no part in choosing which properties
	 * file NLS loads; that choice comes from the runtime's default locale.
	 */
	public static String locale;
	
	public static String useServerLocale;
	
	public static String other;
	
	public static String deletePolicyCommErrorTitle;
	
	public static String deletePolicyCommErrorMessage;

	public static String resetToDefault;
	
	public static String customPropertyDeviceColumnHeader;
	
	/**
	 * To add a string, declare another public static non-final String field and add a key with the
	 * same name to messages.properties and to each locale file. A field marked final would be
	 * skipped by NLS and keep its own initializer value.
	 */
	public static String customPropertySensorColumnHeader;
		
    /**
     * Static initializers run in the order they appear in the source. Placing this block after all
     * the field declarations means that, if a field declared after it had an initializer, that
     * value would overwrite the loaded text. Fields declared without initializers, as all of these
     * are, start as null and are set only here.
     */
    static
    {
		// Reads the bundle for the current locale and, for each public static non-final field of
		// Messages, looks up the key with the same name and assigns its value by reflection. Keys
		// that match no field are ignored. Fields left without a value get a generated text naming
		// the field and bundle, so callers get that text rather than null. Because this runs
		// during class initialization, an exception thrown here would leave the class unusable.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Keeps Messages from being instantiated, so it is only ever used through its static fields.
     */
    private Messages() 
    {
    }
}
