package com.renrofen.sdk.authentication.fragment;

public class SignInSignUpFragment {
}
