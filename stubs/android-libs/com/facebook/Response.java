// Stand-in for the Facebook Android SDK 3.x Response, a type only for Login_FB's /me callback.
package com.facebook;

public class Response {
}
