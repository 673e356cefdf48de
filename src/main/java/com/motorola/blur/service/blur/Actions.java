/*
 * Declares only string constants. As interface fields they are implicitly public, static and
 * final, so any class can read them, or implement the interface and use them unqualified. Most
 * values are the prefix com.motorola.blur.service.blur.Actions. followed by the field name, but
 * several break that pattern, as noted below. Two constants match only when their strings are
 * equal, so the value is what has to stay stable, not the field name.
 */
package com.motorola.blur.service.blur;

public interface Actions {
    public static final String SERVICES_STARTED = "com.motorola.blur.service.blur.Actions.SERVICES_STARTED";

    public static final String START_BLUR_SERVICES = "com.motorola.blur.service.blur.Actions.START_BLUR_SERVICES";
    public static final String SERVICES_DIED = "com.motorola.blur.service.blur.Actions.SERVICES_DIED";

    public static final String POLLINGMGR_CONNECTIVITY = "com.motorola.blur.service.blur.Actions.POLLINGMGR_CONNECTIVITY";
    public static final String POLLINGMGR_ROAMING_CHANGE = "com.motorola.blur.service.blur.Actions.POLLINGMGR_ROAMING_CHANGE";
    public static final String POLLINGMGR_BACKGROUND_DATA_CHANGE = "com.motorola.blur.service.blur.Actions.POLLINGMGR_BACKGROUND_DATA_CHANGE";
    public static final String POLLINGMGR_GOING_AWAY = "com.motorola.blur.service.blur.Actions.POLLINGMGR_GOING_AWAY";
    /**
     * The value drops the ON_ prefix of the field name and ends in
     * BLUR_SYNC_BATCH_UPDATE_RECEIVED; anything built from the field name instead of the constant
     * will not match it.
     */
    public static final String ON_BLUR_SYNC_BATCH_UPDATE_RECEIVED = "com.motorola.blur.service.blur.Actions.BLUR_SYNC_BATCH_UPDATE_RECEIVED";

    // Mother
    public static final String MOTHER_RESET_DB = "com.motorola.blur.service.blur.Actions.MOTHER_RESET_DB";
    /**
     * The MOTHER, MAMA and LITTLESISTER strings all share the service.blur.Actions prefix, so only
     * their suffixes tell them apart.
     */
    public static final String MOTHER_IS_PASSWORD_CORRECT = "com.motorola.blur.service.blur.Actions.MOTHER_IS_PASSWORD_CORRECT";
    public static final String MOTHER_PASSWORD_ANSWER = "com.motorola.blur.service.blur.Actions.MOTHER_PASSWORD_ANSWER";
    public static final String MAMA_WIPE_ACCOUNT = "com.motorola.blur.service.blur.Actions.MAMA_WIPE_ACCOUNT";
    public static final String LITTLESISTER_TRIGGER_UPDATE = "com.motorola.blur.service.blur.Actions.LITTLESISTER_TRIGGER_UPDATE";
    public static final String LITTLESISTER_LOCATION_UPDATED = "com.motorola.blur.service.blur.Actions.LITTLESISTER_LOCATION_UPDATED";
    public static final String MOTHER_ACCOUNT_CREATED = "com.motorola.blur.service.blur.Actions.MOTHER_ACCOUNT_CREATED";
    public static final String MOTHER_ACCOUNT_LOGGED_IN = "com.motorola.blur.service.blur.Actions.MOTHER_ACCOUNT_LOGGED_IN";
    public static final String MOTHER_CLOUD_CHANGED = "com.motorola.blur.service.blur.Actions.MOTHER_CLOUD_CHANGED";

    /**
     * Triggers a sync session update
     */
    public static final String SEND_SESSION_UPDATE = "com.motorola.blur.service.blur.Actions.SEND_SESSION_UPDATE";

    /**
     * The six BIND_ strings differ only in their suffix, so a typo in a suffix produces a
     * separate, unmatched value rather than a compile error.
     */
    public static final String PUSH_ACTION = "com.motorola.blur.service.blur.Actions.PUSH_ACTION";
    public static final String BIND_ADMINFLUNKY = "com.motorola.blur.service.blur.Actions.BIND_ADMINFLUNKY";
    public static final String BIND_XMPP_CLIENT = "com.motorola.blur.service.blur.Actions.BIND_XMPP_CLIENT";
    public static final String BIND_SYNC_WSPROXY_SVC = "com.motorola.blur.service.blur.Actions.BIND_SYNC_WSPROXY_SVC";
    public static final String BIND_POLLINGMANAGER_WSPROXY_SVC = "com.motorola.blur.service.blur.Actions.BIND_POLLINGMANAGER_WSPROXY_SVC";
    public static final String BIND_SYNC_SERVICE = "com.motorola.blur.service.blur.Actions.BIND_SYNC_SERVICE";
    public static final String BIND_MOTHER_ACCOUNT_SERVICE = "com.motorola.blur.service.blur.Actions.BIND_MOTHER_ACCOUNT_SERVICE";

