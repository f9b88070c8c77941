package com.renrofen.textme3.messaging;

public class InboundMessageHandler {
}
