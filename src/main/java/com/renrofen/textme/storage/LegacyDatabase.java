package com.renrofen.textme.storage;

public class LegacyDatabase {
}
