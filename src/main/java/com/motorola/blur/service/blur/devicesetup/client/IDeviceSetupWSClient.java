/*
 * Declares one asynchronous call per device-setup operation, and each call answers at once with an
 * ErrorCodes. Several calls take the device's mobile number, IMSI and serial number alongside
 * their own arguments. Where the devicesetup package has a Request class for a call, the parameter
 * list matches that class's constructor in order.
 */
package com.motorola.blur.service.blur.devicesetup.client;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.devicesetup.ProviderCredentials;
import com.motorola.blur.service.legal.protocol.LegalProtocol.TextRequest.Type;
import com.motorola.blur.service.provisioning.protocol.ProvisioningProtocol.ClientCaptchaInfo;

/**
 * The device-setup web-service requests. Each call sends its request to the services and
 * returns at once: None when the request went out, otherwise why it was not sent. The answer
 * comes later as the request's response broadcast.
 */
public interface IDeviceSetupWSClient {

    ErrorCodes newAcct(String email, String mobileNumber, String imsi, String deviceSerialNumber,
            String password, String username, ClientCaptchaInfo captchaInfo);

    ErrorCodes signInByEmailAddr(String email, String mobileNumber, String imsi,
            String deviceSerialNumber, String password, ClientCaptchaInfo captchaInfo);

    ErrorCodes getMailSettings(String email);

    /**
     * Takes the same arguments as ProviderCredentialsWS.Request. Remove adds a categoryName, and
     * update adds a categoryName and a byte service code, as their Request classes do.
     */
    ErrorCodes addProviderCredentials(ProviderCredentials creds, long refnum);

    ErrorCodes removeProviderCredentials(ProviderCredentials creds, long refnum, String categoryName);

    ErrorCodes updateProviderCredentials(ProviderCredentials creds, byte serviceCode, long refnum, String categoryName);

    ErrorCodes setupDefaultNewsSubs();

    ErrorCodes getSubscriptions();

    /**
     * newSubscription and removeSubscriptions take the array types of the urls and subids
     * constructors of SubscriptionsWS.Request.
     */
    ErrorCodes newSubscription(String[] urls);

    ErrorCodes removeSubscriptions(long[] subids);

    ErrorCodes getNewsFeedTypeList();

    ErrorCodes getNewsFeedList(String feedType);

    ErrorCodes changePassword(String oldPassword, String newPassword);

    ErrorCodes changeName(String name);

    ErrorCodes resetPassword(String primaryEmail, String mobileNumber, String imsi, String deviceSerialNumber);

    ErrorCodes getCaptcha(String mobileNumber, String imsi, String deviceSerialNumber);

    /**
     * type picks which legal text is wanted: ToS, ADA, EULA or Privacy.
     */
    ErrorCodes getLegalText(Type type, String mobileNumber, String imsi, String deviceSerialNumber);

    ErrorCodes changeEmail(String email);

    ErrorCodes resetPasswordAltEmail(String altEmail);

    ErrorCodes verifyAccount(String verificationCode);

    ErrorCodes sendConfirmationEmail();
}
