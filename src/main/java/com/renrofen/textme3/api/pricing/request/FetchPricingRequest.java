package com.renrofen.textme3.api.pricing.request;

public class FetchPricingRequest {
}
