package com.renrofen.textme3.api.pricing.response;

public class PricingResponse {
}
