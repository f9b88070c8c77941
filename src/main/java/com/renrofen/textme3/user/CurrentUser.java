package com.renrofen.textme3.user;

public class CurrentUser {
}
