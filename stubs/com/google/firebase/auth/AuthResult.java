// Stand-in for Firebase Auth, a sign-in service that is not served or reachable here.
package com.google.firebase.auth;

public interface AuthResult {
}
