/*
 * Turns device-setup operations into web-service requests and sends each through
 * BSUtils.buildAndSendWSRequestIntent using the context kept from construction. Each public method
 * builds a request object from its arguments and pairs it with a class-name string that names the
 * operation, then returns the ErrorCodes value from that send. Some methods check required
 * arguments for null first and return InvalidParamsError without sending anything. getLegalText is
 * the one method with two routes: when global device provisioning is enabled it broadcasts a plain
 * intent instead of sending a request.
 */
package com.motorola.blur.service.blur.devicesetup.client;

import android.content.Context;
import android.content.Intent;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.Actions;
import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.devicesetup.ConfirmationEmailWS;
import com.motorola.blur.service.blur.devicesetup.EmailProviderWS;
import com.motorola.blur.service.blur.devicesetup.GetCaptchaWS;
import com.motorola.blur.service.blur.devicesetup.GetLegalTextWS;
import com.motorola.blur.service.blur.devicesetup.NewAccountWS;
import com.motorola.blur.service.blur.devicesetup.NewEmailWS;
import com.motorola.blur.service.blur.devicesetup.NewNameWS;
import com.motorola.blur.service.blur.devicesetup.NewPasswordWS;
import com.motorola.blur.service.blur.devicesetup.NewSessionWS;
import com.motorola.blur.service.blur.devicesetup.NewsFeedListWS;
import com.motorola.blur.service.blur.devicesetup.ProviderCredentials;
import com.motorola.blur.service.blur.devicesetup.ProviderCredentialsWS;
import com.motorola.blur.service.blur.devicesetup.RemoveProviderCredentialsWS;
import com.motorola.blur.service.blur.devicesetup.ResetPasswordAltEmailWS;
import com.motorola.blur.service.blur.devicesetup.ResetPasswordWS;
import com.motorola.blur.service.blur.devicesetup.SubscriptionsWS;
import com.motorola.blur.service.blur.devicesetup.UpdatePasswordProviderCredentialsWS;
import com.motorola.blur.service.blur.devicesetup.VerifyAccountWS;
import com.motorola.blur.service.legal.protocol.LegalProtocol.TextRequest.Type;
import com.motorola.blur.service.provisioning.protocol.ProvisioningProtocol.ClientCaptchaInfo;

/**
 * The constructor is protected, so instances come from subclasses or code in this package; every
 * operation depends on the context set there.
 */
public class DeviceSetupWSClient implements IDeviceSetupWSClient {

    /**
     * Application context
     */
    protected Context mCtx;

    /*
     * Protected constructor
     */
    protected DeviceSetupWSClient( Context context ) {
        // Every method below reads mCtx as the context for sending, and getLegalText also reads it
        // to check the provisioning setting.
        mCtx = context;
        // Starting the services is the constructor's only other work. setPackage makes the intent
        // explicit to the services package, which newer Android releases require before
        // startService accepts it.
        context.startService( new Intent( Actions.START_BLUR_SERVICES ).setPackage( BSUtils.SERVICES_PACKAGE ) );
    }

    /**
     * Constructs and sends a new account request.
     *
     * @param email - User email.  Cannot be null.
     * @param mobileNumber - Phone number to verify through.  Cannot be null.
     * @param imsi - Subscriber identity.  Cannot be null.
     * @param deviceSerialNumber - Device serial number.  Cannot be null.
     * @param password  - User password.  Cannot be null.
     * @param username - Name of the user.  Cannot be null.
     * @param captchaInfo - Captcha information.
     * @return Error code if call failed, ErrorCodes.None if success
     */
    @Override
    public ErrorCodes newAcct( String email, String mobileNumber, String imsi,
            String deviceSerialNumber, String password, String username, ClientCaptchaInfo captchaInfo ) {
        // Only the six strings are checked. captchaInfo may be null and is passed to the request
        // unchanged.
        if ( email == null || mobileNumber == null || imsi == null
                || deviceSerialNumber == null || password == null || username == null ) {
            return ErrorCodes.InvalidParamsError;
        }
        else {
            // The constructor's boolean argument is fixed to false here. signInByEmailAddr passes
            // true to its own request type.
            return BSUtils.buildAndSendWSRequestIntent(
                    this.mCtx,
                    new NewAccountWS.Request( email, mobileNumber, imsi,
                            deviceSerialNumber, password, username, false,
                            captchaInfo ),
                    NewAccountWS.Response.class.getName() );
        }
    }

