package com.renrofen.textme3.billing;

public class BillingManager {
}