    // UPGRADES
    public static final String UPGRADE_CHECK_FOR_UPDATE = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE";
    /**
     * UPGRADE_CHECK_FOR_UPDATE and UPGRADE_UPDATE_NOTIFICATION each have a separate _RESPONSE
     * string, so anything matching the request string does not also match its response.
     */
    public static final String UPGRADE_CHECK_FOR_UPDATE_RESPONSE = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE_RESPONSE";
    public static final String UPGRADE_UPDATE_NOTIFICATION = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATE_NOTIFICATION";
    public static final String UPGRADE_UPDATE_NOTIFICATION_RESPONSE = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATE_NOTIFICATION_RESPONSE";
    public static final String UPGRADE_EXECUTE_UPGRADE = "com.motorola.blur.service.blur.Actions.UPGRADE_EXECUTE_UPGRADE";
    public static final String UPGRADE_UPDATE_STATUS = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATE_STATUS";
    public static final String UPGRADE_UPDATE_RESULT = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATE_RESULT";
    public static final String UPGRADE_LAUNCH_UPGRADE = "com.motorola.blur.service.blur.Actions.UPGRADE_LAUNCH_UPGRADE";
    public static final String UPGRADE_UPDATER_INSTALL_NOTIFICATION_CLEAR = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATER_INSTALL_NOTIFICATION_CLEAR";
    public static final String UPGRADE_UPDATER_STATE_CLEAR = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATER_STATE_CLEAR";
    public static final String UPGRADE_UPDATER_UPDATE_NOTIFICATION_CLEAR = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATER_UPDATE_NOTIFICATION_CLEAR";
    public static final String UPGRADE_UPDATER_DOWNLOAD_NOTIFICATION_CLEAR = "com.motorola.blur.service.blur.Actions.UPGRADE_UPDATER_DOWNLOAD_NOTIFICATION_CLEAR";
    /**
     * The value ends in UPGRADE_DOWNLOAD_STATUS, without the UPDATE_ segment that the field name
     * contains.
     */
    public static final String UPGRADE_UPDATE_DOWNLOAD_STATUS = "com.motorola.blur.service.blur.Actions.UPGRADE_DOWNLOAD_STATUS";

    // CCE
    public static final String CCE_GET_LEGAL_TEXT = "com.motorola.blur.service.blur.Actions.CCE_GET_LEGAL_TEXT";
    /**
     * CCE_GET_LEGAL_TEXT and CCE_PROVISION_DEVICE each have a _RESPONSE partner; the two DB
     * strings have none.
     */
    public static final String CCE_GET_LEGAL_TEXT_RESPONSE = "com.motorola.blur.service.blur.Actions.CCE_GET_LEGAL_TEXT_RESPONSE";
    public static final String CCE_PROVISION_DEVICE = "com.motorola.blur.service.blur.Actions.CCE_PROVISION_DEVICE";
    public static final String CCE_PROVISION_DEVICE_RESPONSE = "com.motorola.blur.service.blur.Actions.CCE_PROVISION_DEVICE_RESPONSE";
    public static final String CCE_BROADCAST_DB = "com.motorola.blur.service.blur.Actions.CCE_BROADCAST_DB";
    public static final String CCE_UPDATE_DB = "com.motorola.blur.service.blur.Actions.CCE_UPDATE_DB";

    // CHECKIN
    public static final String CHECKIN = "com.motorola.blur.service.blur.Actions.CHECKIN";
    /**
     * CHECKIN_RESPONSE begins with the whole CHECKIN string, so a startsWith test on CHECKIN would
     * also accept the response; only an exact equality check keeps the two apart.
     */
    public static final String CHECKIN_RESPONSE = "com.motorola.blur.service.blur.Actions.CHECKIN_RESPONSE";

    // Blursync Registration
    public static final String BLUR_SYNC_REGISTRATION_BROADCAST = "com.motorola.blur.service.blur.Actions.BLUR_SYNC_REGISTRATION_BROADCAST";
    public static final String BLUR_SYNC_POLLING_NOTIFICATION = "com.motorola.blur.service.blur.Actions.BLUR_SYNC_POLLING_NOTIFICATION";

    // Blur Sync handlers and adapters
    public static final String BLUR_SYNC_CONTACTS_HANDLER = "com.motorola.blur.contacts.sync.Actions.BLUR_SYNC_HANDLER";
    /**
     * The contacts handler and adapter use the com.motorola.blur.contacts.sync.Actions prefix
     * instead of the service prefix. The contacts and snfriends handler values both end in
     * BLUR_SYNC_HANDLER and differ only in that package part.
     */
    public static final String BLUR_SYNC_CONTACTS_ADAPTER = "com.motorola.blur.contacts.sync.Actions.BLUR_SYNC_ADAPTER";
    public static final String BLUR_SYNC_SNFRIENDS_HANDLER = "com.motorola.blur.snfriends.sync.Actions.BLUR_SYNC_HANDLER";

    /**
     * The value omits the PUSH_ prefix of the field name and ends in OUT_OF_SEQUENCE_DETECTED.
     */
    public static final String PUSH_OUT_OF_SEQUENCE_DETECTED = "com.motorola.blur.service.blur.Actions.OUT_OF_SEQUENCE_DETECTED";

    // MotoId
    public static final String MOTOID_SIGNUP_OR_SIGNIN = "com.motorola.blur.service.mass.actions.addaccount";
    /**
     * The MotoId group uses the lowercase com.motorola.blur.service.mass.actions. prefix, and its
     * suffixes do not repeat the field names: MOTOID_SIGNUP_OR_SIGNIN maps to addaccount and
     * MOTOID_RE_SIGNIN maps to reenterpassword.
     */
    public static final String MOTOID_SIGNUP = "com.motorola.blur.service.mass.actions.signup";
    public static final String MOTOID_SIGNIN = "com.motorola.blur.service.mass.actions.signin";
    public static final String MOTOID_CHANGE_PWD = "com.motorola.blur.service.mass.actions.changepassword";
    public static final String MOTOID_RE_SIGNIN = "com.motorola.blur.service.mass.actions.reenterpassword";
    public static final String MOTOID_EDIT_ACCOUNT = "com.motorola.blur.service.mass.actions.editaccount";
    public static final String MOTOID_WHATIS_MOTOID = "com.motorola.blur.service.mass.actions.whatismotorolaid";

}
