package com.motorola.blur.service.blur;

/**
 * The outcome codes of the services' requests. None means success; SNPError means a
 * social-network provider refused, with the detail in an SnpErrors.SNPError.
 */
public class ErrorTranslator {

    public enum ErrorCodes {
        None,
        InternalError,
        InvalidParamsError,
        NullPointerError,
        SyncPolicyOff,
        AccountDisabledError,
        AlreadyExists,
        SNPError,
        InvalidCredsError,
        NoServerResponseError,
        WrongDevice,
        AlreadyInitializedError,
        NotInitializedError,
        PasswordMismatchError,
        ServiceBusyError,
        AccountNotFound,
        NotFoundError,
        TooManyError,
        UnauthorizedError,
        NotAllowedError,
        ConnectTimeoutError,
        SocketTimeoutError,
        RadioDownError,
        ServiceDownError,
        InvalidEmailError,
        CaptchaInvalidError,
        CaptchaExpiredError,
        SSLError
    }
}
