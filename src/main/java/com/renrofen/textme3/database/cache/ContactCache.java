package com.renrofen.textme3.database.cache;

public class ContactCache {
}
