// Stand-in for Kiip's Poptart reward popup (Kiip SDK is not served).
package me.kiip.sdk;

public class Poptart {
}
