package com.obvotec.agylia.agylia.services.AuthenticatorService;

/**
 * The reply of the authenticator's ValidateCredentials call. The sign-in reads only whether the
 * call succeeded: credentials it refuses get an error status.
 */
public class AuthResponse {
}
