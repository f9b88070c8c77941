package com.renrofen.textme3.config.permission;

public class PermissionStatus {
}
