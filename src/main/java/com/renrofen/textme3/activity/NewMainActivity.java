package com.renrofen.textme3.activity;

/**
 * The main screen under the name some screens cast their host to; it is {@link MainActivity}.
 */
public class NewMainActivity extends MainActivity {
}