    /**
     * @see IDeviceSetupWSClient.signInByEmailAddr
     */
    @Override
    public ErrorCodes signInByEmailAddr( String email,
            String mobileNumber, String imsi, String deviceSerialNumber,
            String password, ClientCaptchaInfo captchaInfo ) {
        if ( email == null || mobileNumber == null || imsi == null
                || deviceSerialNumber == null || password == null ) {
            return ErrorCodes.InvalidParamsError;
        }
        else {
            // The operation id for this call is Response1, not Response. Code that matches on the
            // id string must use this name.
            return BSUtils.buildAndSendWSRequestIntent(
                    this.mCtx,
                    new NewSessionWS.Request( email, mobileNumber, imsi,
                            deviceSerialNumber, password, true, captchaInfo ),
                    NewSessionWS.Response1.class.getName() );
        }
    }

    /**
     * @see IDeviceSetupWSClient.getMailSettings
     */
    @Override
    public ErrorCodes getMailSettings( String email ) {
        // No argument check is made, so a null email goes straight into the request.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new EmailProviderWS.Request( email ),
                EmailProviderWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.addProviderCredentials
     */
    @Override
    public ErrorCodes addProviderCredentials( ProviderCredentials creds,
            long refnum ) {
        // The id string here is the name of ProviderCredentialsWS itself rather than one of its
        // nested classes.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new ProviderCredentialsWS.Request( creds, refnum ),
                ProviderCredentialsWS.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.removeProviderCredentials
     */
    @Override
    public ErrorCodes removeProviderCredentials( ProviderCredentials creds,
            long refnum, String categoryName ) {
        // As with addProviderCredentials, the id is the outer RemoveProviderCredentialsWS class
        // name. categoryName is passed through with no null check.
        return BSUtils.buildAndSendWSRequestIntent( this.mCtx,
                new RemoveProviderCredentialsWS.Request( creds, refnum,
                        categoryName ), RemoveProviderCredentialsWS.class
                        .getName() );
    }

    /**
     * @see com.motorola.blur.service.blur.devicesetup.client.IDeviceSetupWSClient#updateProviderCredentials(com.motorola.blur.service.blur.devicesetup.ProviderCredentials, byte, long, java.lang.String)
     */
    @Override
    public ErrorCodes updateProviderCredentials(ProviderCredentials creds, byte serviceCode, long refnum, String categoryName) {
        // serviceCode and categoryName go straight into the request with no checks. Unlike the add
        // and remove calls, the id here is the nested Response class name.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx, // context
                new UpdatePasswordProviderCredentialsWS.Request( creds, serviceCode, refnum, categoryName ), // msg
                UpdatePasswordProviderCredentialsWS.Response.class.getName() // ws op id
                );
    }

    /**
     * @see IDeviceSetupWSClient.setupDefaultNewsSubs
     */
    @Override
    public ErrorCodes setupDefaultNewsSubs() {
        // All four subscription methods send SubscriptionsWS requests under the same Response id.
        // Only the constructor overload differs: boolean true here, false in getSubscriptions,
        // String[] for new URLs, long[] for removals.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new SubscriptionsWS.Request( true ),
                SubscriptionsWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.getSubscriptions
     */
    @Override
    public ErrorCodes getSubscriptions() {
        // The only difference from setupDefaultNewsSubs is the false flag. The two requests are
        // otherwise built the same way.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new SubscriptionsWS.Request( false ),
                SubscriptionsWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.newSubscription
     */
    @Override
    public ErrorCodes newSubscription( String[] urls ) {
        // The String[] overload is chosen by the static type of urls. A null array still compiles
        // to this overload and is sent without a check.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new SubscriptionsWS.Request( urls ),
                SubscriptionsWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.removeSubscriptions
     */
    @Override
    public ErrorCodes removeSubscriptions( long[] subids ) {
        // The long[] argument selects the removal overload, so the ids must be typed as long[] for
        // this constructor to be chosen.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new SubscriptionsWS.Request( subids ),
                SubscriptionsWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.getNewsFeedTypeList
     */
    @Override
    public ErrorCodes getNewsFeedTypeList() {
        // A null feed type is what separates this call from getNewsFeedList. For example,
        // getNewsFeedList(null) builds exactly the same request as this method.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new NewsFeedListWS.Request( null ),
                NewsFeedListWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.getNewsFeedList
     */
    @Override
    public ErrorCodes getNewsFeedList( String feedType ) {
        // feedType is passed unchecked. A null value turns this call into a type-list request.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new NewsFeedListWS.Request( feedType ),
                NewsFeedListWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.changePassword
     */
    @Override
    public ErrorCodes changePassword( String oldPassword, String newPassword ) {
        // Neither password is checked before the request is built.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new NewPasswordWS.Request( oldPassword, newPassword ),
                NewPasswordWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.changeName
     */
    @Override
    public ErrorCodes changeName( String name ) {
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new NewNameWS.Request( name ),
                NewNameWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.resetPassword
     */
    @Override
    public ErrorCodes resetPassword( String primaryEmail, String mobileNumber,
            String imsi, String deviceSerialNumber ) {
        // Unlike newAcct and signInByEmailAddr, none of the four identity strings is checked for
        // null here.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new ResetPasswordWS.Request( primaryEmail, mobileNumber, imsi,
                        deviceSerialNumber ),
                ResetPasswordWS.Response.class.getName() );
    }

    @Override
    public ErrorCodes getCaptcha( String mobileNumber, String imsi, String deviceSerialNumber ) {
        // The three identity values are sent unchecked. This is the same triple that newAcct and
        // signInByEmailAddr require to be non-null.
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new GetCaptchaWS.Request( mobileNumber, imsi, deviceSerialNumber ),
                GetCaptchaWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.getLegalText
     */
    @Override
    public ErrorCodes getLegalText( Type type, String mobileNumber, String imsi, String deviceSerialNumber )
    {
        // The setting is read on every call, so the route can change between calls without a new
        // client.
        if( DeviceSetup.Accounts.isGlobalDeviceProvisioningEnabled( mCtx ) )
        {
            Intent intent = new Intent( Actions.CCE_GET_LEGAL_TEXT );
            // Only the type travels in the broadcast, as its toString text. Because toString is
            // called on it, type must be non-null on this route. mobileNumber, imsi and
            // deviceSerialNumber go unused here.
            intent.putExtra( "com.motorola.blur.service.blur.legaltext.type" , type.toString( ) );
            BSUtils.sendBroadcast( this.mCtx , intent );
            // On this route the result is always None once the broadcast call returns. No request
            // send takes place whose error code could be reported.
            return ErrorCodes.None;
        }
        else
        {
            // When provisioning is disabled, all four arguments go into a GetLegalTextWS request.
            // On this route a null type is passed along rather than dereferenced here.
            return BSUtils.buildAndSendWSRequestIntent(
                    this.mCtx,
                    new GetLegalTextWS.Request( type, mobileNumber, imsi, deviceSerialNumber ),
                    GetLegalTextWS.Response.class.getName() );
        }
    }

    /**
     * @see IDeviceSetupWSClient.changeEmail
     */
    @Override
    public ErrorCodes changeEmail( String email ) {
        return BSUtils.buildAndSendWSRequestIntent(
                this.mCtx,
                new NewEmailWS.Request( email ),
                NewEmailWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.resetPasswordAltEmail
     */
    @Override
    public ErrorCodes resetPasswordAltEmail(String altEmail) {
        // Only null is rejected. An empty string passes the check and is sent.
        if( altEmail == null ) {
            return ErrorCodes.InvalidParamsError;
        }
        return BSUtils.buildAndSendWSRequestIntent( this.mCtx,
                new ResetPasswordAltEmailWS.Request( altEmail ),
                ResetPasswordAltEmailWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.verifyAccount
     */
    @Override
    public ErrorCodes verifyAccount(String verificationCode) {
        // The code is checked only for null. Its format and length go to the service unchecked.
        if (verificationCode == null) {
            return ErrorCodes.InvalidParamsError;
        }
        return BSUtils.buildAndSendWSRequestIntent( mCtx, new VerifyAccountWS.Request(verificationCode), VerifyAccountWS.Response.class.getName() );
    }

    /**
     * @see IDeviceSetupWSClient.sendConfirmationEmail
     */
    @Override
    public ErrorCodes sendConfirmationEmail() {
        // The request carries no caller data. What it identifies comes from outside this method.
        return BSUtils.buildAndSendWSRequestIntent( mCtx, new ConfirmationEmailWS.Request(), ConfirmationEmailWS.Response.class.getName() );
    }

}
